/*
 * Keyboard layout response: data holds a game status and lists of text keys, mouse keys, rockers,
 * move-and-mouse keys and half-screen rockers. Every element extends KeyBoardBaseBean for size,
 * position and press type, and each subclass adds its own codes or rocker settings. Half-screen
 * rockers read the type and keyboard_type keys as DirectionMode and DirectionScheme objects, where
 * KeyBoardRockerBean reads the same keys as ints.
 */
package com.calnelor.cloudgame.http.model;

import calratra.DirectionScheme;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import java.util.List;

import calratra.DirectionMode;
import annotation.JsonKey;

public class KeyBoardModel extends BaseModel {

    @JsonKey("data")
    public KeyBoardBean data;

    public static class KeyBoardBean extends BaseBean {

        @JsonKey("status_app")
        public int gameStatus;

        @JsonKey("app_key_setting_info")
        public KeyBoardListBean keyBoardListBean;

    }

    public static class KeyBoardListBean extends BaseBean {

        @JsonKey("keyboard_setting_infos")
        public List<KeyBoardTextBean> textKeyList;

        @JsonKey("mouse_setting_infos")
        public List<KeyBoardMouseBean> mouseKeyList;

        @JsonKey("handle_setting_infos")
        public List<KeyBoardRockerBean> rockerKeyList;

        @JsonKey("move_and_mouse_setting_infos")
        public List<KeyBoardMoveAndMouseBean> moveAndMouseKeyList;

        @JsonKey("half_screen_rocker_setting_infos")
        public List<KeyBoardHalfScreenRockerBean> halfScreenRockerKeyList;

    }

    /**
     * Unlike HandleModel's base, this class declares typePress, so every keyboard element carries
     * a press type matching the constants 0, 1 and 2.
     */
    public static class KeyBoardBaseBean extends BaseBean {

        public static final int LOCK_CLICK_TYPE = 1;
        public static final int NORMAL_CLICK_TYPE = 0;
        public static final int AUTO_CLICK_TYPE = 2;

        @JsonKey("width")
        public int width;
        @JsonKey("height")
        public int height;
        //坐标位置与屏幕分辨率位置比例
        @JsonKey("x_posi")
        public int x;
        @JsonKey("y_posi")
        public int y;

        //用于当前屏幕分辨率下界面显示时候的位置
        public int showX;
        /**
         * showY, like showX above, has no JsonKey and defaults to 0 as an int.
         */
        public int showY;

        @JsonKey("type_press")
        public int typePress;//0 普通 1带锁  2自动连点

    }

    public static class KeyBoardTextBean extends KeyBoardBaseBean {

        @JsonKey("text")
        public String text;

        @JsonKey("code_arr")
        public List<Integer> scanCodeArray;

        /**
         * A list of command strings, whereas KeyBoardMouseBean and KeyBoardMoveAndMouseBean each
         * hold a single command string.
         */
        @JsonKey("command_arr")
        public List<String> command;

    }

    public static class KeyBoardMouseBean extends KeyBoardBaseBean {

        /**
         * Code values 10000 through 10005, declared beside scanCode, which is read from the code
         * key.
         */
        public static final int LEFT_MOUSE = 10000;
        public static final int RIGHT_MOUSE = 10001;
        public static final int UP_WHEEL = 10002;
        public static final int DOWN_WHEEL = 10003;
        public static final int MIDDLE_MOUSE = 10004;
        public static final int MOUSE_UP_DOWN = 10005;


        @JsonKey("code")
        public int scanCode;

        @JsonKey("command")
        public String command;

        /**
         * Has no JsonKey and starts false.
         */
        public boolean isNeedReplaceMouseClick;

    }

    public static class KeyBoardRockerBean extends KeyBoardBaseBean {

        /**
         * ROCKER_4 and L_U_R_D_DIRECTION share the value 1, so ROCKER_* must be compared with
         * rockerType and *_DIRECTION with directionType. For example, rockerType 2 with
         * directionType 1 is an eight-way rocker on the direction-key scheme.
         */
        public static final int W_A_S_D_DIRECTION = 0;
        public static final int L_U_R_D_DIRECTION = 1;

        public static final int ROCKER_4 = 1;
        public static final int ROCKER_8 = 2;

        @JsonKey("type")
        public int rockerType;//1是四向遥杆  2是八向遥杆
        @JsonKey("keyboard_type")
        public int directionType;//0 wasd 1 方向

    }

    public static class KeyBoardMoveAndMouseBean extends KeyBoardBaseBean {

        public static final int JUST_MOVE = 100006;

        @JsonKey("code")
        public int scanCode;
        @JsonKey("command")
        public String command;
        /**
         * is_press is read as a boolean, separate from the int typePress inherited from the base.
         */
        @JsonKey("is_press")
        public boolean isPress;

    }

    public static class KeyBoardHalfScreenRockerBean extends KeyBoardBaseBean {

        /**
         * Uses the same type key as KeyBoardRockerBean.rockerType but is read as DirectionMode. If
         * DirectionMode is an enum without KeyState and EnumIntTypeAdapterFactory is registered
         * with the Gson in use, that factory supplies its adapter.
         */
        @JsonKey("type")
        public DirectionMode rockerType;

        @JsonKey("keyboard_type")
        public DirectionScheme directionType;

        @JsonKey("rocker_left")
        public int areaLeft;
        @JsonKey("rocker_top")
        public int areaTop;
        @JsonKey("rocker_width")
        public int areaWidth;
        @JsonKey("rocker_height")
        public int areaHeight;

        /**
         * Prints only the fields declared in this class and leaves out the inherited size,
         * position and press type.
         */
        @Override
        public String toString() {
            return "KeyBoardHalfScreenRockerBean{" +
                    "rockerType=" + rockerType +
                    ", directionType=" + directionType +
                    ", areaLeft=" + areaLeft +
                    ", areaTop=" + areaTop +
                    ", areaWidth=" + areaWidth +
                    ", areaHeight=" + areaHeight +
                    '}';
        }
    }
}
