package app.config.input;

/**
 * The state of the on-screen gamepad as the player sends it (XInput): controller number and mask,
 * button bits, the two triggers (0..0xFF) and the two sticks (-32766..32766).
 */
public class ConfigRockerBean {
    public short controllerNumber;
    public short activeGamepadMask;
    public short buttonFlags;
    public byte leftTrigger;
    public byte rightTrigger;
    public short leftStickX;
    public short leftStickY;
    public short rightStickX;
    public short rightStickY;
}
