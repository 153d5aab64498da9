/*
 * BaseListener extension that receives handle info, a result code with its ApiError, and a closed
 * notice.
 */
package app.config.input;

import com.calnelor.cloudgame.http.model.HandleModel;

import app.network.ApiError;
import base.BaseListener;

public interface HandleListener extends BaseListener {
    void onHandleInfo(HandleModel.HandleBean handleBean);

    void onHandleResult(int what, ApiError error);

    void onHandleClosed();
}
