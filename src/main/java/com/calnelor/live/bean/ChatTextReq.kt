package com.calnelor.live.bean

/**
 * 过滤关键词、过滤违禁词
 */
data class ChatTextReq(

    //待验证过滤的文本
    val send_text: String
)
