/*
 * Turns Retrofit results for BaseModel responses into one of two abstract outcomes: onSuccess with
 * the body or onError with an ApiError. Transport failures map to codes 30 to 32, HTTP 200 bodies
 * are judged by mCode, and other statuses become code 504.
 */
package app.network;

import com.calnelor.cloudgame.bean.BaseModel;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ModelCallback<T extends BaseModel> implements Callback<T> {

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof SocketTimeoutException) {
            onError(new ApiError(30, "连接超时"));
        } else if (t instanceof ConnectException) {
            onError(new ApiError(31, "网络不给力，请重试"));
        } else if (t instanceof UnknownError) {
            onError(new ApiError(32, "未找到服务器"));
        } else {
            onError(new ApiError(31, "网络不给力，请重试"));
        }
    }

    public final void closeResponse(Request response) {
        response.method();
        response.headers();
        response.url();
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        closeResponse(call.request());
        if (response.code() == 200) {
            if (response.body() != null) {
                // mCode 0 is success; mCode 3 calls neither onSuccess nor onError, so the caller
                // hears nothing; any other value passes the server's code and mErrorMsg to
                // onError.
                if (((BaseModel) response.body()).mCode == 0) {
                    onSuccess(response.body());
                } else if (((BaseModel) response.body()).mCode == 3) {
                    // code 3 is not reported as an error
                } else {
                    onError(new ApiError(((BaseModel) response.body()).mCode, ((BaseModel) response.body()).mErrorMsg));
                }
            } else {
                onError(new ApiError(1, "服务器炸了，请稍后访问"));
            }
        } else {
            // Any non-200 status, for example 404 or 500, is reported as code 504.
            onError(new ApiError(504, "网络不给力，请重试"));
        }
    }

    public abstract void onSuccess(T result);

    public abstract void onError(ApiError error);


}
