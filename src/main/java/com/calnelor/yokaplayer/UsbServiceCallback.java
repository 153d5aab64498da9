package com.calnelor.yokaplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback the USB input service calls for each decoded report: a move (pair of axes), a wheel
 * step (char) and a button change.
 */
public interface UsbServiceCallback extends IInterface {

    /**
     * h and v are the two axes of one move.
     */
    void onPairReceived(int h, int v) throws RemoteException;

    void onCharReceived(char c) throws RemoteException;

    /**
     * isButtonDown says whether btn went down or up.
     */
    void onConnectionChanged(boolean isButtonDown, byte btn) throws RemoteException;

    /**
     * The client side, kept by the service in its RemoteCallbackList.
     */
    abstract class UsbServiceCallbackStub extends Binder implements UsbServiceCallback {
        /**
         * Registered with attachInterface so the binder resolves back to this object.
         */
        private static final String DESCRIPTOR = "com.calnelor.yokaplayer.UsbServiceCallback";

        public UsbServiceCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
