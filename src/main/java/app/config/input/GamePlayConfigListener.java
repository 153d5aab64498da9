/*
 * Contract for a gameplay configuration handler: lifecycle hooks, key events, applying or saving a
 * GamePlayConfigBean, toggling settings and resetting.
 */
package app.config.input;

import android.view.KeyEvent;

import com.calnelor.cloudgame.bean.GamePlayConfigBean;

public interface GamePlayConfigListener {
    void onResume2();

    void onPause2();

    boolean onKeyDown(KeyEvent event);

    void applyConfig(GamePlayConfigBean gameBean);

    void saveConfig(GamePlayConfigBean gameBean);

    void showSettings();

    void hideSettings();

    void resetConfig();
}
