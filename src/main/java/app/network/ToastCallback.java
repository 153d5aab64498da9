/*
 * Handles responses wrapped in BaseHttpRes, unwrapping the data for onSuccess and showing reported
 * errors as a long Toast through showError, which subclasses may override. Retrofit on Android
 * delivers these callbacks on the main thread, where the Toast is made.
 */
package app.network;

import android.widget.Toast;

import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.bean.BaseHttpRes;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ToastCallback<T> implements Callback<BaseHttpRes<T>> {

    @Override
    public void onFailure(Call<BaseHttpRes<T>> call, Throwable t) {
        if (t instanceof SocketTimeoutException) {
            showError(new ApiError(30, "连接超时"));
        } else if (t instanceof ConnectException) {
            showError(new ApiError(31, "网络不给力，请重试"));
        } else if (t instanceof UnknownError) {
            showError(new ApiError(32, "未找到服务器"));
        } else {
            showError(new ApiError(31, "网络不给力，请重试"));
        }
        t.printStackTrace();
    }


    public void showError(ApiError apiError) {
        Toast.makeText(CloudGameApplication.getInstance(), apiError.getMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Hook run on each HTTP 200 response before any other check; returning true skips all further
     * handling, and result may be null.
     */
    public boolean handleResult(BaseHttpRes result) {

        return false;
    }

    @Override
    public void onResponse(Call<BaseHttpRes<T>> call, Response<BaseHttpRes<T>> response) {
        if (response.code() == 200) {
            BaseHttpRes<T> result = response.body();
            if (handleResult(result)) {
                return;
            }
            if (result != null) {
                if (((BaseHttpRes) response.body()).getCode() == 0) {
                    result.getData();
                    onSuccess(result.getData());
                } else if (result.getCode() == 3) {
                    // code 3 is not reported as an error
                } else {
                    showError(new ApiError(result.getCode(), result.getMsg()));
                }
            } else {
                showError(new ApiError(1, "服务器炸了，请稍后访问"));
            }
        } else {
            showError(new ApiError(504, "网络不给力，请重试"));
        }
    }

    /**
     * Receives the unwrapped data of a code-0 response; code 3 and errors never reach it.
     */
    public abstract void onSuccess(T result);

}
