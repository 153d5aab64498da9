/*
 * Builds its tabs and list in code and pages the records through RequestHelper, passing a cursor
 * (preId) and a kind. showKind resets the cursor, the rows and the flags, then asks for the first
 * page; reaching the last row asks for the next. loading keeps one request at a time, and hasMore
 * stops paging once a page comes back short.
 */
package com.calnelor.live.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.live.room.RequestHelper
import app.network.ApiError
import app.network.ToastCallback
import com.calnelor.live.bean.GiftRes
import com.calnelor.live.bean.HttpRowsList
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The gift records: the gifts received and the gifts given, newest first, a page more each time
 * the list is scrolled to its end.
 */
class GiftDetailDialog(private val activity: Activity) : DialogFragment() {
    /** The paging cursor: the id of the last record shown, 0 for the first page. */
    private var preId = 0
    private lateinit var adapter: ArrayAdapter<String>
    private val tabs = ArrayList<TextView>()
    /** 1 received, 2 given. */
    private var kind = 1
    private var loading = false
    private var hasMore = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        val tabRow = LinearLayout(activity)
        for ((index, title) in listOf("收到的礼物", "送出的礼物").withIndex()) {
            val tab = TextView(activity)
            tab.text = title
            tab.setPadding(30, 20, 30, 20)
            tab.setOnClickListener { showKind(index + 1) }
            tabs.add(tab)
            tabRow.addView(tab)
        }
        content.addView(tabRow)
        val list = ListView(activity)
        adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, ArrayList())
        list.adapter = adapter
        list.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
            override fun onScroll(view: AbsListView, first: Int, visible: Int, total: Int) {
                // total > 0 keeps an empty list from asking; its first page comes from showKind.
                if (total > 0 && first + visible >= total) loadPage()
            }
        })
        content.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        // Must come after the adapter is created, because showKind clears it.
        showKind(1)
        return AlertDialog.Builder(activity).setTitle("礼物明细").setView(content).create()
    }

    private fun showKind(kind: Int) {
        this.kind = kind
        tabs.forEachIndexed { i, tab -> tab.setTextColor(if (i + 1 == kind) Color.parseColor("#1AB5FF") else Color.GRAY) }
        preId = 0
        adapter.clear()
        hasMore = true
        loading = false
        loadPage()
    }

    private fun loadPage() {
        if (loading || !hasMore) return
        loading = true
        // The tab this request is for, so an answer arriving after a tab switch is dropped;
        // showKind has already cleared loading for the new tab.
        val forKind = kind
        RequestHelper().getMicsByMode(preId, kind, object : ToastCallback<HttpRowsList<GiftRes>>() {
            override fun onSuccess(result: HttpRowsList<GiftRes>?) {
                if (forKind != kind) return
                loading = false
                val rows = result?.rows ?: emptyList()
                // A full page may have more behind it; a short or empty one ends paging for this
                // tab.
                hasMore = rows.size >= RequestHelper.GIFT_PAGE_SIZE
                // The next page starts after the last record of this one; an empty page keeps the
                // cursor.
                rows.lastOrNull()?.let { preId = it.id }
                adapter.addAll(rows.map { line(it) })
            }

            override fun showError(apiError: ApiError) {
                // Cleared so the next scroll to the end retries the same page.
                loading = false
                super.showError(apiError)
            }
        })
    }

    private fun line(record: GiftRes): String {
        // create_time is in seconds and Date takes milliseconds; the time is formatted in the
        // device's time zone.
        val time = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(Date(record.create_time * 1000))
        return "${record.nickname}  ${record.gift_name}×${record.count}  $time"
    }
}
