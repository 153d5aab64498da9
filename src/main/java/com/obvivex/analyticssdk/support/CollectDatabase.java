/*
 * Stores collected analytics records in a local SQLite database with four tables, one each for
 * sessions, activities, events and exceptions. TABLE_NAMES and COLUMNS are both indexed by the
 * TYPE_ constants, so one type picks a table and its column list, and onCreate builds the schema
 * from them. The typed insert overloads copy an object's fields into ContentValues in column order
 * and pass them to the generic insert. select rebuilds objects from cursor columns by position.
 * Every database operation holds the shared static lock, wraps its writes in a transaction, and
 * closes the handle when done.
 */
package com.obvivex.analyticssdk.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obvivex.analyticssdk.entry.BaseConfig;

import java.util.ArrayList;
import java.util.List;

public class CollectDatabase extends SQLiteOpenHelper {

	private static final String TAG = "AnalyticsSdk";

	private static final String DATABASE_NAME = "collect_data.db";

	/**
	 * TYPE_ values index TABLE_NAMES and COLUMNS; getType maps a record object to one of them, or
	 * to -1 for any other class.
	 */
	public static final int TYPE_SESSION = 0;

	public static final int TYPE_ACTIVITY = 1;

	public static final int TYPE_EVENT = 2;

	public static final int TYPE_EXCEPTION = 3;

	/**
	 * Parallel to COLUMNS: entry i names the table whose columns are COLUMNS[i].
	 */
	private static final String[] TABLE_NAMES = { "sessions", "activitys", "events", "exceptions" };

	/**
	 * Per table, an ordered array of {name, SQL type} pairs. Order matters because select reads
	 * cursor columns by index and the insert and update methods look up names by index, e.g.
	 * COLUMNS[TYPE_ACTIVITY][4][0] is session_id, so reordering a table's entries breaks both.
	 */
	private static final String[][][] COLUMNS = {
			{ { "_id", "INTEGER PRIMARY KEY autoincrement" }, { "session_id", "TEXT NOT NULL" }, { "start_time", "LONG" }, { "duration", "INTEGER" }, { "is_launch", "INTEGER" }, { "interval", "LONG" },
					{ "is_connected", "INTEGER" } },
			{ { "_id", "INTEGER PRIMARY KEY autoincrement" }, { "name", "TEXT NOT NULL" }, { "start_time", "LONG" }, { "duration", "INTEGER" }, { "session_id", "TEXT NOT NULL" }, { "refer", "TEXT NOT NULL" },
					{ "realtime", "LONG" } },
			{ { "_id", "INTEGER PRIMARY KEY autoincrement" }, { "event_id", "TEXT NOT NULL" }, { "event_ext", "TEXT" }, { "event_map", "BLOB" }, { "event_time", "LONG" },
					{ "session_id", "TEXT NOT NULL" } },
			{ { "_id", "INTEGER PRIMARY KEY autoincrement" }, { "error_time", "LONG" }, { "message", "BLOB" }, { "repeat", "INTEGER" }, { "shashcode", "TEXT" } } };

	/**
	 * Static monitor held by every database operation, so only one runs at a time, including the
	 * close each one performs at its end.
	 */
	private static final Object lock = new Object();

	private static CollectDatabase uniqueInstance = null;

	private Context context = null;

	/**
	 * Lazily creates the single helper using double-checked locking; the context from the first
	 * call is kept and later contexts are ignored.
	 */
	public static CollectDatabase getInstance(Context context) {
		if (uniqueInstance == null) {
			synchronized (CollectDatabase.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new CollectDatabase(context);
				}
			}
		}
		return uniqueInstance;
	}

	private CollectDatabase(Context context) {
		// 2000 is the schema version passed to SQLiteOpenHelper; raising it makes onUpgrade drop
		// and rebuild all tables, discarding stored rows.
		super(context, DATABASE_NAME, null, 2000);
		this.context = context;
	}

	/**
	 * Deletes sessions that no activity or event refers to by session_id, e.g. with activities for
	 * S1 and events for S2, a session row S3 is removed while S1 and S2 stay.
	 */
	public void clearOverdueData() {
		// The event half of the UNION reuses the activity column name, which matches because both
		// tables call the column session_id.
		String sql = String.format("DELETE FROM %s WHERE %s NOT IN ( " + "SELECT %s FROM %s GROUP BY 1 UNION " + "SELECT %s FROM %s GROUP BY 1) ", TABLE_NAMES[TYPE_SESSION], COLUMNS[TYPE_SESSION][1][0], COLUMNS[TYPE_SESSION][1][0], TABLE_NAMES[TYPE_ACTIVITY], COLUMNS[TYPE_ACTIVITY][4][0], TABLE_NAMES[TYPE_EVENT]);

		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				db.beginTransaction();
				db.execSQL(sql);
				db.setTransactionSuccessful();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// If setTransactionSuccessful was not reached, endTransaction rolls back, so a
				// failed statement leaves the table unchanged.
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
	}

	/**
	 * Exceptions raised while closing are printed and swallowed, so callers need no handling.
	 */
	@Override
	public synchronized void close() {
		try {
			super.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * primaryKeys is spliced in as a comma-separated list of _id values, e.g. type TYPE_EVENT with
	 * "3,5,9" runs DELETE FROM events WHERE _id IN (3,5,9).
	 */
	public void delete(int type, String primaryKeys) {
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				String sql = String.format("DELETE FROM %s WHERE %s IN (%s)", TABLE_NAMES[type], COLUMNS[type][0][0], primaryKeys);
				db = getWritableDatabase();
				db.beginTransaction();
				db.execSQL(sql);
				db.setTransactionSuccessful();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}

	}

	public Context getContext() {
		return context;
	}

	/**
	 * Builds a clause for select that matches rows by session_id, e.g. "s1" gives WHERE session_id
	 * = 's1'; it also fits the activity and event tables, which use the same column name.
	 */
	public String getSessionLimit(String sessionId) {
		return String.format("WHERE %s = '%s'", COLUMNS[TYPE_SESSION][1][0], sessionId);
	}

	/**
	 * getType returns -1 for an unrecognised class, so this lookup throws
	 * ArrayIndexOutOfBoundsException for one.
	 */
	public String getTableName(DataPackable unit) {
		return TABLE_NAMES[getType(unit)];
	}

	public int getType(DataPackable unit) {
		int type = -1;
		if (unit instanceof SessionInfo) {
			type = TYPE_SESSION;
		} else if (unit instanceof ActivityInfo) {
			type = TYPE_ACTIVITY;
		} else if (unit instanceof EventInfo) {
			type = TYPE_EVENT;
		} else if (unit instanceof ExceptionInfo) {
			type = TYPE_EXCEPTION;
		}
		return type;
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the row (db.insert reports that as -1) or
	 * an exception is caught; the finally block ends the transaction and closes before the value
	 * is returned.
	 */
	public long insert(ContentValues content, String TABLE_NAME) {

		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				db.beginTransaction();
				long id = db.insert(TABLE_NAME, null, content);
				db.setTransactionSuccessful();
				return id;
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return -1;

	}

	// 当数据库第一次创建时调用
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Joins each column pair as ",name type" and drops the leading comma, e.g. for exceptions:
		// CREATE TABLE IF NOT EXISTS exceptions (_id INTEGER PRIMARY KEY autoincrement,error_time
		// LONG,...).
		for (int i = 0; i < COLUMNS.length; i++) {
			String colstr = "";
			for (int j = 0; j < COLUMNS[i].length; j++) {
				colstr += String.format(",%s %s", COLUMNS[i][j][0], COLUMNS[i][j][1]);
			}
			db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (%s)", TABLE_NAMES[i], colstr.substring(1)));
		}
	}

	/**
	 * Any version increase drops all four tables and recreates them, so stored rows are lost
	 * rather than migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int i = 0; i < TABLE_NAMES.length; i++) {
			db.execSQL(String.format("DROP TABLE IF EXISTS %s", TABLE_NAMES[i]));
		}
		onCreate(db);
	}

	/**
	 * limit is appended verbatim after the table name, so callers pass "", "LIMIT 50" or a WHERE
	 * clause. Returns an empty list when nothing matches, and null if the query or mapping throws.
	 */
	public List<DataPackable> select(int type, String limit) {

		synchronized (lock) {
			SQLiteDatabase db = getReadableDatabase();
			List<DataPackable> list = null;
			try {
				list = new ArrayList<DataPackable>();
				String sql = String.format("SELECT * FROM %s %s", TABLE_NAMES[type], limit);
				Cursor cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					switch (type) {
					case TYPE_SESSION:
						SessionInfo session = new SessionInfo();
						session._id = cursor.getInt(0);
						session.sessionId = cursor.getString(1);
						session.startTime = cursor.getLong(2);
						session.duration = cursor.getInt(3);
						// The stored is_launch value is translated on read: 0 becomes 1, and any
						// other value becomes 2 when duration is 0, else 3. E.g. a stored 1 with
						// duration 0 reads back as 2.
						if (cursor.getInt(4) == 0) {
							session.isLaunch = 1;
						} else {
							session.isLaunch = 3;
							if (0 == session.duration) {
								session.isLaunch = 2;
							}
						}

						session.interval = cursor.getLong(5);
						session.isConnected = cursor.getInt(6);

						list.add(session);
						break;
					case TYPE_ACTIVITY:
						ActivityInfo activity = new ActivityInfo();
						activity._id = cursor.getInt(0);
						activity.name = cursor.getString(1);
						activity.startTime = cursor.getLong(2);
						activity.duration = cursor.getInt(3);
						activity.sessionId = cursor.getString(4);
						activity.refer = cursor.getString(5);
						activity.realtime = cursor.getLong(6);

						list.add(activity);
						break;
					case TYPE_EVENT:
						EventInfo event = new EventInfo();
						event._id = cursor.getInt(0);
						event.eId = cursor.getString(1);
						event.ext = cursor.getString(2);
						// event_map holds the bytes written by mapToBytes in insert(EventInfo),
						// turned back into a map here.
						event.map = EventInfo.bytesToMap(cursor.getBlob(3));
						event.time = cursor.getLong(4);
						event.sessionId = cursor.getString(5);

						list.add(event);
						break;
					case TYPE_EXCEPTION:
						ExceptionInfo exception = new ExceptionInfo();
						exception._id = cursor.getInt(0);
						exception.errorTime = cursor.getLong(1);
						exception.message = cursor.getBlob(2);
						exception.repeat = cursor.getInt(3);
						exception.shortHashCode = cursor.getString(4);
						list.add(exception);
						break;
					default:
						break;
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				db.close();
			}

			return list;
		}
	}

	/**
	 * Rewrites only the duration column, matched by session_id rather than _id, so every row with
	 * that session id is updated.
	 */
	public void updateDuration(SessionInfo session) {
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				String[][] c = COLUMNS[TYPE_SESSION];
				ContentValues value = new ContentValues();
				value.put(c[3][0], session.duration);
				db = getWritableDatabase();
				db.beginTransaction();
				db.update(TABLE_NAMES[TYPE_SESSION], value, c[1][0] + "=?", new String[] { session.sessionId });
				db.setTransactionSuccessful();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
	}

	/**
	 * Dispatches on runtime class to a typed overload; any other object is not stored and yields
	 * -1.
	 */
	public long insert(DataPackable obj) {
		long id = -1;
		if (obj instanceof SessionInfo) {
			id = insert((SessionInfo) obj);
		} else if (obj instanceof ActivityInfo) {
			id = insert((ActivityInfo) obj);
		} else if (obj instanceof EventInfo) {
			id = insert((EventInfo) obj);
		} else if (obj instanceof ExceptionInfo) {
			id = insert((ExceptionInfo) obj);
		}
		return id;
	}

	/**
	 * Matches by _id, so the activity must already have been inserted; an _id of 0 counts as not
	 * inserted, and the update is skipped with a log line in debug builds.
	 */
	public void updateDuration(ActivityInfo activity) {
		synchronized (lock) {
			if (0 == activity._id) {
				if (BaseConfig.isDebug()) Log.e(TAG, "activity info id is 0, it was added?");
				return;
			}
			SQLiteDatabase db = null;
			try {
				String[][] c = COLUMNS[TYPE_ACTIVITY];
				ContentValues value = new ContentValues();
				value.put(c[3][0], activity.duration);
				db = getWritableDatabase();
				db.beginTransaction();
				db.update(TABLE_NAMES[TYPE_ACTIVITY], value, c[0][0] + "=?", new String[] { String.valueOf(activity._id) });
				db.setTransactionSuccessful();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
	}

	/**
	 * Copies fields in COLUMNS order and writes the resulting row id, or -1 on failure, back into
	 * session._id; the other typed inserts follow the same pattern.
	 */
	public long insert(SessionInfo session) {
		ContentValues value = new ContentValues();
		String[][] c = COLUMNS[TYPE_SESSION];
		value.put(c[1][0], session.sessionId);
		value.put(c[2][0], session.startTime);
		value.put(c[3][0], session.duration);
		value.put(c[4][0], session.isLaunch);
		value.put(c[5][0], session.interval);
		value.put(c[6][0], session.isConnected);
		long id = insert(value, TABLE_NAMES[TYPE_SESSION]);
		session._id = id;
		return id;
	}

	public long insert(ActivityInfo activity) {
		ContentValues value = new ContentValues();
		String[][] c = COLUMNS[TYPE_ACTIVITY];
		value.put(c[1][0], activity.name);
		value.put(c[2][0], activity.startTime);
		value.put(c[3][0], activity.duration);
		value.put(c[4][0], activity.sessionId);
		value.put(c[5][0], activity.refer);
		value.put(c[6][0], activity.realtime);
		long id = insert(value, TABLE_NAMES[TYPE_ACTIVITY]);
		activity._id = id;
		return id;
	}

	public long insert(EventInfo event) {

		ContentValues value = new ContentValues();
		String[][] c = COLUMNS[TYPE_EVENT];
		value.put(c[1][0], event.eId);
		value.put(c[2][0], event.ext);
		value.put(c[3][0], event.mapToBytes());
		value.put(c[4][0], event.time);
		value.put(c[5][0], event.sessionId);
		long id = insert(value, TABLE_NAMES[TYPE_EVENT]);
		event._id = id;
		return id;
	}

	public long insert(ExceptionInfo exception) {

		ContentValues value = new ContentValues();
		String[][] c = COLUMNS[TYPE_EXCEPTION];
		value.put(c[1][0], exception.errorTime);
		value.put(c[2][0], exception.message);
		value.put(c[3][0], exception.repeat);
		value.put(c[4][0], exception.shortHashCode);
		long id = insert(value, TABLE_NAMES[TYPE_EXCEPTION]);
		exception._id = id;
		return id;
	}

}
