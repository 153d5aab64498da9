/*
 * Serializable bean with four int fields under same-named JSON keys: game id, keyboard type,
 * keyboard id and the operation code to perform.
 */
package calratra;

import java.io.Serializable;

import annotation.JsonKey;

public class KeyOperationInfo implements Serializable {

    @JsonKey("game_id")
    public int game_id;

    @JsonKey("keyboard_type")
    public int keyboard_type;

    @JsonKey("keyboard_id")
    public int keyboard_id;

    @JsonKey("do_operation")
    public int do_operation;

}
