/*
 * Generic wrapper holding one nullable list of items under the field row.
 */
package com.calnelor.live.bean

data class HttpListRes<T>(val row: List<T>?)
