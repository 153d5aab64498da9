package com.calnelor.live.bean

/**
 * The host's part of the room detail: the pending control requests.
 */
data class HostBean(var apply_control_list: List<ApplyControlBean>)
