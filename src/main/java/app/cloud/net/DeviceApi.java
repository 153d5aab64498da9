package app.cloud.net;

import com.calnelor.cloudgame.bean.BaseModel;

import retrofit2.Call;

import uadhe.abvbv;
import uadhe.aiwjr_2;

public interface DeviceApi {
    @abvbv("/user/v1/device/online")
    Call<BaseModel> reportOnline(@aiwjr_2("access_token") String token, @aiwjr_2("status") int status);
}
