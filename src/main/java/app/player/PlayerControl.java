package app.player;

import media.DataSource;
import media.MediaItem;
import media.VideoFrame;
import event.EventListener;
import render.RenderEngine.Renderer;

/**
 * 播放器控制器接口
 * 定义播放器的操作与回调接口
 */
public interface PlayerControl {

    /**
     * 播放器事件监听器
     */
    interface PlayerListener {
        /**
         * 播放器准备完成
         */
        void onPrepared(MediaItem item);

        /**
         * 开始播放
         */
        void onStart();

        /**
         * 播放发生错误
         */
        void onError(MediaItem item);

        /**
         * 播放完成
         */
        void onCompletion();

        /**
         * Seek 完成
         */
        void onSeekComplete();
    }

    /**
     * 设置视频数据源
     * @param item 媒体项
     */
    void setDataSource(MediaItem item);

    /**
     * 准备播放器
     */
    void prepare();

    /**
     * 开始播放
     */
    void start();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 停止播放
     */
    void stop();

    /**
     * 释放资源
     */
    void release();

    /**
     * 设置音量
     * @param volumePercent 音量
     */
    void setVolume(int volumePercent);

    /**
     * 跳转到指定播放时间戳
     * @param timestampUs 时间戳
     */
    void seekTo(long timestampUs);

    /**
     * 重置播放器状态
     */
    void reset();

    /**
     * 设置播放器监听器
     */
    void setListener(EventListener listener);

    /**
     * 获取指定时间戳的视频帧
     * @param timestampUs 目标时间戳
     * @return VideoFrame 视频帧
     */
    VideoFrame getFrame(long timestampUs);

    /**
     * 设置播放器起始时间
     * @param startTimeUs 起始位置时间戳
     */
    void setStartPosition(long startTimeUs);

    /**
     * 刷新缓冲区
     */
    void flushBuffers();

    /**
     * 为指定数据源创建渲染器
     * @param runCtx 数据源
     * @return Renderer 渲染器对象
     */
    Renderer createRenderer(DataSource runCtx);

}
