/*
 * Client side of UsbService: start binds the service, and once it is connected registers a
 * callback that hands each event to a single worker thread and then to the listener, in the order
 * the events were queued. Stop unregisters the callback if the service was connected, unbinds and
 * drops the context, so it pairs with one start.
 */
package com.calnelor.yokaplayer.usb;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.calnelor.yokaplayer.UsbService.UsbServiceStub;
import com.calnelor.yokaplayer.UsbServiceCallback;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UsbHostClient extends UsbComponent {

    /**
     * With a single thread, listener calls never overlap and keep their submission order, and
     * binder threads return without waiting on the listener.
     */
    private final Executor executor = Executors.newFixedThreadPool(1);

    private com.calnelor.yokaplayer.UsbService hostService;

    /**
     * Maps the service's names back to listener calls: pair to onStick, char to onKeyChar,
     * connection change to onButton. The listener is read when each task runs, so one set or
     * cleared in between decides who gets the event.
     */
    private final UsbServiceCallback.UsbServiceCallbackStub callback = new UsbServiceCallback.UsbServiceCallbackStub(){

        @Override
        public void onPairReceived(int leftH,int leftV) throws RemoteException {
            executor.execute(() -> {
                dispatchPair(leftH, leftV);
            });
        }

        private void dispatchPair(int leftH,int leftV) {
            if (listener != null) {
                // The ints are narrowed to short, keeping only their low 16 bits.
                listener.onStick((short) leftH, (short)leftV);
            }
        }

        @Override
        public void onCharReceived(char c) throws RemoteException {
            executor.execute(() -> {
                dispatchKeyChar(c);
            });
        }

        private void dispatchKeyChar(char c) {
            if (listener != null) {
                listener.onKeyChar(c);
            }
        }

        @Override
        public void onConnectionChanged(boolean isButtonDown,byte btn) throws RemoteException {
            executor.execute(() -> {
                dispatchButton(isButtonDown,btn);
            });
        }

        private void dispatchButton(boolean isDown,byte btn) {
            if (listener != null) {
                listener.onButton(isDown,btn);
            }
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UsbLogger.logger.info("usb host service on service connected");
            // Wraps the binder in the service interface; registering here is what starts event
            // delivery, and a failed registration is only logged.
            UsbHostClient.this.hostService = UsbServiceStub.asInterface(service);
            try {
                UsbHostClient.this.hostService.registerCallback(UsbHostClient.this.callback);
            } catch (RemoteException e) {
                UsbLogger.logger.debug("usb host service register callback error:" + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public UsbHostClient(Context context) {
        super(context);
    }

    @Override
    public void start() {
        super.start();
        Intent intent = new Intent(this.context, UsbService.class);
        this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void stop() {
        super.stop();
        if (this.hostService != null) {
            try {
                this.hostService.unregisterCallback(this.callback);
            } catch (RemoteException e) {
                UsbLogger.logger.debug("usb host service un register callback error:" + e.getMessage());
            }

        }
        this.context.unbindService(this.connection);
        this.context = null;
    }
}
