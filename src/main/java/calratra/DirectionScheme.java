/*
 * Three direction schemes, read from JSON keys "0" to "2".
 */
package calratra;

import annotation.JsonKey;

public enum DirectionScheme {
    @JsonKey("0")
    W_A_S_D_DIRECTION,

    @JsonKey("1")
    L_U_R_D_DIRECTION,

    @JsonKey("2")
    DIRECTION_2468
}
