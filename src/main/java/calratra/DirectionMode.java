/*
 * Direction modes with two, four or eight directions, mapped to JSON keys "1" to "5".
 */
package calratra;

import annotation.JsonKey;

public enum DirectionMode {
    @JsonKey("1")
    DIRECTION_2_HORIZONTAL,

    @JsonKey("2")
    DIRECTION_2_VERTICAL,

    @JsonKey("3")
    DIRECTION_4_ROTATE_0,

    @JsonKey("4")
    DIRECTION_4_ROTATE_45,

    @JsonKey("5")
    DIRECTION_8;
}
