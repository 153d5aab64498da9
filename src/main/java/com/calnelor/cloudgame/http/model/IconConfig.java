/*
 * Icon configuration response whose data is read straight into a list of entries rather than a
 * wrapping bean. Each entry has a kind, an index, start and end values and an icon name, and no
 * field carries JsonKey.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;

import java.util.List;

public class IconConfig extends BaseModel {


    public List<IconConfigData> data;


    @Override
    public String toString() {
        return "IconConfig{" +
                "data=" + data +
                '}';
    }

    public static class IconConfigData extends BaseBean{
        public String kind;
        public String index;
        public int ts_start;
        public int ts_end;
        public String icon_name;

        /**
         * Wraps the string fields in single quotes, so kind "a" prints as kind='a' and a null kind
         * prints as kind='null'.
         */
        @Override
        public String toString() {
            return "IconConfigData{" +
                    "kind='" + kind + '\'' +
                    ", index='" + index + '\'' +
                    ", ts_start=" + ts_start +
                    ", ts_end=" + ts_end +
                    ", icon_name='" + icon_name + '\'' +
                    '}';
        }
    }
}
