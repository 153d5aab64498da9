/*
 * Coordinates analytics collection through static state. init opens the database and creates the
 * bounded queue, the timer and a five-thread submission pool. start launches a consumer thread and
 * schedules the remote task. addData hands each record to a pool thread that puts it on the queue,
 * and the consumer takes it, inserts it into the database and wakes the remote task, re-queueing
 * the record if the insert fails. getSessionPackSet and getExceptionPackSet read stored rows into
 * size-capped batches, and deleteDataInfos removes rows by _id. start relies on init having
 * created the queue and timer.
 */
package com.obvivex.analyticssdk.support;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.analyticssdk.entry.AppContext;
import com.obvivex.analyticssdk.entry.BaseConfig;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CollectInfoManager {

	private static final String TAG = "AnalyticsSdk";

	private static CollectDatabase db = null;

	private static TimerTask remoteTask = null;

	private static Timer timer = null;

	private static ArrayBlockingQueue<DataPackable> cache = null;

	private static boolean isRemoteTaskRunning = false;

	private static boolean debug = false;

	/**
	 * Byte budget per batch (18,432). The check is skipped while a set is still empty, so a single
	 * oversized record is still added alone.
	 */
	public static final int DATA_POST_LIMTT_SIZE = 18 * 1024;

	private static Runnable remoteRunnable = null;

	private static ExecutorService addDataService = null;

	/**
	 * Consumer loop that blocks on the queue and returns for good once db is null, as after
	 * release. A failed insert puts the record back at the tail, so it is retried after records
	 * already queued; interrupts are logged and the loop continues.
	 */
	private static Runnable localRunnable = new Runnable() {
		@Override
		public void run() {
			while (true) {
				try {
					DataPackable info = cache.take();
					if (null == db) {
						return;
					}
					if (db.insert(info) != -1) { // 保存到本地数据库
						if (debug) Log.d(TAG, "add packable info to db success " + db.getTableName(info));
						awakeRemoteTask();
					} else {
						cache.put(info);
					}
				} catch (InterruptedException e) {
					if (debug) Log.e(TAG, "local runnable thread interrupted:" + e.getMessage());
				}
			}
		}
	};

	/**
	 * Queues through the pool so a caller does not block when the 1000-slot queue is full; the
	 * pool thread blocks instead. Before init, records are dropped.
	 */
	public static void addData(final DataPackable data) {
		if (null == addDataService) {
			return;
		}
		addDataService.submit(new Runnable() {
			@Override
			public void run() {
				try {
					if (null == cache) {
						return;
					}
					cache.put(data);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Does nothing while a task is scheduled; otherwise replaces any old task with one that first
	 * runs after 500 ms and then every 60 s. Only cancelRemoteTask clears the flag, so the task
	 * keeps repeating until then.
	 */
	public static void awakeRemoteTask() {
		if (!isRemoteTaskRunning) {

			if (null == remoteRunnable) {
				return;
			}

			cancelRemoteTask();
			remoteTask = new TimerTask() {
				@Override
				public void run() {
					synchronized (remoteRunnable) {
						remoteRunnable.run();
					}
				}
			};
			timer.schedule(remoteTask, 500, 60000);
			isRemoteTaskRunning = true;
			if (debug) Log.d(TAG, "schedule remote task");
		}
	}

	public static void cancelRemoteTask() {
		if (remoteTask != null) remoteTask.cancel();
		isRemoteTaskRunning = false;
	}

	public static void deleteDataInfos(int type, String tmp) {
		if (null == db || TextUtils.isEmpty(tmp)) {
			return;
		}
		db.delete(type, tmp);
	}

	/**
	 * Starts from the set's header size plus 3 and adds exceptions in table order until the next
	 * one would pass the limit. E.g. a 1,000-byte header with exceptions of 10,000 and 9,000
	 * bytes: 1,003 + 10,000 = 11,003 fits, but 20,003 > 18,432, so the batch has one record.
	 * Returns null for an empty table.
	 */
	public static DataPackSet getExceptionPackSet(AppContext ctx, DeviceInfo dev) {

		List<DataPackable> list = db.select(CollectDatabase.TYPE_EXCEPTION, "");

		if (list == null || list.size() == 0) return null;

		DataPackSet packset = new DataPackSet(ctx, dev);

		boolean skip = true;
		float size = packset.getPackSize() + 3;

		for (DataPackable p : list) {
			ExceptionInfo exception = (ExceptionInfo) p;
			float s = exception.getPackSize();
			float t = s + size;
			if (t > DATA_POST_LIMTT_SIZE && !packset.isEmpty()) {
				break;
			}
			size = t;
			packset.addPack(3, exception);
			skip = false;
		}
		if (skip) {
			return null;
		}
		if (debug) Log.d(TAG, "exception packSet size is " + size / 1024);
		return packset;

	}

	/**
	 * Reads up to 50 sessions, attaches each one's activities and events by session_id, skips
	 * sessions whose isEmpty is true, and applies the same size cap as the exception batch.
	 */
	public static DataPackSet getSessionPackSet(AppContext ctx, DeviceInfo dev) {

		List<DataPackable> list = db.select(CollectDatabase.TYPE_SESSION, "LIMIT 50");

		if (list == null || list.size() == 0) return null;

		DataPackSet packset = new DataPackSet(ctx, dev);

		boolean skip = true;
		float size = packset.getPackSize() + 3;

		for (DataPackable p : list) {
			SessionInfo session = (SessionInfo) p;
			session.activitys = db.select(CollectDatabase.TYPE_ACTIVITY, db.getSessionLimit(session.sessionId));
			session.events = db.select(CollectDatabase.TYPE_EVENT, db.getSessionLimit(session.sessionId));
			if (session.isEmpty()) {
				continue;
			}

			float s = session.getPackSize();
			float t = s + size;
			if (t > DATA_POST_LIMTT_SIZE && !packset.isEmpty()) {
				break;
			}

			if (debug && null != session.activitys) Log.i(TAG, "session activities size is " + session.activitys.size());
			if (debug && null != session.events) {
				Log.i(TAG, "session events size is " + session.events.size());
				StringBuilder b = new StringBuilder();
				for (int i = 0; i < session.events.size(); i++) {
					EventInfo temp = (EventInfo) session.events.get(i);
					b.append(temp.eId);
					b.append(" ");
				}
				if (session.events.size() > 0) { //debug模式下以及上传事件不为0
					Log.i(TAG, "session events id(s) is " + b.toString());
				}
			}

			size = t;
			// Ids are recorded only for sessions that made it into the batch.
			session.setActivityIds();
			session.setEventIds();

			packset.addPack(2, session);

			skip = false;
		}
		// Reached when every session was skipped as empty, so no set is returned.
		if (skip) {
			return null;
		}
		if (debug) Log.d(TAG, "session packSet size is " + size / 1024);
		return packset;
	}

	/**
	 * Each object is created only when missing, so repeated calls keep existing ones; the database
	 * lookup and overdue cleanup run again only once db is null, as after release.
	 */
	public static void init(Context context) {
		if (null != db && null == db.getContext() && null != context) {
			db.close();
			db = CollectDatabase.getInstance(context);
		}

		debug = BaseConfig.isDebug();

		if (null == db) {
			db = CollectDatabase.getInstance(context);
			db.clearOverdueData();
		}

		if (null == cache) {
			cache = new ArrayBlockingQueue<DataPackable>(1000);
		}

		if (null == timer) {
			timer = new Timer();
		}

		if (null == addDataService) {
			addDataService = Executors.newFixedThreadPool(5);
		}

	}

	/**
	 * Stops the timer and clears db, which ends the consumer loop at its next record; the queue
	 * and pool are kept, so addData still queues after release.
	 */
	public static void release() {
		cancelRemoteTask();
		if (null != timer) {
			timer.cancel();
			timer.purge();
		}
		timer = null;
		remoteTask = null;
		remoteRunnable = null;
		db = null;
	}

	/**
	 * Each call starts another consumer thread on the shared queue.
	 */
	public static void start(Runnable remoteRunnable_tmp) {
		remoteRunnable = remoteRunnable_tmp;

		Thread thread = new Thread(localRunnable);
		thread.start();

		awakeRemoteTask();
	}

	/**
	 * A record still in the queue has no row yet and will be inserted with its current duration,
	 * so it is skipped. Otherwise the stored duration is rewritten, and types other than sessions
	 * and activities are ignored.
	 */
	public static void updateDuration(DataPackable obj) {
		if (cache.contains(obj)) { // 未添加入库
			return;
		}

		if (obj instanceof SessionInfo) {
			db.updateDuration((SessionInfo) obj);
		} else if (obj instanceof ActivityInfo) {
			db.updateDuration((ActivityInfo) obj);
		}
	}

}
