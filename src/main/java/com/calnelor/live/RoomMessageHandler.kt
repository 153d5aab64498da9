/*
 * Turns each room signalling message, a JSON string, into changes to the live room: local room
 * state, the chat list, toasts, the gift animation and refresh calls on LiveActivity.
 * handleRoomMessage first parses the whole message with MapMsgToken, so data is read as a map of
 * string values. It then switches on the numeric action. Actions whose payload is a structured
 * bean (2, 3 and 100) parse the raw message again with their own token. Room fields are written
 * into the RoomDetailRes passed in, and the activity is then asked to sync or redraw.
 */
package com.calnelor.live

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.calnelor.cloudgame.bean.CloudPcInfo
import com.calnelor.live.bean.ApplyControlBean
import com.calnelor.live.bean.BaseZegoMsgRes
import com.calnelor.live.bean.ChatBean
import com.calnelor.live.bean.MicBean
import com.calnelor.live.bean.RoomDetailRes
import com.calnelor.live.bean.VisitorBean
import com.calnelor.live.liveuser.Visitor
import com.calnelor.live.util.ToastHelper
import reflect.MsgTypeToken
import gift.GiftMessage

/**
 * Keeps no state between messages except one Gson instance, so each call depends only on its
 * arguments and on the activity's current state.
 */
internal class RoomMessageHandler {
    /**
     * Shared by every parse in this class, including the second parses done for typed payloads.
     */
    private val gson = Gson()

    /**
     * When musicModel is null, every room-field write is skipped by the safe calls, but the
     * activity refreshes, chat entries and toasts in each branch still run.
     */
    fun handleRoomMessage(activity: LiveActivity, message: String, musicModel: RoomDetailRes?) {
        // Reading data as a string map lets each branch pick keys with casts, while typed branches
        // ignore this result and parse the message again.
        var map = gson.fromJson<BaseZegoMsgRes<*>>(
            message,
            MapMsgToken().type
        )

        // There is no else branch, so an unknown action does nothing.
        when (map.action) {
            1 -> {
                // A missing status fails on !!, and non-numeric text fails in toInt(), so the
                // message is not handled.
                musicModel?.status = (map.data as HashMap<String?, String?>)["status"]!!.toInt()
                activity.refreshView()
            }
            2 -> {
                // The same bean feeds both the chat entry of type 7, which carries its apply_id,
                // and handleApplyControl. A null nickname shows as an empty name.
                var tempData = gson.fromJson<BaseZegoMsgRes<ApplyControlBean>>(
                    message,
                    ApplyControlAckToken().type
                ).data
                activity.addChatMessage(
                    ChatBean(
                        7,
                        name = tempData.nickname ?: "",
                        content = "",
                        apply_id = tempData.apply_id
                    ), false
                )
                activity.handleApplyControl(tempData)
            }
            // Unlike action 2, this passes the bean on without adding a chat entry.
            3 -> activity.handleApplyControl(
                gson.fromJson<BaseZegoMsgRes<ApplyControlBean>>(
                    message,
                    ApplyControlMsgToken().type
                ).data
            )
            // Actions 4 and 6 do the same thing: reload the mic list, and during a game also flag
            // a pending mic refresh.
            4 -> {
                activity.fetchMicList()
                if (activity.isGameStarted) {
                    activity.markPendingMicRefresh()
                }
            }
            5 -> {
                // 获得控制权
                activity.handleApplyControl(null)
                // Missing keys fall back to defaults. connect_seq becomes empty, and the file
                // fields become "0", so the later toInt() calls give 0.
                var connect_seq = (map.data as HashMap<String?,String?>?)?.get("connect_seq") ?:""
                var file_uid = (map.data as HashMap<String?,String?>?)?.get("file_uid") ?:"0"
                var file_id = (map.data as HashMap<String?,String?>?)?.get("file_id") ?:"0"
                var file_type = (map.data as HashMap<String?,String?>?)?.get("file_type") ?:"0"
                // 将键盘信息写回 connect_seq
                var map = (gson.fromJson(connect_seq, Map::class.java) as LinkedTreeMap<String, String>?) ?: LinkedTreeMap<String, String>()
                // map["data"] is serialized and parsed back into CloudPcInfo. When the key is
                // absent, toJson gives "null", which parses to null, so "{}" supplies a blank
                // instance.
                var cloudPcInfo = gson.fromJson<CloudPcInfo>(
                    gson.toJson(map["data"]),
                    CloudPcInfo::class.java
                ) ?: gson.fromJson("{}", CloudPcInfo::class.java)
                // Each of these three conversions throws if its field is not an integer.
                cloudPcInfo.keyboard = file_id.toInt()
                cloudPcInfo.keyboardType = file_type.toInt()
                cloudPcInfo.keyboard_from_user_id = file_uid.toInt()
                map["data"] = gson.toJson(cloudPcInfo)
                // The rebuilt connect_seq is only kept when roomDetail and its visitor both exist.
                // Otherwise the keyboard values are dropped.
                var apply_res = activity.roomDetail
                if (apply_res != null) {
                    apply_res.visitor?.connect_seq = gson.toJson(map)
                }
                // The branch ends by turning off auto start, flagging a mic refresh, redrawing and
                // showing a toast.
                Visitor.setAutoStart(false)
                activity.markPendingMicRefresh()
                activity.refreshView()
                ToastHelper.showToast("\u4f60\u5df2\u83b7\u5f97\u63a7\u5236\u6743")
            }

            6 -> {
                activity.fetchMicList()
                if (activity.isGameStarted) {
                    activity.markPendingMicRefresh()
                }
            }
            // The toast naming user_nickname and the pending refresh happen only while a game is
            // running.
            7 -> {
                activity.fetchMicList()
                if (activity.isGameStarted) {
                    ToastHelper.showToast((map.data as HashMap<String?, String?>?)?.get("user_nickname") + "\u5df2\u9000\u8fd8\u63a7\u5236\u6743")
                    activity.markPendingMicRefresh()
                }
            }

            8 -> {
                musicModel?.all_text_forbidden=true
                // A missing deadline stores 0. The text shown in the toast and the chat comes from
                // msg, not from deadline.
                musicModel?.all_text_forbidden_deadline=(map.data as HashMap<String?,String?>?)?.get("deadline")?.toLong() ?: 0L
                activity.syncMicWithSpeakPermission()
                var deadline = (map.data as HashMap<String?,String?>?)?.get("msg")?:""
                ToastHelper.showToast(deadline)
                activity.addChatMessage(ChatBean(9, name = "", content = deadline), false)
            }
            9 -> {
                // can records the speak permission before the ban is lifted. The msg is shown only
                // when permission changes from false to true, for example when an individual ban
                // still applies and leaves it false.
                var can = musicModel?.isCanSpeak ?: false
                musicModel?.all_text_forbidden=false
                activity.syncMicWithSpeakPermission()
                if (musicModel?.isCanSpeak == true) {
                    if (!can) {
                        var deadline = (map.data as HashMap<String?,String?>?)?.get("msg")?:""
                        ToastHelper.showToast(deadline)
                        activity.addChatMessage(ChatBean(9, name = "", content = deadline), false)
                    }
                }
            }

            10 -> {
                activity.fetchMicList()
                // The msg and control reset apply only when the message names this user.
                if (activity.userId == (map.data as HashMap<String?,String?>?)?.get("user_id")) {
                    var content = (map.data as HashMap<String?,String?>?)?.get("msg")?:""
                    ToastHelper.showToast(content)
                    activity.addChatMessage(ChatBean(9, name = "", content = content), false)
                    activity.handleApplyControl(null)
                }
                if (activity.isGameStarted) {
                    activity.handleApplyControl(null)
                }
            }

            11 -> {
                // 修改访客禁言
                var can = musicModel?.isCanSpeak ?: false

                // toBoolean() is true only for the text "true" in any case. A missing on or is_all
                // reads as false.
                var set = (map.data as HashMap<String?,String?>)?.get("on").toBoolean()
                //是否全员禁言
                if ((map.data as HashMap<String?,String?>)?.get("is_all").toBoolean() ?: false) {
                    musicModel?.visitor_text_forbidden = set
                } else {
                    musicModel?.visitor?.is_text_forbidden = set
                }
                // The mic is re-synced only outside a game.
                if (!activity.isGameStarted){
                    activity.syncMicWithSpeakPermission()
                }
                // The msg is shown whenever a ban is set, and on lifting only if it turns speaking
                // from not allowed to allowed.
                if (set || (!can && musicModel?.isCanSpeak == true)) {
                    var deadline = (map.data as HashMap<String?,String?>?)?.get("msg")?:""
                    ToastHelper.showToast(deadline)
                    activity.addChatMessage(ChatBean(9, name = "", content = deadline), false)
                }
            }

            12 -> {
                activity.fetchMicList()
            }

            13 -> {
                activity.fetchMicList()
                // As with action 10, control is reset for the named user and also whenever a game
                // is running.
                if (activity.userId == (map.data as HashMap<String?,String?>?)?.get("user_id")) {
                    activity.handleApplyControl(null)
                }
                if (activity.isGameStarted) {
                    activity.handleApplyControl(null)
                }
            }

            14 -> {
                // 收到礼物
                var defaultMicBean = activity.micList?.get(0)
                // `to_uid` stays a String when present and becomes the Long 0 when absent. The
                // host check below compares its text with the first mic entry's uid.
                var to_uid: Any = (map.data as HashMap<String?, String?>)["to_uid"] ?: 0L
                var from_name = (map.data as HashMap<String?, String?>)["from_name"]?:""
                var to_name = (map.data as HashMap<String?, String?>)["to_name"]?:""
                var giftName = (map.data as HashMap<String?, String?>)["gift_name"]?:""
                var gift_img_s = (map.data as HashMap<String?, String?>)["gift_img_s"]?:""
                // A missing count gives 0, and missing name or image fields give empty text.
                var gift_cnt = (map.data as HashMap<String?, String?>)["gift_cnt"]?.toInt()?:0
                // 展示礼物动画
                var giftMessage = GiftMessage().apply {
                    this.fromName = from_name
                    this.toName = to_name
                    this.giftName = giftName
                    this.giftId = (map.data as HashMap<String?, String?>)["gift_id"]?.toInt()?:0
                    this.giftImage = gift_img_s
                    this.count = gift_cnt
                    // Every gift uses the same fixed duration of 2000.
                    this.duration = 2000
                    this.fromUid = (map.data as HashMap<String?, String?>)["from_uid"]
                    // When to_uid is absent this gives "0", and the chat entry below compares that
                    // same text with the uid.
                    this.toUid = to_uid.toString()
                }
                activity.binding.giftView.showGift(giftMessage)

                // 同时添加到聊天列表
                activity.addChatMessage(
                    ChatBean(
                        type = 8,
                        name = from_name,
                        content = "\u9001\u7ed9",
                        apply_id = 0,
                        toName = to_name,
                        toNameIsLandlord = to_uid.toString() == defaultMicBean?.uid.toString(),
                        giftName = giftName,
                        giftImgUrl = gift_img_s,
                        giftNum = gift_cnt
                    ), false
                )
            }

            15 -> {
                // 热度更新
                musicModel?.hot_score= (map.data as HashMap<String?, String?>)["hot_score"]?.toInt()?:0
            }

            16 -> {
                // 更新房间信息
                var room_name = (map.data as HashMap<String?, String?>)["room_name"]
                var play_mode = (map.data as HashMap<String?, String?>)["play_mode"]
                var game_id = (map.data as HashMap<String?, String?>)["game_id"]
                var welcome_text = (map.data as HashMap<String?, String?>)["welcome_text"]
                var game_name = (map.data as HashMap<String?, String?>)["game_name"]
                var act_free = (map.data as HashMap<String?, String?>)["act_free"]
                var on_steam = (map.data as HashMap<String?, String?>)["on_steam"]
                // Every field is overwritten, so a missing key resets it. For example, a message
                // without game_name sets game_name to "".
                musicModel?.room_name = room_name?:""
                musicModel?.play_mode= play_mode?.toInt()?:0
                musicModel?.game_id = game_id?.toInt()?:0
                musicModel?.welcome_text = welcome_text?:""
                musicModel?.game_name=game_name?: ""
                musicModel?.act_free=act_free?.toBoolean()?:false
                musicModel?.on_steam=on_steam?.toBoolean()?:false
                // The Steam account state is refreshed before the view redraw, so the redraw sees
                // the new on_steam value.
                activity.refreshSteamAccountState()
                activity.refreshView()
            }

            17 -> {
                activity.fetchMicList()
            }

            18 -> {
                // Creates a chat entry of type 4. A missing friendship_id becomes "0" and so 0. A
                // non-numeric value throws.
                var name = (map.data as HashMap<String?, String?>)["nick_name"]
                activity.addChatMessage(
                    ChatBean(
                        type = 4,
                        name = name ?: "",
                        content = "",
                        friendship_id = ((map.data as HashMap<String?, String?>)["friendship_id"] ?: "0").toInt()
                    ), false
                )
            }

            // The whole payload is a ChatBean, which is added to the chat list as parsed.
            100 -> {
                // 文字弹幕消息
                activity.addChatMessage(
                    gson.fromJson<BaseZegoMsgRes<ChatBean>>(
                        message,
                        ChatMsgToken().type
                    ).data, false
                )
            }

        }

        return
    }

    /**
     * These tokens are used through .type as Gson target types. The two ApplyControl tokens have
     * identical type arguments and differ only in which action uses them.
     */
    class MapMsgToken : MsgTypeToken<BaseZegoMsgRes<HashMap<String?, String?>?>?>()
    class ChatMsgToken : MsgTypeToken<BaseZegoMsgRes<ChatBean?>?>()
    class ApplyControlMsgToken : MsgTypeToken<BaseZegoMsgRes<ApplyControlBean?>?>()
    class ApplyControlAckToken : MsgTypeToken<BaseZegoMsgRes<ApplyControlBean?>?>()
}
