/*
 * Turns a chat event into coloured display text, with the type code choosing the template. Two
 * methods render the same codes for two layouts: the first puts the name and content on separate
 * lines, and the second keeps them on one line and adds the gift details. Colour spans are placed
 * at character offsets worked out from the lengths of name and toName. Any change to the fixed
 * template text must therefore shift those offsets too. Type 9 returns the content unstyled in
 * both methods.
 */
package com.calnelor.live.bean

import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

/**
 * type:类型，0表示静音 1创建房间 2普通 3固定屏弹幕 4进入 5控制麦
 * type=8 礼物
 * type=9 直播间内动画回调 / 文本展示
 */
class ChatBean(
    var type: Int,
    val name: String,
    val content: String,
    val apply_id: Int = 0,
    val toName: String = "",
    val toNameIsLandlord: Boolean = false,
    val giftName: String = "",
    val giftImgUrl: String = "",
    val giftNum: Int = 0,
    var empowerState: Int = 0,
    var friendship_id: Int = 0
) {

    /**
     *0表示静音 1创建房间 2普通 3固定屏弹幕 4进入 5控制麦 7申请控制 8 礼物 9 本地用于直播间展示动画
     */
    fun getChatAdapterContentSpannable(): SpannableString {
        // Type 0 has no branch here and falls through to else.
        return when (type) {
            1 -> {
                val end = name.length
                val spannableString = SpannableString("${name} 创建了房间： $content")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#61FFF2")),
                    0,
                    end,
                    0
                )
                // The fixed text " 创建了房间： " is 8 characters, so content starts at name.length + 8;
                // e.g. with name "Ann" and content "Room" the second span covers 11..15, the end
                // of the 15-character string.
                val startIndex = end + 8
                spannableString.setSpan(
                    ForegroundColorSpan(
                        Color.parseColor("#1AB5FF")
                    ),
                    startIndex,
                    content.length + startIndex,
                    0
                )
                spannableString
            }

            // Plain message: a newline separates the name from the content, and no span is
            // applied.
            2 -> {
                val spannableString = SpannableString("$name:\n$content")
                spannableString
            }

            // A pinned message colours the whole string, including the name, the colon and the
            // content.
            3 -> {
                val spannableString = SpannableString("$name:\n$content")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FC9918")),
                    0,
                    spannableString.length,
                    0
                )
                spannableString
            }

            // Only the name is coloured; the fixed suffix keeps the default colour.
            4 -> {
                val spannableString = SpannableString("${name} 进入房间")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#1AB5FF")),
                    0, name.length,
                    0
                )
                spannableString
            }

            // name.length + 1 covers the name plus its colon, e.g. "Ann:" spans 0..4, leaving the
            // content uncoloured.
            5 -> {
                val spannableString = SpannableString("$name:\n$content")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#61FFF2")),
                    0,
                    name.length + 1,
                    0
                )
                spannableString
            }

            // Same layout and span as type 5, with a different colour.
            6 -> {
                val spannableString = SpannableString("$name:\n$content")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#1AB5FF")),
                    0,
                    name.length + 1,
                    0
                )
                spannableString
            }

            // The first span covers the name and the following space; the second colours 控制权,
            // which starts after name, space, 申请 and space, i.e. name.length + 4. For "Ann" the
            // text has 10 characters and the second span is 7..10.
            7 -> {
                val spannableString = SpannableString("${name} 申请 控制权")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#1AB5FF")),
                    0,
                    name.length + 1,
                    0
                )
                val start = name.length + 4
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FC9918")),
                    start,
                    start + 3,
                    0
                )
                spannableString
            }

            // " 送给 " is 4 characters, so toName starts at name.length + 4; e.g. name "Ann" and
            // toName "Bo" colour 0..3 and 7..9.
            8 -> {
                val spannableString = SpannableString("$name 送给 $toName")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#1AB5FF")),
                    0,
                    name.length,
                    0
                )
                // The recipient's colour depends on toNameIsLandlord.
                spannableString.setSpan(
                    ForegroundColorSpan(if(toNameIsLandlord) Color.parseColor("#61FFF2") else Color.parseColor("#1AB5FF")),
                    name.length + 4,
                    name.length + toName.length + 4,
                    0
                )
                spannableString
            }

            // Returns directly with no styling, for text that is already complete.
            9 -> {
                return SpannableString(content)
            }

            else -> {
                // Unknown types join the name and content with no separator.
                val spannableString = SpannableString("${name}${content}")
                spannableString
            }
        }
    }

    /**
     * E.g. giftName "Rose" and giftNum 3 give "Rose*3".
     */
    fun getGiftString() = "${giftName}*${giftNum}"

    /**
     * 0表示静音 1创建房间 2普通 3固定屏弹幕 4进入 5控制麦 7申请控制 8 礼物 9 直播间内动画展示
     */
    fun getMessageChatAdapterContentSpannable(): SpannableString {
        // Single-line variant: the separators are ": " instead of ":\n".
        return when (type) {
            // Type 0 yields an empty string here, unlike the first method, where it reaches else.
            0 -> {
                SpannableString("")
            }

            1 -> {
                val end = name.length
                val spannableString = SpannableString("${name} 创建了房间： $content")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#61FFF2")),
                    0,
                    end,
                    0
                )
                // Same 8-character offset as the first method's type 1.
                val startIndex = end + 8
                spannableString.setSpan(
                    ForegroundColorSpan(
                        Color.parseColor("#1AB5FF")
                    ),
                    startIndex,
                    content.length + startIndex,
                    0
                )
                spannableString
            }

            // The name and content share one line after ": ", with no styling.
            2 -> {
                val spannableString = SpannableString("$name: $content")
                spannableString
            }

            3 -> {
                val spannableString = SpannableString("$name: $content")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FC9918")),
                    0,
                    spannableString.length,
                    0
                )
                spannableString
            }

            4 -> {
                val spannableString = SpannableString("${name} 进入房间")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#1AB5FF")),
                    0, name.length,
                    0
                )
                spannableString
            }

            // The span of name.length + 1 covers the name and colon but not the following space.
            5 -> {
                val spannableString = SpannableString("$name: $content")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#61FFF2")),
                    0,
                    name.length + 1,
                    0
                )
                spannableString
            }

            6 -> {
                val spannableString = SpannableString("$name: $content")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#1AB5FF")),
                    0,
                    name.length + 1,
                    0
                )
                spannableString
            }

            // Shorter text than the first method's type 7, and only the name is coloured.
            7 -> {
                val spannableString = SpannableString("${name} 申请控制")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#1AB5FF")),
                    0,
                    name.length,
                    0
                )
                spannableString
            }

            // The gift string is appended after toName and stays uncoloured; the span offsets
            // match the first method because the text before the gift is the same.
            8 -> {
                val spannableString = SpannableString("$name 送给 $toName ${getGiftString()}")
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#1AB5FF")),
                    0,
                    name.length,
                    0
                )
                spannableString.setSpan(
                    ForegroundColorSpan(if(toNameIsLandlord) Color.parseColor("#61FFF2") else Color.parseColor("#1AB5FF")),
                    name.length + 4,
                    name.length + toName.length + 4,
                    0
                )
                spannableString
            }

            // Returns the content unchanged, as in the first method.
            9 -> {
                return SpannableString(content)
            }

            else -> {
                // Unknown types, including 6's neighbours outside 0..9, join the name and content
                // with ": ".
                val spannableString = SpannableString("${name}: ${content}")
                spannableString
            }
        }
    }
}
