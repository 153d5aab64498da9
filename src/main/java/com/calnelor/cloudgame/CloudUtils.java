/*
 * Enum singleton (INSTANCE) bundling app helpers: a deep copy by serialization, a heat-count
 * formatter, a level-to-ping-threshold lookup, a WeChat-installed check, a nickname check and a
 * pass that records each PC's fastest ping. Its only mutable state is isNeedLoadCloudPCDada, one
 * process-wide flag behind an unsynchronized getter and setter.
 */
package com.calnelor.cloudgame;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calnelor.cloudgame.http.bean.PCBean;
import com.calnelor.cloudgame.http.bean.PCIPBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

import config.WxConfigProvider;
import app.platform.PingProbe;

public enum CloudUtils {
    INSTANCE;

    /**
     * These are compile-time constants, which is what lets getPingByLevel use them as switch case
     * labels.
     */
    public final int first = 1;
    public final int second = 2;
    private final BigDecimal one = new BigDecimal(51);
    private final BigDecimal two = new BigDecimal(101);
    private boolean isNeedLoadCloudPCDada = true;

    //深拷贝
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T cloneObj(T obj) {
        // Every object reachable from obj must be Serializable; on any failure the trace is
        // printed and null is returned.
        T cloneObj = null;
        try {
            //写入字节流
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream obs = new ObjectOutputStream(out);
            obs.writeObject(obj);
            // Closing flushes buffered data, so it must come before toByteArray.
            obs.close();

            //分配内存，写入原始对象，生成新对象
            ByteArrayInputStream ios = new ByteArrayInputStream(out.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(ios);
            //返回生成的新对象
            cloneObj = (T) ois.readObject();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloneObj;
    }

    /**
     * 热度值转换
     *
     * @param value 热度值
     * @return 转换后的热度字符串
     */
    public String getHotValue(long value) {
        BigDecimal toW = new BigDecimal(10000);
        // Up to 999999 the raw number is shown. Larger values are divided by 10000, kept to one
        // decimal and rounded half-up, so 1234567 gives 123.5W. From 99999999 a plus is appended:
        // 99999999 gives 10000.0W+, while 99999998 gives 10000.0W.
        if (value <= 999999) {
            return String.valueOf(value);
        }
        if (value < 99999999) {
            BigDecimal div = new BigDecimal(value).divide(toW, 1, BigDecimal.ROUND_HALF_UP);
            return div.toString() + "W";
        }
        BigDecimal div = new BigDecimal(value).divide(toW, 1, BigDecimal.ROUND_HALF_UP);
        return div.toString() + "W+";
    }

    public BigDecimal getPingByLevel(int level) {
        switch (level) {
            case first:
                return one;
            case second:
                return two;
            default:
                // Any other level yields null, so callers must check before comparing.
                return null;
        }
    }

    public boolean isNeedLoadCloudPCDada() {
        return isNeedLoadCloudPCDada;
    }

    public void setNeedLoadCloudPCDada(boolean needLoadCloudPCDada) {
        isNeedLoadCloudPCDada = needLoadCloudPCDada;
    }

    public boolean isWxAppInstalled(Activity activity) {
        Iterator<WxConfigProvider> iterator = ServiceLoader.load(WxConfigProvider.class).iterator();
        // Takes the first WxConfigProvider that ServiceLoader finds; next() throws
        // NoSuchElementException if none is registered.
        String wxAppId = iterator.next().getWxAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(wxAppId);
        return api.isWXAppInstalled();
    }

    /**
     * 是否符合昵称规则
     */
    public boolean isRightNickName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return false;
        }
        // The whole string must match: one or more ASCII letters, digits or underscores (\w
        // without the UNICODE flag), the listed punctuation, or U+4E00 to U+9FA5; a space anywhere
        // fails.
        return userName.matches("^[\\w.?\\-!@#$%\\\\^&*)(+={}\\[\\]/\",'<>~·`:;|\\u4e00-\\u9fa5]+$");
    }

    /**
     * Stores the smallest non-null ping among each PC's IPs. A PC whose pings all return null
     * keeps its earlier min ping time. data and each IP list must be non-null.
     */
    public void setPingTime(List<PCBean> data) {
        for (int i = 0; i < data.size(); i++) {
            PCBean pcBean = data.get(i);
            List<PCIPBean> pcIpList = pcBean.getPcIPList();
            BigDecimal tmpTime = null;
            for (int j = 0; j < pcIpList.size(); j++) {
                PCIPBean pcipBean = pcIpList.get(j);
                BigDecimal min = PingProbe.ping(pcipBean.getIp());
                if (min == null) {
                    continue;
                }
                if (tmpTime == null) {
                    tmpTime = min;
                    pcBean.setMinPingTime(min);
                } else {
                    // Only a strictly smaller result replaces the current one, so results 80,
                    // null, 60 set 80 and then 60.
                    if (tmpTime.compareTo(min) > 0) {
                        tmpTime = min;
                        pcBean.setMinPingTime(min);
                    }
                }
            }
        }
    }

}
