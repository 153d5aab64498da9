package app.config.input;

/**
 * Coordinates and sizes are shorts and the type codes are bytes, so any value must fit those
 * ranges.
 */
public class ConfigRockerBean {
    public short height;
    public short x;
    public short y;
    public short width;
    public short areaWidth;
    public short areaHeight;
    public short areaLeft;
    public byte rockerType;
    public byte directionType;
}
