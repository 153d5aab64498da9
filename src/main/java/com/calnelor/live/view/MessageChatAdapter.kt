/*
 * Binds a list of ChatBean messages to rows of styled text. Rows of type 7 are authorization
 * requests and also show a button. Tapping an ungranted button sends a giveControl request with
 * the row's apply_id, and on success clickListener receives the item so the owner can mark it
 * granted and refresh. The list is read live, so the owner mutates it and then notifies.
 */
package com.calnelor.live.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.network.ToastCallback
import com.calnelor.cloudgame.live.R
import com.calnelor.live.ViewHolder
import com.calnelor.live.base.BaseAdapter
import com.calnelor.live.bean.ChatBean
import com.calnelor.live.bean.GiveControlReq
import app.live.room.RequestHelper
import log.Logger

class MessageChatAdapter(val context: Context, val items: List<ChatBean>) :
    BaseAdapter<ViewHolder>() {

    /**
     * Set by the owner; while it is null, successes are ignored.
     */
    var clickListener: ((ChatBean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        Logger.d(MessageChatAdapter::class.java.name, "onCreateViewHolder")
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_message_chat, null, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        var tvEmpower = holder.findView(R.id.tv_empower) as TextView
        // Reset first because a recycled view may still show a button from an earlier type 7 row.
        tvEmpower.visibility = View.GONE
        if (item.type == 7) { //授权申请
            tvEmpower.visibility = View.VISIBLE
            if (item.empowerState == 2) //已授权
            {
                tvEmpower.text = "已授权"
                tvEmpower.setBackgroundResource(R.drawable.shape_ad6405_r)
                // Cleared so a recycled row doesn't keep an earlier request listener.
                tvEmpower.setOnClickListener(null)
            } else {
                tvEmpower.text = "授权"
                tvEmpower.setBackgroundResource(R.drawable.shape_fc9918_r)
                tvEmpower.setOnClickListener {

                    RequestHelper().giveControl(GiveControlReq(item.apply_id),
                        object : ToastCallback<Boolean>() {
                            // Runs for any success, whatever value b holds; nothing here changes
                            // empowerState.
                            override fun onSuccess(b: Boolean?) {
                                clickListener?.invoke(item)
                            }
                        })
                }
            }

        }

        val tv_content = holder.findView(R.id.tv_content) as TextView
        tv_content.text = item.getMessageChatAdapterContentSpannable()


    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

}
