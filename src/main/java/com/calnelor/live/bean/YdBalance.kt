package com.calnelor.live.bean

/**
 * 悦点余额
 */
data class YdBalance(val yun: Int)
