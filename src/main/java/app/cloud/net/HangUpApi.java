package app.cloud.net;

import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.cloudgame.bean.HangUpReq;
import com.calnelor.cloudgame.bean.HangUpStateRes;

import retrofit2.Call;

import uadhe.abvbv;
import uadhe.efjfv_2;
import uadhe.zjjuh_2;

public interface HangUpApi {
    @abvbv("api/v2/dispatcher/client/hang_up")
    Call<BaseHttpRes<HangUpStateRes>> getHangUpState();

    @zjjuh_2("api/v2/dispatcher/client/hang_up")
    Call<BaseHttpRes<String>> hangUp(@efjfv_2 HangUpReq hangUpReq);
}
