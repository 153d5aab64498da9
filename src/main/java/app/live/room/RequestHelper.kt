/*
 * Sends live-room requests through a Retrofit LiveApi service built from HttpManager's Retrofit
 * instance. Each method only builds a call and enqueues it, so it returns at once and the result
 * arrives later on the given callback. Room-detail and mic-list responses pass through wrapper
 * callbacks first. These tag every seat with its index and with whether it belongs to the user id
 * stored in preferences, before the caller sees them.
 */
package app.live.room

import app.network.ApiError
import app.network.EmptyCallback
import app.network.HttpManager
import app.network.ToastCallback
import util.PreferenceUtils
import com.calnelor.cloudgame.application.CloudGameApplication
import com.calnelor.cloudgame.bean.BaseHttpRes
import com.calnelor.live.bean.ApplyControlBean
import com.calnelor.live.bean.ApplyControlRes
import com.calnelor.live.bean.ApplyMicReq
import com.calnelor.live.bean.ApplyMicRes
import com.calnelor.live.bean.ChatTextReq
import com.calnelor.live.bean.ChatTextRes
import com.calnelor.live.bean.FollowReq
import com.calnelor.live.bean.GiftListItem
import com.calnelor.live.bean.GiftRes
import com.calnelor.live.bean.GiveControlReq
import com.calnelor.live.bean.HttpRowsList
import com.calnelor.live.bean.LandlordTakeBackMicReq
import com.calnelor.live.bean.LiveSummary
import com.calnelor.live.bean.MicBean
import com.calnelor.live.bean.MicListRes
import com.calnelor.live.bean.MicLockStateReq
import com.calnelor.live.bean.RoomDetailRes
import com.calnelor.live.bean.RoomReq
import com.calnelor.live.bean.TakeBackControlReq
import com.calnelor.live.bean.UserInfoRes
import com.calnelor.live.bean.YdBalance
import com.calnelor.live.bean.ZegoTokenRes
import retrofit2.Callback

class RequestHelper {
    /**
     * Created once per RequestHelper; every method below shares this one service.
     */
    val service: LiveApi =
        HttpManager.getInstance().getApiRetrofit().create(LiveApi::class.java)

    fun follow(request: FollowReq, callback: ToastCallback<Boolean>) {
        service.follow(request).enqueue(callback)
    }

    fun sendChatText(request: ChatTextReq, callback: ToastCallback<ChatTextRes>) {
        service.sendChatText(request).enqueue(callback)
    }

    /**
     * Enqueues service.returnControl with the room request; the callback receives a Boolean
     * result.
     */
    fun fetchRoom(request: RoomReq, callback: ToastCallback<Boolean>) {
        service.returnControl(request).enqueue(callback)
    }

    /**
     * Enqueues service.validateAccount with number; the callback receives an Int.
     */
    fun getGameQueueCount(number: Int, callback: ToastCallback<Int>) {
        service.validateAccount(number).enqueue(callback)
    }

    fun fetchZegoToken(callback: ToastCallback<ZegoTokenRes>) {
        service.getZegoToken().enqueue(callback)
    }

    fun applyMic(request: ApplyMicReq, callback: Callback<BaseHttpRes<ApplyMicRes>>) {
        service.applyMic(request).enqueue(callback)
    }

    fun micLockState(request: MicLockStateReq, callback: ToastCallback<Boolean>) {
        service.lockOrUnlockMic(request).enqueue(callback)
    }

    fun getRoomDetail(number: Int, callback: ToastCallback<RoomDetailRes>) {
        // The callback is wrapped in RoomDetailCallback, so seats are tagged before the caller's
        // callback sees them.
        service.getRoomDetail(number).enqueue(RoomDetailCallback(callback))
    }

    fun getYdBalance(callback: ToastCallback<YdBalance>) {
        service.getYunBalance().enqueue(callback)
    }

    fun unfollow(request: FollowReq, callback: ToastCallback<Boolean>) {
        service.unfollow(request).enqueue(callback)
    }

    fun getMicsByMode(number: Int, number2: Int, callback: ToastCallback<HttpRowsList<GiftRes>>) {
        // number2 equal to 1 selects the income records; any other value, such as 0 or 2, selects
        // the expense records. Both branches ask for GIFT_PAGE_SIZE rows, with number as the first
        // argument.
        if (number2 == 1) {
            service.giftIncome(number, GIFT_PAGE_SIZE).enqueue(callback)
        } else {
            service.giftExpend(number, GIFT_PAGE_SIZE).enqueue(callback)
        }
    }

    fun closeRoom(request: RoomReq, callback: ToastCallback<LiveSummary>) {
        service.deleteRoomSummary(request).enqueue(callback)
    }

    fun takeBackControl(request: TakeBackControlReq, callback: ToastCallback<Boolean>) {
        service.retrieveControl(request).enqueue(callback)
    }

    fun getUserInfo(callback: ToastCallback<UserInfoRes>) {
        service.getUserInfo().enqueue(callback)
    }

    fun applyControl(request: RoomReq, callback: ToastCallback<ApplyControlRes>) {
        service.applyControl(request).enqueue(callback)
    }

    fun getApplyControlList(callback: ToastCallback<List<ApplyControlBean>>) {
        service.getApplyingList().enqueue(callback)
    }

    /**
     * 房东强制踢麦
     */
    fun landlordTakeBackMic(request: LandlordTakeBackMicReq, callback: ToastCallback<Boolean>? = null) {
        // A null callback is replaced by EmptyCallback, so callers can send this request without
        // handling its result.
        service.forceGiveUpMic(request).enqueue(callback ?: EmptyCallback<Boolean>())
    }

    fun exitRoom(callback: ToastCallback<Boolean>) {
        // Enqueues service.enterRoomAsVisitor and sends no request body.
        service.enterRoomAsVisitor().enqueue(callback)
    }

    fun giveControl(request: GiveControlReq, callback: ToastCallback<Boolean>) {
        service.grantControl(request).enqueue(callback)
    }

    fun fetchMicList(number: Int, callback: ToastCallback<MicListRes>) {
        // The callback is wrapped in MicListCallback, which tags seats in the same way as
        // RoomDetailCallback.
        service.getMicList(number).enqueue(MicListCallback(callback))
    }

    fun getGiftList(number: Int, callback: ToastCallback<HttpRowsList<GiftListItem>>) {
        service.getGiftList(number).enqueue(callback)
    }

    fun stepDown(callback: ToastCallback<Boolean>) {
        service.giveUpMic().enqueue(callback)
    }

    /**
     * Ends a control request that the host let run out.
     */
    fun cancelApplyControl(callback: ToastCallback<Boolean>) {
        service.cancelApplyControl().enqueue(callback)
    }

    /**
     * Forwards errors, and on success forwards the annotated response, to the wrapped callback.
     */
    class RoomDetailCallback(private val callback: ToastCallback<RoomDetailRes>) : ToastCallback<RoomDetailRes>() {
        override fun showError(error: ApiError?) {
            callback.showError(error)
        }

        // Marks the current user's seat and each seat's position before passing the result on.
        fun onRoomDetailLoaded(response: RoomDetailRes?) {
            // A null response, or one whose mic_sets is null or empty, is passed on unchanged.
            if (response != null) {
                val list: MutableList<MicBean>? = response.mic_sets
                val maxLen = list?.size ?: 0
                if (maxLen > 0) {
                    // The stored "user_id" defaults to "0", and toLong throws
                    // NumberFormatException if the stored text is not a whole number. Example:
                    // user id "42" with seat uids 7, 42, 9 gives isSelf false, true, false and
                    // positions 0, 1, 2.
                    val id = PreferenceUtils.getString(
                        CloudGameApplication.getInstance(),
                        "user_id", "0"
                    )!!
                    for (i in 0 until maxLen) {
                        val item = list!![i]
                        item.isSelf = (id.toLong()) == list[i].uid
                        list[i].position = i
                    }
                }
            }
            // Called in every case, including a null response.
            callback.onSuccess(response)
        }

        override fun onSuccess(response: RoomDetailRes?) {
            onRoomDetailLoaded(response)
        }
    }

    /**
     * Has no showError override, so errors go through ToastCallback's own handling rather than to
     * the wrapped callback.
     */
    class MicListCallback(private val callback: ToastCallback<MicListRes>) : ToastCallback<MicListRes>() {
        // Marks the current user's seat and each seat's position before passing the result on.
        fun onMicListLoaded(response: MicListRes?) {
            // Applies the same tagging as RoomDetailCallback.onRoomDetailLoaded, here to
            // MicListRes.mic_sets.
            if (response != null) {
                val list: List<MicBean>? = response.mic_sets
                val maxLen = list?.size ?: 0
                if (maxLen > 0) {
                    val id = PreferenceUtils.getString(
                        CloudGameApplication.getInstance(),
                        "user_id", "0"
                    )!!
                    for (i in 0 until maxLen) {
                        val item = list!![i]
                        item.isSelf = (id.toLong()) == list[i].uid
                        list[i].position = i
                    }
                }
            }
            callback.onSuccess(response)
        }

        override fun onSuccess(response: MicListRes?) {
            onMicListLoaded(response)
        }
    }

    /**
     * Shared by both branches of getMicsByMode.
     */
    companion object {
        /** The page size of the gift records. */
        const val GIFT_PAGE_SIZE = 20
    }
}
