/*
 * Gson-mapped description of a server area, carrying its code, name, ping and delay text, queue
 * count, rate, config ids and a list of pings. Fields without annotations are matched to JSON keys
 * by their own names, which is why they use underscores; the two nested beans each read a numeric
 * key "3". The class and both nested beans are Serializable, so a whole Area can be written with
 * Java serialization.
 */
package com.calnelor.cloudgame.bean;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Area implements Serializable {
    private int code;
    private String name;
    private String ping;
    private String delay;
    /**
     * Holds a JSON object whose "3" entry becomes QueueCntBean.count, and stays null if the key is
     * absent.
     */
    private QueueCntBean queue_cnt;
    private RateBean rate;
    /**
     * Gson leaves these lists null when the key is missing, so callers cannot assume an empty
     * list.
     */
    private List<Integer> config_id;
    private List<String> pings;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPing() {
        return ping;
    }

    public void setPing(String ping) {
        this.ping = ping;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public QueueCntBean getQueue_cnt() {
        return queue_cnt;
    }

    public void setQueue_cnt(QueueCntBean queue_cnt) {
        this.queue_cnt = queue_cnt;
    }

    public RateBean getRate() {
        return rate;
    }

    public void setRate(RateBean rate) {
        this.rate = rate;
    }

    public List<Integer> getConfig_id() {
        return config_id;
    }

    public void setConfig_id(List<Integer> config_id) {
        this.config_id = config_id;
    }

    public List<String> getPings() {
        return pings;
    }

    public void setPings(List<String> pings) {
        this.pings = pings;
    }

    @Override
    public String toString() {
        return "Area{" +
                "code=" + code +
                ", name='" + name + '\'' +
                ", ping='" + ping + '\'' +
                ", delay='" + delay + '\'' +
                ", queue_cnt=" + queue_cnt +
                ", rate=" + rate +
                ", config_id=" + config_id +
                ", pings=" + pings +
                '}';
    }

    /**
     * Serializable, like the enclosing Area.
     */
    public static class QueueCntBean implements Serializable {
        /**
         * The JSON key "3" is read into count, and the get_$3 and set_$3 accessor names mirror
         * that key.
         */
        @SerializedName(value = "3")
        private int count;

        public int get_$3() {
            return count;
        }

        public void set_$3(int count) {
            this.count = count;
        }

        @Override
        public String toString() {
            return "QueueCntBean{" +
                    "_$3=" + count +
                    '}';
        }
    }

    public static class RateBean implements Serializable {
        /**
         * Uses the same mapping as QueueCntBean: key "3" fills value.
         */
        @SerializedName(value = "3")
        private int value;

        public int get_$3() {
            return value;
        }

        public void set_$3(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "RateBean{" +
                    "_$3=" + value +
                    '}';
        }
    }
}
