/*
 * Tracks attached keyboards, mice and game controllers and keeps one status notification naming
 * the kinds present. A lazily built singleton registers for input-device callbacks, creates the
 * notification channel and replays already attached controllers through the add path. Accepted
 * devices are stored by id; each accepted add or stored removal dispatches every listener and then
 * rebuilds or clears the notification. Query methods read the same map.
 */
package app.device;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.view.InputDevice;

import org.greenrobot.eventbus.EventBus;
import events.OtgMouseConnectEvent;
import app.listener.ListenerDispatcher;
import log.Logger;
import app.platform.ResourceHelper;
import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.gameplay.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OtgDeviceMonitor implements InputManager.InputDeviceListener {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built monitor.
     */
    public static volatile OtgDeviceMonitor instance;
    public final Set listeners = Collections.synchronizedSet(new HashSet());
    /**
     * Field initializers run before the constructor body, so this is set when the constructor uses
     * it.
     */
    public final Context context = CloudGameApplication.getInstance();
    /**
     * Device id to DeviceInfo; only onInputDeviceAdded inserts, always with a new DeviceInfo, and
     * only onInputDeviceRemoved deletes.
     */
    public final Map devices = new HashMap();

    public OtgDeviceMonitor() {
        // Without USB host support nothing is registered, created or scanned, and devices stays
        // empty.
        if (!DeviceFeatures.hasUsbHost(context)) {
            return;
        }
        InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        // A null handler delivers the callbacks on the looper of the thread that constructs the
        // monitor.
        inputManager.registerInputDeviceListener(this, null);
        // Precedes the scan, which can already post on this channel.
        createNotificationChannel();

        // Devices attached before startup raise no added event, so they are picked up here (each
        // add rebuilds the notification).
        scanExistingDevices();
    }

    /**
     * The inner check under the lock stops two racing first callers from both constructing a
     * monitor.
     */
    public static OtgDeviceMonitor getInstance() {
        if (instance == null) {
            synchronized (OtgDeviceMonitor.class) {
                if (instance == null) {
                    instance = new OtgDeviceMonitor();
                }

            }
        }
        return instance;
    }

    /**
     * Falls back to the gamepad source; null means neither source reports the axis.
     */
    public static InputDevice.MotionRange getMotionRange(InputDevice device, int axis) {
        InputDevice.MotionRange range = device.getMotionRange(axis, InputDevice.SOURCE_JOYSTICK);
        if (range == null) {
            range = device.getMotionRange(axis, InputDevice.SOURCE_GAMEPAD);
        }

        return range;
    }

    public static boolean isGameController(InputDevice device) {
        int sources = device.getSources();
        // Both axis 0 (AXIS_X) and axis 1 (AXIS_Y) need a range, so a joystick-flagged device
        // lacking either is not a controller.
        return (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK && getMotionRange(device, 0) != null && getMotionRange(device, 1) != null;
    }

    /**
     * Exact equality, no mask; true only for exactly one match, so two identical pads give false.
     */
    public boolean hasSourceType(int sources) {
        int count = 0;

        for (Object item : devices.values()) {
            DeviceInfo device = (DeviceInfo) item;
            if (device != null && device.sources == sources) {
                ++count;
            }
        }
        return count == 1;
    }

    public final void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the status one.
        notificationManager.cancelAll();
    }

    public final void showNotification(String content) {
        Logger.debug("otg-mgr", "showNotification--->" + content);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(false)
                .setContentTitle(context.getString(R.string.otg_state_connected))
                .setContentText(content)
                .setContentIntent(null)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must match the id created in createNotificationChannel, or Android O and later will
            // not display it.
            builder.setChannelId("yokagame_channel");
        }
        Notification notification = builder.build();
        // A fixed id makes each call replace the previous status notification rather than add
        // another.
        notificationManager.notify(R.string.app_name, notification);
    }

    public boolean hasMouse() {
        for (Object deviceId_ : devices.keySet()) {
            int sources = ((DeviceInfo) devices.get(deviceId_)).sources;
            // Exact match with SOURCE_MOUSE (0x2002), so a mouse reporting extra source bits is
            // not counted.
            if (InputDevice.SOURCE_MOUSE == sources) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {

        InputDevice device = InputDevice.getDevice(deviceId);
        if (device == null) {
            return;
        }
        int vendorId = device.getVendorId();
        if (vendorId < 10) {
            return;
        }
        int sources = device.getSources();
        // Keyboard, mouse or joystick source bits without their class bits.
        if (!matchesSourceMask(sources, 256)
                && !matchesSourceMask(sources, 8192)
                && !matchesSourceMask(sources, 16777216)) {
            return;
        }
        if (devices.containsKey(vendorId)) {
            return;
        }
        Logger.debug("otg-mgr", "onInputDeviceAdded device" + device);

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.deviceId = device.getId();
        deviceInfo.descriptor = device.getDescriptor();
        deviceInfo.deviceName = device.getName();
        // Captured once; onInputDeviceChanged is empty, so later source changes are never picked
        // up.
        deviceInfo.sources = device.getSources();
        devices.put(deviceId, deviceInfo);
        Logger.debug("otg-mgr", "onInputDeviceAdded mDevicesTypes data--->" + devices.toString());
        for (Object listener : listeners) {
            ListenerDispatcher.dispatch(listener);
        }
        // The status notification (and the mouse event) is rebuilt for the new device, as on
        // removal.
        notifyOtgState();
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        // Devices filtered out on add are absent, so their removal changes nothing.
        DeviceInfo device = (DeviceInfo) devices.get(deviceId);
        if (device != null) {
            devices.remove(deviceId);
            for (Object item : listeners) {
                ListenerDispatcher.dispatch(item);
            }
            // Removing a mouse while a keyboard stays rebuilds a keyboard-only text and posts no
            // mouse event.
            if (devices.isEmpty()) {
                cancelNotifications();
            } else {
                notifyOtgState();
            }
        }
    }

    public final void notifyOtgState() {
        Set device_ids = devices.keySet();
        StringBuilder notifyContent = new StringBuilder();
        boolean collectKeyBoard = false;
        boolean collectJoy = false;
        boolean collectMouse = false;
        for (Object id : device_ids) {
            if (devices.get(id) == null) {
                continue;
            }
            int sources = ((DeviceInfo) devices.get(id)).sources;
            // Tests run keyboard, mouse, joystick, one kind per device, each label added once. A
            // pad with sources 0x1000511 has seven hex digits, so it fails the keyboard and mouse
            // masks and matches only the seven-digit joystick mask.
            if (matchesSourceMask(sources, InputDevice.SOURCE_KEYBOARD)) {
                if (!collectKeyBoard) {
                    Logger.debug("otg-mgr", "tryNotifyOtgState--->match keyboard");
                    notifyContent.append(ResourceHelper.getString(R.string.otg_type_keyboard)).append(" ");
                }
                collectKeyBoard = true;
            } else if (matchesSourceMask(sources, InputDevice.SOURCE_MOUSE)
                    || matchesSourceMask(sources, InputDevice.SOURCE_MOUSE_RELATIVE)) {
                if (!collectMouse) {
                    Logger.debug("otg-mgr", "tryNotifyOtgState--->match mouse");
                    notifyContent.append(ResourceHelper.getString(R.string.otg_type_mouse)).append(" ");
                }
                collectMouse = true;
            } else if (matchesSourceMask(sources, InputDevice.SOURCE_JOYSTICK)) {
                if (!collectJoy) {
                    Logger.debug("otg-mgr", "tryNotifyOtgState--->match joy");
                    notifyContent.append(ResourceHelper.getString(R.string.otg_type_joystick));
                }
                collectJoy = true;
            }
        }
        Logger.debug("otg-mgr", "tryNotifyOtgState--->notifyContent" + notifyContent);
        // Posted on every rebuild while a mouse is stored, even one caused by another device.
        if (collectMouse) {
            EventBus.getDefault().post(new OtgMouseConnectEvent());
        }
        // With no match, showNotification is skipped and any posted notification stays unchanged.
        if (!notifyContent.toString().isEmpty()) {
            showNotification(notifyContent.toString());
        }
    }

    // Matches only when both values have the same hex length and all mask bits are set.
    public boolean matchesSourceMask(int sources, int sourceMask) {
        // Example: sources 0x2002 and SOURCE_MOUSE both have four digits and go on to the bit
        // test; 0x1002002 has seven and is rejected.
        if (Integer.toHexString(sources).length() != Integer.toHexString(sourceMask).length()) {
            return false;
        }
        // Extra bits in sources are allowed once lengths agree: 0x1000511 & 0x1000010 equals
        // 0x1000010, so it matches.
        return (sources & sourceMask) == sourceMask;
    }

    public void createNotificationChannel() {
        try {
            // Below Android O nothing is created; exceptions are swallowed so construction
            // continues to the scan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channel_id = "yokagame_channel";
                String channel_name = "acme_name";

                NotificationChannel channel = new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean hasJoystick() {
        // A pad reports the joystick bits together with others (gamepad, keyboard), so the bits
        // are tested, as in notifyOtgState.
        for (Object deviceId_ : devices.keySet()) {
            int sources = ((DeviceInfo) devices.get(deviceId_)).sources;
            if (matchesSourceMask(sources, InputDevice.SOURCE_JOYSTICK)) {
                return true;
            }
        }
        return false;
    }

    public final void scanExistingDevices() {
        InputManager inputManager = (InputManager) this.context.getSystemService(Context.INPUT_SERVICE);
        int[] ids = inputManager.getInputDeviceIds();
        int count = ids.length;

        // Only controllers are replayed, still through every check in onInputDeviceAdded;
        // keyboards and mice attached before startup stay unrecorded until an added event arrives.
        for (int index = 0; index < count; ++index) {
            int id = ids[index];
            InputDevice inputDevice = inputManager.getInputDevice(id);
            if (inputDevice != null && isGameController(inputDevice)) {
                Logger.warn("otg-mgr", "Counting InputDevice: " + inputDevice.getName());
                onInputDeviceAdded(id);
            }
        }
    }

    /**
     * Only sources is read by the monitor's logic; the other fields feed toString.
     */
    public static class DeviceInfo {
        public String deviceName;
        public String descriptor;
        public int sources;
        public int deviceId;

        public DeviceInfo() {
        }

        @Override
        public String toString() {
            return "InnerInputDevice{" +
                    "devName='" + deviceName + '\'' +
                    ", descriptor='" + descriptor + '\'' +
                    ", sources=" + sources +
                    ", deviceId=" + deviceId +
                    '}';
        }

    }

}
