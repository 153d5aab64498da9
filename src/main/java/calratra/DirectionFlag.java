/*
 * Directions mapped to JSON keys "1" to "9", where the hex field holds a four-bit direction mask.
 */
package calratra;

import annotation.JsonKey;

public enum DirectionFlag {
    @JsonKey("1")
    DIRECTION_LEFT(0b0010),

    @JsonKey("2")
    DIRECTION_RIGHT(0b1000),

    @JsonKey("3")
    DIRECTION_UP(0b0001),

    @JsonKey("4")
    DIRECTION_DOWN(0b0100),

    @JsonKey("5")
    DIRECTION_UP_LEFT(0b0011),

    @JsonKey("6")
    DIRECTION_UP_RIGHT(0b1001),

    @JsonKey("7")
    DIRECTION_DOWN_LEFT(0b0110),

    @JsonKey("8")
    DIRECTION_DOWN_RIGHT(0b1100),

    @JsonKey("9")
    DIRECTION_CENTER(0b000);

    /**
     * Masks are up 0b0001, left 0b0010, down 0b0100 and right 0b1000; a diagonal ORs two of them
     * (up-left is 0b0011), and center is zero.
     */
    public int hex;

    DirectionFlag(int s) {
        hex = s;
    }
}
