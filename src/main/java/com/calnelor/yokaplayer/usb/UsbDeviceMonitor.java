/*
 * Watches USB attach and detach broadcasts and waits until an attached device also shows up as an
 * input device whose sources the code treats as a mouse. It then gets USB permission and reads the
 * device's packets on a thread of its own, turning them into stick, button and key-char calls on
 * the listener. Checks run as delayed messages on the handler, keyed by the device hash code, so a
 * newer check or a detach replaces a pending one. Readers and their threads are kept in two maps
 * guarded by lock; start must run before stop, and stop cancels and joins every reader.
 */
package com.calnelor.yokaplayer.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.InputDevice;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UsbDeviceMonitor extends UsbComponent {

    /**
     * Set once by stop; each read loop checks it only between transfers, so loops leave once their
     * current transfer returns.
     */
    private boolean stopped = false;

    /**
     * Attach schedules a check a second later; detach drops any pending check for the device and
     * cancels its reader if one is running.
     */
    private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = (UsbDevice) intent.getParcelableExtra("device");
            String action = intent.getAction();
            if (action.equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
                UsbLogger.logger.info("usb manger, attached:" + device.toString());
                scheduleCheck(device);
            } else if (action.equals("android.hardware.usb.action.USB_DEVICE_DETACHED")) {
                UsbLogger.logger.info("usb manger, detached:" + device.toString());
                handler.removeMessages(device.hashCode());
                closeDevice(device);
            }
        }
    };

    /**
     * Runs on the handler's looper. Looks for an InputDevice with the same vendor and product ids
     * and reposts itself every 1000 ms until one appears. Once one is found, it goes on only if
     * that device's sources have bit 8192 or 131072 set as hasFlag reads them, then connects or
     * asks for permission.
     */
    private class DeviceCheckTask implements Runnable {

        final UsbDevice device;

        public DeviceCheckTask(UsbDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            UsbLogger.logger.info("usb manager check function enter");
            boolean hasDevice = false;
            boolean isMouse = false;
            for (int id : InputDevice.getDeviceIds()) {
                InputDevice inputDevice = InputDevice.getDevice(id);
                if (inputDevice == null) {
                    continue;
                }
                if (inputDevice.getVendorId() == device.getVendorId() && inputDevice.getProductId() == device.getProductId()) {
                    UsbLogger.logger.info("usb manager check device, match input device:" + inputDevice);
                    hasDevice = true;
                    isMouse = hasFlag(inputDevice.getSources(), 8192) || hasFlag(inputDevice.getSources(), 131072);
                    // Only the first matching input device is looked at.
                    break;
                }
            }

            if (!hasDevice) {
                UsbLogger.logger.info("usb manager check device, device not contain, check again later");
                // Uses the same message key as scheduleCheck, so removing first leaves at most one
                // pending check per hash code, and a detach can still cancel this retry.
                Message message = Message.obtain(handler, new DeviceCheckTask(device));
                message.what = device.hashCode();
                handler.removeMessages(device.hashCode());
                handler.sendMessageDelayed(message, 1000);
                return;
            }

            if (!isMouse) {
                UsbLogger.logger.info("usb manager check device, not a mouse, abort");
                return;
            }

            // Without a context no UsbManager can be looked up, so the check ends without
            // connecting.
            if (context == null) {
                return;
            }

            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            if (manager.hasPermission(device)) {
                UsbLogger.logger.info("usb manager check device, connect device");
                connectDevice(device);
            } else {
                UsbLogger.logger.info("usb manager check device, request usb permission");
                requestPermission(device);
            }

            UsbLogger.logger.info("usb manager check function exit");
        }
    }

    /**
     * Handles the result of requestPermission: the broadcast carries the device and a boolean
     * grant. Only a grant starts a reader; a denial is just logged and no new request is made
     * here.
     */
    private final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.android.example.USB_PERMISSION".equals(action)) {
                UsbDevice device = (UsbDevice) intent.getParcelableExtra("device");

                if (intent.getBooleanExtra("permission", false)) {
                    UsbLogger.logger.info("usb manger, permission ok for device:" + device.toString());
                    connectDevice(device);
                } else {
                    UsbLogger.logger.info("usb manger, permission denied for device:" + device.toString());
                }
            }
        }
    };

    /**
     * One reader per connected device, run on its own thread. It opens the device, claims
     * interface 0 and reads endpoint 0 until stop, cancel or a read error. connection and
     * usbInterface are guarded by the reader's own monitor, so cancel from another thread sees
     * them either unset or fully set.
     */
    private final class DeviceReader implements Runnable {

        final UsbDevice device;

        boolean cancelled = false;

        UsbDeviceConnection connection;

        UsbInterface usbInterface;

        public DeviceReader(UsbDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            UsbLogger.logger.info("usb manager read thread enter, name:" + device.getDeviceName() + ", thread name:" + Thread.currentThread());
            try {
                // Any exception in readLoop is only logged and the thread ends; the map cleanup at
                // the end of readLoop is then not reached.
                readLoop();
            } catch (Exception e) {
                UsbLogger.logger.debug("usb manager connect and read data exception, content:" + e.getMessage());
            }

            UsbLogger.logger.info("usb manager read thread exit, name:" + device.getDeviceName());
        }

        private void readLoop() {
            if (this.device.getInterfaceCount() == 0) {
                UsbLogger.logger.debug("usb manager empty interface");
                return;
            }

            UsbEndpoint endpoint;
            // Setup happens under this reader's monitor, and cancel takes the same monitor, so it
            // either sees no connection yet or a fully opened one.
            synchronized (this) {
                usbInterface = device.getInterface(0);
                if (usbInterface.getEndpointCount() == 0) {
                    UsbLogger.logger.debug("usb manager empty endpoint");
                    return;
                }

                endpoint = usbInterface.getEndpoint(0);
                UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                connection = manager.openDevice(device);
                if (connection == null) {
                    UsbLogger.logger.debug("usb manager open device failure, device name:" + device.getDeviceName());
                    return;
                }
            }


            // Passing true for force lets the claim disconnect a kernel driver bound to the
            // interface so this connection can read it.
            connection.claimInterface(usbInterface, true);
            int maxSize = endpoint.getMaxPacketSize();
            // The buffer holds one max-size packet, which is the most a single transfer here can
            // return.
            byte[] data = new byte[maxSize];

            // Maps the bit set in byte 0 to the button id passed on: 0x1 to 1, 0x2 to 3, 0x4 to 2;
            // any other non-zero value, such as 0x3, gives 0.
            Map<Integer, Byte> buttonMap = new HashMap<Integer,Byte>(){
                {
                    put(0x1,(byte)0x1);
                    put(0x2,(byte)0x3);
                    put(0x4,(byte)0x2);
                }
            };

            // button of the last key down, reported as released once no button is set
            byte button = 0;
            while (!stopped && !cancelled) {
                // A timeout of 0 waits without limit, so the stopped and cancelled flags are seen
                // only after a transfer returns; ret is the byte count, or negative on failure.
                int ret = connection.bulkTransfer(endpoint, data, maxSize, 0);

                if (ret < 0) {
                    UsbLogger.logger.debug("usb manager read error, ret:" + ret
                            + ", device name:" + this.device.getDeviceName());
                    break;
                }

                if (ret == 0) {
                    continue;
                }

                // The listener is read into a local once per packet; packets that arrive with no
                // listener set, or that are not exactly 4 bytes long, are dropped.
                UsbInputListener listener = UsbDeviceMonitor.this.listener;
                if (listener == null) {
                    continue;
                }

                if (ret != 4) {
                    continue;
                }

                // hMove holds the button bits here, vMove and hScroll the two values sent to
                // onStick, and tag the key-char marker.
                byte hMove = (byte) data[0];
                byte vMove = (byte) data[1];
                byte hScroll = (byte) data[2];
                byte tag = (byte) data[3];

                // Worked case: packet {4,0,0,0} sends onButton(true, 2) and keeps button 2; a
                // following {0,0,0,0} sends onButton(false, 2) and clears it. {0,0,0,1} instead
                // sends onKeyChar with char 1.
                if (vMove == 0 && hScroll == 0) {
                    if (hMove != 0) {
                        if(buttonMap.containsKey((int)hMove)){
                            button = buttonMap.get((int)hMove);
                        } else {
                            button = 0;
                        }
                        UsbLogger.logger.debug("usb manager on key down, button:" + button);
                        UsbDeviceMonitor.this.listener.onButton(true, button);
                    } else if (tag != 0) {
                        // A tag of 1 sends char 1; any other non-zero tag sends (char) -1, which
                        // is U+FFFF.
                        listener.onKeyChar((char) (tag == 1 ? tag : -1));
                    } else {
                        if (button != 0) {
                            UsbLogger.logger.debug("usb manager on key up, button:" + button);
                            UsbDeviceMonitor.this.listener.onButton(false, button);
                            button = 0;
                        }
                    }
                } else {
                    // Any non-zero value in byte 1 or 2 makes this a stick packet, and a button
                    // bit in byte 0 then sends no key down. Values are signed bytes widened to
                    // short, so 0xFF arrives as -1.
                    listener.onStick((short) vMove, (short) hScroll);

                    // A packet that moves with byte 0 clear also ends a held button, so the
                    // release is still reported when it arrives together with a move.
                    if (button != 0 && hMove == 0) {
                        UsbLogger.logger.debug("usb manager patch on key up, button:" + button);
                        UsbDeviceMonitor.this.listener.onButton(false, button);
                        button = 0;
                    }
                }
            }

            // Reached only after the loop exits; the early returns above and exceptions skip it.
            // Removing the device from both maps lets a later connect start fresh.
            synchronized (this) {
                connection.releaseInterface(usbInterface);
                connection.close();
            }
            synchronized (lock) {
                deviceReaders.remove(device);
                deviceThreads.remove(device);
            }
        }

        /**
         * Called from other threads: sets the flag the loop checks, then releases and closes the
         * connection if readLoop has opened it; errors from closing are only logged.
         */
        void cancel() {
            this.cancelled = true;
            try {
                synchronized (this) {
                    if (connection != null) {
                        connection.releaseInterface(usbInterface);
                        connection.close();
                    }
                }
            } catch (Exception e) {
                UsbLogger.logger.debug("usb manger usb thread, stop error:" + e.getMessage());
            }
        }
    }

    /**
     * Reader thread per device, filled in connectDevice and emptied by the reader itself when its
     * loop ends or by stop.
     */
    private final Map<UsbDevice, Thread> deviceThreads = new HashMap<>();

    private final Map<UsbDevice, DeviceReader> deviceReaders = new HashMap<>();

    private final Object lock = new Object();

    /**
     * Looper.myLooper() gives the looper of the thread constructing this monitor; every
     * DeviceCheckTask runs there.
     */
    private final Handler handler = new Handler(Looper.myLooper());

    public UsbDeviceMonitor(Context context) {
        super(context);
    }

    /**
     * Registers the attach/detach receiver as exported, since those broadcasts come from the
     * system, and the permission receiver as not exported. It then schedules a check for each
     * device already attached, since no attach broadcast will come for them.
     */
    @Override
    public void start() {
        UsbLogger.logger.debug("usb manager start function enter");

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.context.registerReceiver(this.deviceReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(this.deviceReceiver, filter);
        }

        filter = new IntentFilter("com.android.example.USB_PERMISSION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.context.registerReceiver(this.permissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(this.permissionReceiver, filter);
        }

        UsbManager manager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        Collection<UsbDevice> list = manager.getDeviceList().values();
        for (UsbDevice elem : list) {
            scheduleCheck(elem);
        }
        UsbLogger.logger.debug("usb manager start function exit");
    }

    /**
     * Unregisters first so broadcasts start no new checks or readers, then sets stopped. It
     * cancels each reader from a snapshot taken under lock and joins each thread outside lock,
     * because exiting readers take lock to remove themselves and would block on a held lock.
     */
    @Override
    public void stop() {
        UsbLogger.logger.debug("usb manager stop function enter");
        try {
            this.context.unregisterReceiver(this.deviceReceiver);
            this.context.unregisterReceiver(this.permissionReceiver);
        } catch (Exception e) {
            UsbLogger.logger.debug("usb manager unregister receiver error:" + e.getMessage());
        }
        this.stopped = true;
        try {
            Map<UsbDevice, Thread> threads;
            synchronized (lock) {
                threads = new HashMap<>(this.deviceThreads);
            }
            for (UsbDevice device : threads.keySet()) {
                closeDevice(device);
            }
            for (Thread thread : threads.values()) {
                thread.join();
            }

            synchronized (lock) {
                this.deviceReaders.clear();
                this.deviceThreads.clear();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        UsbLogger.logger.debug("usb manager stop function exit");
    }

    /**
     * Puts the reader and its thread into both maps before starting the thread, all under lock, so
     * a reader that ends at once still finds its entries and stop's snapshot includes it.
     */
    private void connectDevice(UsbDevice device) {
        UsbLogger.logger.info("usb manager connect device function enter, name:" + device);
        synchronized (lock) {
            DeviceReader reader = new DeviceReader(device);

            Thread thread = new Thread(reader);
            deviceThreads.put(device, thread);
            deviceReaders.put(device, reader);
            thread.start();
        }

        UsbLogger.logger.info("usb manager connect device function exit, name:" + device);
    }

    /**
     * Does nothing for a device with no reader thread, such as one never connected; otherwise it
     * only cancels the reader, which removes itself from the maps when its loop ends.
     */
    private void closeDevice(UsbDevice device) {
        UsbLogger.logger.debug("usb manager close device enter:" + device);
        if (!this.deviceThreads.containsKey(device)) {
            UsbLogger.logger.debug("usb manager close device, not contain this device:" + device);
            return;
        }

        DeviceReader thread = this.deviceReaders.get(device);
        if (thread != null) {
            thread.cancel();
        }
        UsbLogger.logger.debug("usb manager close device exit");
    }

    /**
     * Delays the first check by 1000 ms and replaces any pending check with the same hash code, so
     * repeated attach broadcasts lead to a single check.
     */
    private void scheduleCheck(UsbDevice device) {
        Message message = Message.obtain(handler, new DeviceCheckTask(device));
        message.what = device.hashCode();
        handler.removeMessages(device.hashCode());
        handler.sendMessageDelayed(message, 1000);
    }

    private void requestPermission(UsbDevice device) {
        UsbManager manager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        Intent intent = new Intent("com.android.example.USB_PERMISSION");
        intent.setPackage(this.context.getPackageName());
        // Request code 0; the intent is bound to this package so only this app receives the
        // result. From Android 12 the mutability must be given: mutable, so the system can add the
        // device and permission extras.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
        manager.requestPermission(device, permissionIntent);
    }

    /**
     * Returns true only when every bit of n is set in flag and both print with the same number of
     * hex digits. With n = 8192 (hex 2000), flag 0x2002 passes, while 0x12002 fails on length
     * despite having the bit.
     */
    private boolean hasFlag(int flag, int n) {
        String a = Integer.toHexString(flag);
        String b = Integer.toHexString(n);
        if (a.length() != b.length()) {
            return false;
        }
        return (flag & n) == n;
    }
}
