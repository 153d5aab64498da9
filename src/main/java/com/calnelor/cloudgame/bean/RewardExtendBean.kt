/*
 * Groups three string fields, id, task_type and adverts_id, into one value.
 */
package com.calnelor.cloudgame.bean

data class RewardExtendBean(
    val id: String,
    val task_type: String,
    val adverts_id: String,
)
