/*
 * Generic wrapper holding one nullable list of items under the field rows.
 */
package com.calnelor.live.bean

data class HttpRowsList<T>(val rows: List<T>?)
