/*
 * Declares two Retrofit calls on one dispatcher path: a GET that reads the hang-up state and a PUT
 * that sends a HangUpReq body.
 */
package app.cloud.net;

import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.cloudgame.bean.HangUpReq;
import com.calnelor.cloudgame.bean.HangUpStateRes;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface HangUpApi {
    /**
     * The path has no leading slash, so Retrofit resolves it under the base URL's own path.
     */
    @GET("api/v2/dispatcher/client/hang_up")
    Call<BaseHttpRes<HangUpStateRes>> getHangUpState();

    @PUT("api/v2/dispatcher/client/hang_up")
    Call<BaseHttpRes<String>> hangUp(@Body HangUpReq hangUpReq);
}
