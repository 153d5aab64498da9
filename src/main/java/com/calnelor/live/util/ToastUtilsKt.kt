/*
 * Lets any string be shown as a long toast via ToastHelper.
 */
package com.calnelor.live.util

fun String.showToast(){
    ToastHelper.showToast(this)
}
