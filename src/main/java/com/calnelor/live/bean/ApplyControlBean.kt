/*
 * Holds a user's control request; isApply counts it pending only while apply_id is positive and
 * the seconds deadline hasn't passed.
 */
package com.calnelor.live.bean

data class ApplyControlBean(val apply_expire_deadline: Long, //申请过期时间戳
                            var apply_id: Int, //取消申请 请求参数，可能存在为申请 但是这获取不到的情况
                            val nickname: String,
                            val uid: Long
) {

    /**
     *  是否正在申请
     */
    fun isApply() = apply_id > 0 && System.currentTimeMillis() < apply_expire_deadline * 1000
}
