/*
 * Carries the filtered text returned for a submitted chat message.
 */
package com.calnelor.live.bean

data class ChatTextRes(
    val filterd_text: String //新的文本
)
