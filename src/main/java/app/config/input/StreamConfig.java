/*
 * Holds the stream settings in one shared instance that getInstance creates lazily. Fields are
 * public and not synchronized, so they can be read and written directly. reset puts back the same
 * values as the field initializers.
 */
package app.config.input;

import com.calnelor.cloudgame.bean.ResolutionRefreshBean;

//串流相关的信息保存使用
public class StreamConfig {

    /**
     * The resolution and vb values are kept as ready-made fragments that begin with "&".
     */
    public String resolutionParam = "&s=1920x1080";
    public String vbParam = "&vb=0";
    public int scaleMode = 0;
    public ResolutionRefreshBean refreshBean = ResolutionRefreshBean.getDefault();
    public int fpsLimit = 0;
    public float scale = 1.7f;

    public static volatile StreamConfig instance;

    /**
     * Double-checked locking: the volatile field ensures other threads see a fully built instance,
     * and the second null check inside the lock stops two threads from each creating one.
     */
    public static StreamConfig getInstance() {
        if (instance == null) {
            synchronized (StreamConfig.class) {
                if (instance == null) {
                    instance = new StreamConfig();
                }
            }
        }
        return instance;
    }

    public String getResolutionParam() {
        return resolutionParam;
    }

    public void setResolutionParam(String resolutionParam) {
        this.resolutionParam = resolutionParam;
    }

    public String getVbParam() {
        return vbParam;
    }

    public void setVbParam(String vbParam) {
        this.vbParam = vbParam;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public ResolutionRefreshBean getRefreshBean() {
        return refreshBean;
    }

    public void setRefreshBean(ResolutionRefreshBean refreshBean) {
        this.refreshBean = refreshBean;
    }

    public int getFpsLimit() {
        return fpsLimit;
    }

    public void setFpsLimit(int fpsLimit) {
        this.fpsLimit = fpsLimit;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    //重置为默认值
    public void reset() {
        // These values must match the field initializers so that a reset config equals a new one.
        this.resolutionParam = "&s=1920x1080";
        this.vbParam = "&vb=0";
        this.scaleMode = 0;
        this.refreshBean = ResolutionRefreshBean.getDefault();
        this.fpsLimit = 0;
        this.scale = 1.7f;
    }



}
