/*
 * Declares a Retrofit GET to /user/v1/device/online that sends an access token and an integer
 * status as query parameters.
 */
package app.cloud.net;

import com.calnelor.cloudgame.bean.BaseModel;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DeviceApi {
    @GET("/user/v1/device/online")
    Call<BaseModel> reportOnline(@Query("access_token") String token, @Query("status") int status);
}
