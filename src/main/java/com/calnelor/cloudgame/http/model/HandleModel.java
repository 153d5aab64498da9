/*
 * Gamepad layout response: data carries a game id and a settings object holding four lists
 * (rockers, half-screen rockers, keys and directions). Every list element extends HandleBaseBean
 * for size, position, direction and command array, and subclasses add press types, codes or lock
 * settings. String constants name the pad's face buttons, bumpers, triggers, stick presses, sticks
 * and direction pad.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import java.util.List;

import annotation.JsonKey;

public class HandleModel extends BaseModel {

    /**
     * The strings themselves are the values, so their mixed casing, such as "Start" beside
     * "rocker_l", must be kept as written.
     */
    public static final String A = "A";
    public static final String B = "B";
    public static final String X = "X";
    public static final String Y = "Y";

    public static final String LB = "LB";
    public static final String RB = "RB";
    public static final String LT = "LT";
    public static final String RT = "RT";

    public static final String START = "Start";
    public static final String PAUSE = "Pause";

    public static final String LS = "LS";
    public static final String RS = "RS";

    public static final String ROCKER_L = "rocker_l";
    public static final String ROCKER_R = "rocker_r";

    public static final String DIRECTION = "Direction";

    @JsonKey("data")
    public HandleBean data;

    public static class HandleBean extends BaseBean {
        @JsonKey("gameid")
        public int gameId;
        @JsonKey("app_handpad_setting_info")
        public HandleListBean handleListBean;
    }

    public static class HandleListBean extends BaseBean {

        /**
         * Rocker entries are read from the handle_setting_infos key, not from a key named after
         * rockers.
         */
        @JsonKey("handle_setting_infos")
        public List<RockerBean> rockerList;

        @JsonKey("half_screen_rocker_setting_infos")
        public List<HalfScreenRockerBean> halfScreenRockerList;

        @JsonKey("key_setting_infos")
        public List<KeyBean> keyList;

        @JsonKey("direction_setting_infos")
        public List<DirectionBean> directionList;

    }

    /**
     * Shared layout fields for every pad element. The click type constants NORMAL 0, LOCK 1 and
     * AUTO 2 describe typePress, which KeyBean and DirectionBean declare rather than this class.
     */
    public static class HandleBaseBean extends BaseBean {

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
         * showY, like showX above, carries no JsonKey, unlike the neighbouring fields; as ints
         * both default to 0.
         */
        public int showY;

        @JsonKey("direction")
        public int direction;

        /**
         * Held as a String array here, while KeyBoardModel uses lists for its command arrays.
         */
        @JsonKey("command_arr")
        public String[] propertyArray;

    }

    public static class KeyBean extends HandleBaseBean {

        @JsonKey("text")
        public String text;
        /**
         * Starts as the empty string rather than null.
         */
        @JsonKey("text_size")
        public String textSize = "";
        @JsonKey("type_press")
        public int typePress;//0 普通 1带锁  2自动连点

        @JsonKey("code_arr")
        public List<Integer> scanCodeArray;

    }

    public static class DirectionBean extends HandleBaseBean {

        @JsonKey("text")
        public String text;
        @JsonKey("type_press")
        public int typePress;//0 普通 1带锁

        @JsonKey("code_arr")
        public List<Integer> scanCodeArray;

    }

    public static class RockerBean extends HandleBaseBean {
        @JsonKey("is_lock")
        public boolean isLock;
        @JsonKey("lock_key_bean")
        public KeyBean lockKeyBean;//锁定后点击按键
    }

    /**
     * Adds the rocker's touch area as left, top, width and height from the rocker_* keys. It
     * declares the lock fields again instead of extending RockerBean, so it is not a RockerBean.
     */
    public static class HalfScreenRockerBean extends HandleBaseBean {

        @JsonKey("is_lock")
        public boolean isLock;
        @JsonKey("lock_key_bean")
        public KeyBean lockKeyBean;//锁定后点击按键

        @JsonKey("rocker_left")
        public int areaLeft;
        @JsonKey("rocker_top")
        public int areaTop;
        @JsonKey("rocker_width")
        public int areaWidth;
        @JsonKey("rocker_height")
        public int areaHeight;
    }
}
