package com.calnelor.yokaplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the USB input service (com.calnelor.yokaplayer.usb.UsbService): a client
 * registers a callback to receive the raw USB mouse input the service reads.
 */
public interface UsbService extends IInterface {

    void registerCallback(UsbServiceCallback callback) throws RemoteException;

    void unregisterCallback(UsbServiceCallback callback) throws RemoteException;

    /**
     * The service side. The service runs in the app's process, so a client gets this object back
     * from the binder it is handed.
     */
    abstract class UsbServiceStub extends Binder implements UsbService {
        /**
         * Ties this object to its binder; asInterface looks it up by the same string.
         */
        private static final String DESCRIPTOR = "com.calnelor.yokaplayer.UsbService";

        public UsbServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UsbService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Gives null for a binder from another process, as no proxy exists here.
            return (UsbService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
