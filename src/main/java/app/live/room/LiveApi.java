/*
 * Retrofit service for live-room, follow, gift, mic and account endpoints. Each method returns an
 * unexecuted Call whose result is wrapped in the BaseHttpRes envelope, so nothing is sent until
 * the caller runs execute or enqueue. Paths with a leading slash resolve from the host root, while
 * the others resolve under the base URL's path. DefaultImpls holds static helpers that fill in a
 * default page size for the two paged gift queries.
 */
package app.live.room;

import com.calnelor.cloudgame.bean.BaseHttpRes;
import com.calnelor.live.bean.ApplyControlBean;
import com.calnelor.live.bean.ApplyControlRes;
import com.calnelor.live.bean.ApplyMicReq;
import com.calnelor.live.bean.ApplyMicRes;
import com.calnelor.live.bean.ChatTextReq;
import com.calnelor.live.bean.ChatTextRes;
import com.calnelor.live.bean.FollowReq;
import com.calnelor.live.bean.GiftListItem;
import com.calnelor.live.bean.GiftRes;
import com.calnelor.live.bean.GiveControlReq;
import com.calnelor.live.bean.GiveGiftInfo;
import com.calnelor.live.bean.HttpRowsList;
import com.calnelor.live.bean.LandlordTakeBackMicReq;
import com.calnelor.live.bean.LiveSummary;
import com.calnelor.live.bean.MicListRes;
import com.calnelor.live.bean.MicLockStateReq;
import com.calnelor.live.bean.RoomDetailRes;
import com.calnelor.live.bean.RoomReq;
import com.calnelor.live.bean.TakeBackControlReq;
import com.calnelor.live.bean.UserInfoRes;
import com.calnelor.live.bean.YdBalance;
import com.calnelor.live.bean.ZegoTokenRes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Query;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface LiveApi {
    @HTTP(method = "DELETE", path = "user/v1/room/summary", hasBody = true)
    Call<BaseHttpRes<LiveSummary>> deleteRoomSummary(@Body RoomReq req);

    @PUT("user/v1/room/control/apply")
    Call<BaseHttpRes<ApplyControlRes>> applyControl(@Body RoomReq req);

    /** Withdraws this user's pending control request. */
    @DELETE("user/v1/room/control/apply")
    Call<BaseHttpRes<Boolean>> cancelApplyControl();

    /**
     * The leading slash makes this resolve from the host root, so any path segment in the base URL
     * is dropped; the same holds for getUserInfo, giveGift, getGiftList and getYunBalance.
     */
    @GET("/user/v1/account/valid")
    Call<BaseHttpRes<Integer>> validateAccount(@Query("game_id") int gameId);

    @GET("user/v1/room")
    Call<BaseHttpRes<RoomDetailRes>> getRoomDetail(@Query("room_id") int roomId);

    @PUT("user/v1/room/control/retrieve")
    Call<BaseHttpRes<Boolean>> retrieveControl(@Body TakeBackControlReq req);

    @PUT("user/v1/room/control/return")
    Call<BaseHttpRes<Boolean>> returnControl(@Body RoomReq req);

    @PUT("user/v1/follow")
    Call<BaseHttpRes<Boolean>> follow(@Body FollowReq req);

    @PUT("user/v1/follow/off")
    Call<BaseHttpRes<Boolean>> unfollow(@Body FollowReq req);

    /**
     * Paged by pre_id and page_size; giftExpend$default supplies page_size 20 when the caller
     * omits it.
     */
    @GET("user/v1/live/gift/expends")
    Call<BaseHttpRes<HttpRowsList<GiftRes>>>
    giftExpend(@Query("pre_id") int preId, @Query("page_size") int pageSize);

    @GET("user/v1/live/gift/incomes")
    Call<BaseHttpRes<HttpRowsList<GiftRes>>>
    giftIncome(@Query("pre_id") int preId, @Query("page_size") int pageSize);

    @DELETE("user/v1/room/visitor")
    Call<BaseHttpRes<Boolean>> enterRoomAsVisitor();

    @DELETE("user/v1/room/mic/giveup")
    Call<BaseHttpRes<Boolean>> giveUpMic();

    /**
     * Sends a PUT with a LandlordTakeBackMicReq body, whereas giveUpMic is a DELETE with no body
     * or parameters.
     */
    @PUT("user/v1/room/mic/forcibly_giveup")
    Call<BaseHttpRes<Boolean>> forceGiveUpMic(@Body LandlordTakeBackMicReq req);

    @GET("user/v1/room/control/applying_list")
    Call<BaseHttpRes<List<ApplyControlBean>>> getApplyingList();

    @GET("user/v1/room/zego/token")
    Call<BaseHttpRes<ZegoTokenRes>> getZegoToken();

    @PUT("user/v1/room/mic/lock_or_unlock")
    Call<BaseHttpRes<Boolean>> lockOrUnlockMic(@Body MicLockStateReq req);

    @PUT("user/v1/room/control/apply/grant")
    Call<BaseHttpRes<Boolean>> grantControl(@Body GiveControlReq req);

    @GET("/user/v1/info")
    Call<BaseHttpRes<UserInfoRes>> getUserInfo();

    @POST("user/v1/room/msg/speak_broadcast")
    Call<BaseHttpRes<ChatTextRes>> sendChatText(@Body ChatTextReq req);

    @GET("user/v1/room/mic/list")
    Call<BaseHttpRes<MicListRes>> getMicList(@Query("room_id") int roomId);

    @POST("user/v1/room/mic/upper")
    Call<BaseHttpRes<ApplyMicRes>> applyMic(@Body ApplyMicReq req);

    /**
     * The result data is declared as Object, so only the BaseHttpRes envelope has a specific type.
     */
    @POST("/user/v1/live/gift/give")
    Call<BaseHttpRes<Object>> giveGift(@Body GiveGiftInfo info);

    @GET("/user/v1/live/gifts")
    Call<BaseHttpRes<HttpRowsList<GiftListItem>>> getGiftList(@Query("kind") int kind);

    @GET("/user/v1/live/act/yun")
    Call<BaseHttpRes<YdBalance>> getYunBalance();

    // Default-argument helpers: page size falls back to 20 when bit 2 of mask is set.
    abstract class DefaultImpls {
        /**
         * Only the bit with value 2 in mask is read, and preId is always passed through as given.
         * For example, mask = 2 with pageSize = 0 requests page_size 20, while mask = 0 with
         * pageSize = 50 requests 50.
         */
        public static Call<BaseHttpRes<HttpRowsList<GiftRes>>> giftExpend$default(LiveApi api, int preId, int pageSize, int mask, Object marker) {
            // A non-null marker fails with UnsupportedOperationException before any Call is built.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: giftExpend");
            }
            return api.giftExpend(preId, (mask & 2) != 0 ? 20 : pageSize);
        }

        /**
         * Uses the same mask rule as giftExpend$default, but builds the call through giftIncome.
         */
        public static Call<BaseHttpRes<HttpRowsList<GiftRes>>> giftIncome$default(LiveApi api, int preId, int pageSize, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: giftIncome");
            }
            return api.giftIncome(preId, (mask & 2) != 0 ? 20 : pageSize);
        }
    }
}
