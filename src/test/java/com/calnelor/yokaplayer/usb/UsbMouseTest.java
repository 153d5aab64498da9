/*
 * Runs a simulated USB mouse end to end: UsbHostClient binds to a UsbService built by the test,
 * the mouse is attached and granted permission through broadcasts, and each 4-byte report read
 * through MouseConnection becomes a call on YokaCapturePlayer, checked in its input log. Reports
 * are taken off the main thread, so the test polls that log, and an unplug marker ends reading
 * before teardown.
 */
package com.calnelor.yokaplayer.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.view.InputDevice;

import com.calnelor.yokaplayer.YokaCapturePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A raw USB mouse: the client bound as BaseGamePlayActivity.initGamePlayView does, the service
 * reading the device's 4-byte reports, and what reaches the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbMouseTest.MouseConnection.class)
public class UsbMouseTest {

    /** The mouse end of the connection: each read returns the next report the mouse sends. */
    @Implements(UsbDeviceConnection.class)
    public static class MouseConnection extends ShadowUsbDeviceConnection {
        /**
         * Static, so the test thread putting reports and the thread reading them share one queue.
         */
        static final LinkedBlockingQueue<byte[]> reports = new LinkedBlockingQueue<>();
        /**
         * Compared by identity in bulkTransfer, so only this very array signals an unplug.
         */
        static final byte[] UNPLUGGED = new byte[0];

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            try {
                byte[] report = reports.poll(10, TimeUnit.SECONDS);
                if (report == null || report == UNPLUGGED) {
                    return -1;
                }
                System.arraycopy(report, 0, buffer, 0, report.length);
                return report.length;
            } catch (InterruptedException e) {
                return -1;
            }
        }

        @Resetter
        public static void resetReports() {
            reports.clear();
        }
    }

    @Test
    public void reportsOfAnAttachedMouseReachThePlayer() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        YokaCapturePlayer capturePlayer = new YokaCapturePlayer();
        UsbDevice mouse = mouse();
        // the input system lists it as a mouse too
        shadowOf(activity.getSystemService(InputManager.class)).addInputDevice(InputDeviceBuilder.newBuilder()
                .setId(21).setName("usb mouse").setVendorId(0x1234).setProductId(0x5678)
                .setSources(InputDevice.SOURCE_MOUSE).build());

        // the system creates the service for the client's bind
        ServiceController<UsbService> service = Robolectric.buildService(UsbService.class).create();
        // Binding to UsbService now yields this service's binder, so the client's bind reaches the
        // instance created above.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, UsbService.class), service.get().onBind(new Intent()));

        UsbComponent usbDevice = new UsbHostClient(activity);
        // Wheel, buttons and motion arrive as onKeyChar, onButton and onStick and are forwarded to
        // the player calls the expected log names.
        usbDevice.setListener(new UsbInputListener() {
            @Override public void onKeyChar(char ch) {
                capturePlayer.sendMouseScroll(ch);
            }
            @Override public void onButton(boolean pressed, byte button) {
                capturePlayer.sendMouseButton(pressed, button);
            }
            @Override public void onStick(short x, short y) {
                capturePlayer.sendMouseMoveEvent(x, y);
            }
        });
        usbDevice.start();
        ShadowLooper.idleMainLooper();

        // plugged in: checked a second later, then permission is asked
        UsbManager usbManager = activity.getSystemService(UsbManager.class);
        // Listed without permission (false), so the client must ask for it.
        shadowOf(usbManager).addOrUpdateUsbDevice(mouse, false);
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, mouse));
        // Advances the main looper's clock one second, past the client's delayed check after the
        // attach broadcast.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // FLAG_NO_CREATE returns null unless a matching PendingIntent already exists, so a
        // non-null result proves the client asked for permission with this action.
        PendingIntent request = PendingIntent.getBroadcast(activity, 0,
                new Intent("com.android.example.USB_PERMISSION").setPackage(activity.getPackageName()),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        assertNotNull("permission asked", request);

        // the user allows it: the system fills in the device and the answer
        usbManager.grantPermission(mouse);
        // Sent with the device and grant extras, as the system would fill them into the permission
        // broadcast.
        request.send(activity, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, mouse)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        ShadowLooper.idleMainLooper();

        // move, left click, wheel up and down, right press released by a move
        send(0, 10, -4, 0);
        send(1, 0, 0, 0);
        send(0, 0, 0, 0);
        send(0, 0, 0, 1);
        send(0, 0, 0, -1);
        send(2, 0, 0, 0);
        send(0, 5, 5, 0);
        List<String> expected = Arrays.asList("sendMouseMoveEvent(10, -4)", "sendMouseButton(true, 1)",
                "sendMouseButton(false, 1)", "sendMouseScroll(1)", "sendMouseScroll(65535)",
                "sendMouseButton(true, 3)", "sendMouseMoveEvent(5, 5)", "sendMouseButton(false, 3)");
        long end = SystemClock.elapsedRealtime() + 10_000;
        while (capturePlayer.getInputLog().size() < expected.size() && SystemClock.elapsedRealtime() < end) {
            Thread.sleep(20);
        }
        assertEquals(expected, capturePlayer.getInputLog());

        // unplugged, then the play screen's resetConfig
        MouseConnection.reports.put(MouseConnection.UNPLUGGED);
        usbDevice.setListener(null);
        usbDevice.stop();
        service.destroy();
        screen.pause().stop().destroy();
    }

    private static void send(int buttons, int x, int y, int wheel) throws InterruptedException {
        // Casting to byte keeps two's complement, so -4 is sent as 0xFC and the log shows -4
        // again.
        MouseConnection.reports.put(new byte[]{(byte) buttons, (byte) x, (byte) y, (byte) wheel});
    }

    private static UsbDevice mouse() {
        // Interface class 3, subclass 1, protocol 2 are the USB HID boot-mouse codes.
        UsbInterface hid = new UsbInterface(0, 0, "mouse", 3, 1, 2);
        // Endpoint 0x81 is IN endpoint 1; type 3 is interrupt, with a 4-byte packet to match the
        // reports.
        hid.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x81, 3, 4, 10)});
        UsbConfiguration configuration = new UsbConfiguration(1, "mouse", 0, 50);
        configuration.setInterfaces(new UsbInterface[]{hid});
        // Vendor 0x1234 and product 0x5678 match the InputDevice registered in the test, so both
        // views of the device agree.
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "maker", "usb mouse", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }
}
