/*
 * Callback through which a config panel reports a picked keyboard bean or handle bean.
 */
package app.config.input;

import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.http.model.KeyBoardModel;

public interface ConfigBeanSelectListener {
    void onKeyboardBeanSelected(KeyBoardModel.KeyBoardBaseBean bean);

    void onHandleBeanSelected(HandleModel.HandleBaseBean bean);


}
