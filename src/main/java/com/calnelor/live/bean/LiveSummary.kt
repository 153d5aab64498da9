/*
 * Wrapper whose single mutable field holds one LiveSummaryInfo of session counters.
 */
package com.calnelor.live.bean

data class LiveSummary(var summary: LiveSummaryInfo)
