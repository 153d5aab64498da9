/*
 * Response wrapper for a game's keyboard binding: data holds user and game ids, the bound panel
 * setting file id and type, and a bind flag. Only keyboardId and keyboardType carry JsonKey, which
 * renames the app_panel_setting_file keys; the other fields have none.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import annotation.JsonKey;

public class BindKeyModel extends BaseModel {

    public BindKeyData data;

    /**
     * Delegates to BindKeyData.toString for data, and the concatenation prints "null" when data is
     * unset.
     */
    @Override
    public String toString() {
        return "BindKeyModel{" +
                "data=" + data +
                '}';
    }

    public static class BindKeyData extends BaseBean {

        public int uid;
        public int game_id;
        @JsonKey("app_panel_setting_file_id")
        public int keyboardId;
        @JsonKey("app_panel_setting_file_type")
        public int keyboardType;
        public boolean is_bind_keyboard;

        @Override
        public String toString() {
            return "BindKeyData{" +
                    "uid=" + uid +
                    ", game_id=" + game_id +
                    ", keyboardId=" + keyboardId +
                    ", keyboardType=" + keyboardType +
                    ", is_bind_keyboard=" + is_bind_keyboard +
                    '}';
        }
    }

}
