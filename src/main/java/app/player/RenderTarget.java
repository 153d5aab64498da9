package app.player;

import android.content.Context;

/**
 * 渲染目标接口
 * 抽象对渲染目标视图的需求
 */
public interface RenderTarget {

    /**
     * 获取视图宽度
     */
    int getViewWidth();

    /**
     * 获取视图高度
     */
    int getViewHeight();

    /**
     * 视图是否已准备好
     */
    boolean isReady();

    /**
     * 获取上下文
     */
    Context getContext();

    /**
     * 获取时间戳
     */
    long getTimestamp();

    /**
     * 是否可见
     */
    boolean isVisible();

    /**
     * 是否硬件加速
     */
    boolean isHardwareAccelerated();

    /**
     * 清屏
     */
    void clear();
}
