package app.live.room

import app.network.ApiError
import app.network.EmptyCallback
import app.network.HttpManager
import app.network.ToastCallback
import util.PreferenceUtils
import com.calnelor.cloudgame.application.CloudGameApplication
import com.calnelor.live.bean.ApplyMicReq
import com.calnelor.live.bean.ChatTextReq
import com.calnelor.live.bean.FollowReq
import com.calnelor.live.bean.GiveControlReq
import com.calnelor.live.bean.LandlordTakeBackMicReq
import com.calnelor.live.bean.MicBean
import com.calnelor.live.bean.MicListRes
import com.calnelor.live.bean.MicLockStateReq
import com.calnelor.live.bean.RoomDetailRes
import com.calnelor.live.bean.RoomReq
import com.calnelor.live.bean.TakeBackControlReq
import retrofit2.Callback

class RequestHelper {
    /**
     * Created once per helper from the shared Retrofit instance.
     */
    val service: LiveApi =
        HttpManager.getInstance().getApiRetrofit().create(LiveApi::class.java)

    fun follow(request: FollowReq, callback: ToastCallback) {
        service.follow(request).enqueue(callback)
    }

    fun sendChatText(request: ChatTextReq, callback: ToastCallback) {
        service.sendChatText(request).enqueue(callback)
    }

    fun leaveRoom(request: RoomReq, callback: ToastCallback) {
        service.returnControl(request).enqueue(callback)
    }

    fun getMicList(number: Int, callback: ToastCallback) {
        service.validateAccount(number).enqueue(callback)
    }

    fun getZegoToken(callback: ToastCallback) {
        service.getZegoToken().enqueue(callback)
    }

    fun applyMic(request: ApplyMicReq, callback: Callback<Any>) {
        service.applyMic(request).enqueue(callback)
    }

    fun setMicLock(request: MicLockStateReq, callback: ToastCallback) {
        service.lockOrUnlockMic(request).enqueue(callback)
    }

    fun getRoomDetail(number: Int, callback: ToastCallback) {
        // Wrapped so that seats are marked before the caller sees the result.
        service.getRoomDetail(number).enqueue(RoomDetailCallback(callback))
    }

    fun getRoomList(callback: ToastCallback) {
        service.getYunBalance().enqueue(callback)
    }

    fun unfollow(request: FollowReq, callback: ToastCallback) {
        service.unfollow(request).enqueue(callback)
    }

    fun getMicsByMode(number: Int, number2: Int, callback: ToastCallback) {
        // Only 1 selects giftIncome. Any other value goes to giftExpend.
        if (number2 == 1) {
            service.giftIncome(number).enqueue(callback)
        } else {
            service.giftExpend(number).enqueue(callback)
        }
    }

    fun setRoomInfo(request: RoomReq, callback: ToastCallback) {
        service.deleteRoomSummary(request).enqueue(callback)
    }

    fun takeBackControl(request: TakeBackControlReq, callback: ToastCallback) {
        service.retrieveControl(request).enqueue(callback)
    }

    fun fetchUserInfo(callback: ToastCallback) {
        service.getUserInfo().enqueue(callback)
    }

    fun enterRoom(request: RoomReq, callback: ToastCallback) {
        service.applyControl(request).enqueue(callback)
    }

    fun getOnlineUsers(callback: ToastCallback) {
        service.getApplyingList().enqueue(callback)
    }

    /**
     * 房东强制踢麦
     */
    fun takeBackMicAsLandlord(request: LandlordTakeBackMicReq, callback: ToastCallback? = null) {
        // With no callback given, EmptyCallback takes the result.
        service.forceGiveUpMic(request).enqueue(callback ?: EmptyCallback())
    }

    fun getConfig(callback: ToastCallback) {
        service.enterRoomAsVisitor().enqueue(callback)
    }

    fun grantControl(request: GiveControlReq, callback: ToastCallback) {
        service.grantControl(request).enqueue(callback)
    }

    fun getRoomSeats(number: Int, callback: ToastCallback) {
        service.getMicList(number).enqueue(MicListCallback(callback))
    }

    fun getMicStatusById(number: Int, callback: ToastCallback) {
        service.getGiftList(number).enqueue(callback)
    }

    fun getFollowList(callback: ToastCallback) {
        service.giveUpMic().enqueue(callback)
    }

    class RoomDetailCallback(private val callback: ToastCallback) : ToastCallback() {
        /**
         * Errors reach the wrapped callback unchanged.
         */
        override fun showError(error: ApiError?) {
            callback.showError(error)
        }

        // Marks the current user's seat and each seat's position before passing the result on.
        fun onRoomDetailLoaded(response: RoomDetailRes?) {
            if (response != null) {
                val list: MutableList<MicBean>? = response.mic_sets
                val maxLen = list?.size ?: 0
                if (maxLen > 0) {
                    // The user id is read once per response. A stored value that is not numeric
                    // makes toLong() throw NumberFormatException.
                    val id = PreferenceUtils.get(
                        CloudGameApplication.getInstance(),
                        "user_id", "0"
                    )!!
                    for (i in 0 until maxLen) {
                        val item = list!![i]
                        // self is true only for seats whose uid equals the stored id.
                        item.self = (id.toLong()) == list[i].uid
                        // position is the list index, so the third seat gets 2.
                        list[i].position = i
                    }
                }
            }
            // Always called, with the response unchanged when it is null or has no seats.
            callback.onSuccess(response)
        }

        override fun onSuccess(response: Any?) {
            // A null response passes the cast. A response of another type throws
            // ClassCastException.
            onRoomDetailLoaded(response as RoomDetailRes?)
        }
    }

    class MicListCallback(private val callback: ToastCallback) : ToastCallback() {
        // Marks the current user's seat and each seat's position before passing the result on.
        fun onMicListLoaded(response: MicListRes?) {
            if (response != null) {
                val list: MutableList<MicBean>? = response.mic_sets
                val maxLen = list?.size ?: 0
                if (maxLen > 0) {
                    val id = PreferenceUtils.get(
                        CloudGameApplication.getInstance(),
                        "user_id", "0"
                    )!!
                    for (i in 0 until maxLen) {
                        val item = list!![i]
                        item.self = (id.toLong()) == list[i].uid
                        list[i].position = i
                    }
                }
            }
            callback.onSuccess(response)
        }

        override fun onSuccess(response: Any?) {
            onMicListLoaded(response as MicListRes?)
        }
    }
}
