package com.calnelor.live.bean

/**
 * follower_id holds the uid of the account being followed.
 */
data class FollowReq(
    val follower_id: Long //关注对象 uid
)
