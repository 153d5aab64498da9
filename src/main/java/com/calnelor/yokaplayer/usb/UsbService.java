/*
 * Bound service that owns a UsbDeviceMonitor, is set as its listener, and fans every stick, button
 * and key-char event out to all remote callbacks registered through its binder. The monitor starts
 * in onCreate and stops in onDestroy; events arrive on the monitor's reader threads and are
 * forwarded on those threads.
 */
package com.calnelor.yokaplayer.usb;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.calnelor.yokaplayer.UsbService.UsbServiceStub;
import com.calnelor.yokaplayer.UsbServiceCallback;

public class UsbService extends Service implements UsbInputListener {

    /**
     * RemoteCallbackList drops the callbacks of clients whose process dies.
     */
    private final RemoteCallbackList callbackList = new RemoteCallbackList();

    /**
     * Built with the service as its context when the service object is created, before onCreate
     * runs.
     */
    private final UsbDeviceMonitor deviceMonitor = new UsbDeviceMonitor(this);

    private final UsbServiceStub binder = new UsbServiceStub(){

        @Override
        public void unregisterCallback(UsbServiceCallback callback) throws RemoteException {
            UsbLogger.logger.debug("usb service un register callback");
            if (callback != null) {
                UsbService.this.callbackList.unregister(callback);
            }
        }

        @Override
        public void registerCallback(UsbServiceCallback callback) throws RemoteException {
            UsbLogger.logger.debug("usb service register callback");
            if (callback != null) {
                UsbService.this.callbackList.register(callback);
            }
        }
    };

    public interface RemoteInvoker {

        void invoke(UsbServiceCallback callback);
    }

    /**
     * beginBroadcast and finishBroadcast must pair. An exception thrown out of an invoker ends the
     * rest of this round, but it is caught, so finishBroadcast still runs. A RemoteException from
     * one client is caught inside each invoker, so the other clients still get the event.
     */
    private void broadcast(RemoteInvoker invoker) {
        int count = this.callbackList.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                UsbServiceCallback callback = (UsbServiceCallback) this.callbackList.getBroadcastItem(i);
                if (invoker != null) {
                    invoker.invoke(callback);
                }
            }
        } catch (Exception e) {
            UsbLogger.logger.debug("usb service traversal callback error:" + e.getMessage());
        }

        this.callbackList.finishBroadcast();
    }

    @Override
    public IBinder onBind(Intent intent) {
        UsbLogger.logger.debug("usb service on bind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UsbLogger.logger.debug("usb service on create");
        this.deviceMonitor.setListener(this);
        this.deviceMonitor.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UsbLogger.logger.debug("usb service on destroy");
        this.deviceMonitor.stop();
    }

    @Override
    public void onStick(short x, short y) {
        // onStick goes out as onPairReceived, onButton as onConnectionChanged and onKeyChar as
        // onCharReceived; UsbHostClient maps them back.
        broadcast(callback -> {
            try {
                callback.onPairReceived(x, y);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onButton(boolean keyDown, byte btn) {
        broadcast(callback -> {
            try {
                callback.onConnectionChanged(keyDown,btn);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onKeyChar(char c) {
        broadcast(callback -> {
            try {
                callback.onCharReceived(c);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }
}
