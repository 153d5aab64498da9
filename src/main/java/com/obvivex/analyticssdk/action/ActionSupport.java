package com.obvivex.analyticssdk.action;

import android.content.Context;

import com.obvivex.analyticssdk.support.DataPackSet;
import com.obvivex.analyticssdk.support.DataPacker;
import com.obvivex.analyticssdk.util.ResourceUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One network action of the SDK, run off the caller's thread; its observers are told the outcome
 * on that thread. An upload (ActionService.TYPE_UPLOAD) posts the packed pack set and succeeds on
 * an HTTP 2xx answer. A host lookup (TYPE_HOST_LOOKUP, data: host, expiry time, signed token)
 * resolves the host and caches its address under the host's name; the system resolver does the
 * lookup here, as the HTTP DNS service the token is signed for can't be had.
 */
public class ActionSupport {
    private static final MediaType PACK = MediaType.get("application/x-msgpack");
    /**
     * One thread for all actions: they run one at a time, in the order started.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static OkHttpClient client;

    private final Context context;
    private final int type;
    /**
     * Observers are called on the worker thread; UI work must be posted to the main thread.
     */
    private final List<ActionObserver> observers = new ArrayList<>();
    private Object[] data;

    ActionSupport(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Must be set before actionStart; an upload expects a DataPackSet first, a lookup the host
     * first.
     */
    public void putData(Object... data) {
        this.data = data;
    }

    public void addObserver(ActionObserver observer) {
        observers.add(observer);
    }

    public void actionStart() {
        worker.execute(() -> {
            try {
                if (type == ActionService.TYPE_UPLOAD) {
                    upload((DataPackSet) data[0]);
                } else if (type == ActionService.TYPE_HOST_LOOKUP) {
                    String host = (String) data[0];
                    ResourceUtil.saveStringPreferences(context, host, InetAddress.getByName(host).getHostAddress());
                    succeed(host);
                }
            } catch (IOException | RuntimeException e) {
                fail(-1, String.valueOf(e));
            }
        });
    }

    private void upload(DataPackSet packSet) throws IOException {
        DataPacker packer = new DataPacker();
        packSet.messagePack(packer);
        Request request = new Request.Builder().url(HttpHelper.getCollectUrl())
                .post(RequestBody.create(packer.toByteArray(), PACK)).build();
        try (Response response = client().newCall(request).execute()) {
            // The body is read before try-with-resources closes the response.
            String body = response.body() == null ? "" : response.body().string();
            if (response.isSuccessful()) {
                succeed(body);
            } else {
                fail(response.code(), body);
            }
        }
    }

    /**
     * One client for all actions, made on first use.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private void succeed(Object result) {
        for (ActionObserver observer : observers) {
            observer.onSuccess(result);
        }
    }

    private void fail(int code, String message) {
        for (ActionObserver observer : observers) {
            observer.onFailure(code, message);
        }
    }
}
