/*
 * Pairs a resolution label such as "1920*1080@60Hz" with an FpsEnum value and two flags. Identity
 * is the label plus the fps: equals and hashCode both ignore the flags. createListBean builds the
 * fixed choice list, getDefault picks from it, and transResolutionBean turns the label into a
 * ResolutionBean.
 */
package com.calnelor.cloudgame.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 分辨率刷新率的bean
 */
public class ResolutionRefreshBean {

    private String content;

    private FpsEnum fps;

    private boolean isExclusive;

    private boolean isDefault;

    /**
     * Both flags stay false here.
     */
    public ResolutionRefreshBean(String content, FpsEnum fps) {
        this.content = content;

        this.fps = fps;

    }

    public ResolutionRefreshBean(String content, FpsEnum fps, boolean isExclusive, boolean isDefault) {
        this.content = content;
        this.fps = fps;
        this.isExclusive = isExclusive;
        this.isDefault = isDefault;
    }

    /**
     * Compares only content and fps. For example, two "1920*1080@60Hz" F60 beans with different
     * isDefault values are equal, which lets a list lookup find an entry whatever its flags.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ResolutionRefreshBean that = (ResolutionRefreshBean) obj;
        return Objects.equals(content, that.content) && fps == that.fps;
    }

    /**
     * Returns a new mutable list on each call, so callers may change it without affecting later
     * calls. Only the 60Hz entry has isDefault set.
     */
    public static List<ResolutionRefreshBean> createListBean() {
        List<ResolutionRefreshBean> list = new ArrayList<>();

        list.add(new ResolutionRefreshBean("1920*1080@60Hz", FpsEnum.F60, false, true));
        list.add(new ResolutionRefreshBean("1920*1080@30Hz", FpsEnum.F30, false, false));
        list.add(new ResolutionRefreshBean("1920*1080@90Hz", FpsEnum.F90, false, false));
        list.add(new ResolutionRefreshBean("1920*1080@120Hz", FpsEnum.F120, false, false));
        list.add(new ResolutionRefreshBean("1920*1080@144Hz", FpsEnum.F144, false, false));


        return list;
    }

    /**
     * With the current list the loop returns the 60Hz entry; the fallback is only reached if no
     * entry is marked default.
     */
    public static ResolutionRefreshBean getDefault() {
        List<ResolutionRefreshBean> list = createListBean();
        for (ResolutionRefreshBean resolutionRefreshBean : list) {
            if (resolutionRefreshBean.isDefault()) {
                return resolutionRefreshBean;
            }
        }
        return new ResolutionRefreshBean("1920*1080@60Hz", FpsEnum.F60, false, true);

    }

    public String getContent() {
        return content;
    }

    public FpsEnum getFps() {
        return fps;
    }

    /**
     * Uses the same two fields as equals, so equal beans hash alike in sets and maps.
     */
    @Override
    public int hashCode() {
        return Objects.hash(content, fps);
    }

    public boolean isDefault() {
        return isDefault;
    }


    public boolean isExclusive() {
        return isExclusive;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setExclusive(boolean exclusive) {
        isExclusive = exclusive;
    }

    public void setFps(FpsEnum fps) {
        this.fps = fps;
    }

    /**
     * Splits content at "@" and then at "*". For example, "1920*1080@60Hz" gives width 1920 and
     * height 1080, while the fps comes from the enum, not from the "60Hz" text. Content without
     * "*" or with non-numeric parts throws.
     */
    public ResolutionBean transResolutionBean() {
        String regex = "@";
        String[] info = content.split(regex)[0].split("\\*");
        ResolutionBean resolutionBean = new ResolutionBean();
        resolutionBean.setWidth(Integer.parseInt(info[0]));
        resolutionBean.setHeight(Integer.parseInt(info[1]));
        resolutionBean.setFps(fps.getValue());
        return resolutionBean;
    }
}
