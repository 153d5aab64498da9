/*
 * Adapts a chat list to a RecyclerView, where each message's type field serves as both view type
 * and layout choice. refreshRoomInfo rebuilds fixed header rows from room details, and addMessage
 * appends live messages and trims the list past 200. onCreateViewHolder inflates one of four
 * layouts per type. onBindViewHolder then fills that layout's views through the holder's findView.
 */
package com.calnelor.live

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import log.Logger
import com.calnelor.cloudgame.live.R
import com.calnelor.live.base.BaseAdapter
import com.calnelor.live.bean.ChatBean
import com.calnelor.live.bean.RoomDetailRes
import com.calnelor.live.util.ListUtils
import com.calnelor.live.util.loadImageWithDefaults
import com.calnelor.live.view.RelationView

class ChatAdapter(private val context: Context) : BaseAdapter<ViewHolder>() {

    companion object {
        /**
         * Lives in the companion object, so every ChatAdapter instance reads and writes this same
         * list. It also outlives any single adapter.
         */
        val messages: MutableList<ChatBean> = ArrayList()

    }

    fun refreshRoomInfo(roomDetailRes: RoomDetailRes, requestFirst: Boolean, showBottomLine: Boolean) {
        // Headers are rebuilt only when showBottomLine is set or the list is empty. Otherwise
        // existing messages stay and the call just redraws.
        if (showBottomLine || messages.size == 0) {
            messages.clear()
            // Example: with requestFirst true and non-empty welcome_text, the list restarts as
            // types 0, 1, 2, 3. If either condition fails, type 1 or 3 is left out.
            messages.add(ChatBean(0, "\n", ""))
            if (requestFirst)
                messages.add(
                    ChatBean(1, roomDetailRes.host_name, roomDetailRes.room_name)
                )
            messages.add(ChatBean(2, "云电脑管家", "绿色交流，对直播内容24小时巡查，任何违法、违规、色情、暴力等内容将封号处理！"))
            val notice = roomDetailRes.welcome_text
            if (notice != null && notice.isNotEmpty())
                messages.add(
                    ChatBean(3, "房间公告", notice)
                )
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = messages.size

    override fun getItemViewType(position: Int): Int {
        return messages[position].type
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = messages[position]
        // Type 8 binds its gift image and name first. It then also falls into the else branch
        // below, which sets its tv_content.
        when (getItemViewType(position)){
            8 -> {
                val iv_gift = holder.findView<ImageView>(R.id.iv_gift)
                iv_gift.loadImageWithDefaults(item.giftImgUrl)
                holder.findView<TextView>(R.id.tv_gift_name).text = item.getGiftString()
            }
        }
        // A friendship_id above zero shows the relation view, and zero or below hides it.
        val showRelation = item.friendship_id > 0
        when(getItemViewType(position)){
            6 -> {
                holder.findView<LinearLayout>(R.id.ll_name).visibility = View.VISIBLE
                holder.findView<RelationView>(R.id.relation_view).visibility = if (showRelation) View.VISIBLE else View.GONE
                holder.findView<RelationView>(R.id.relation_view).setRelation(item.friendship_id)
                holder.findView<TextView>(R.id.tv_name).text = item.name
                holder.findView<TextView>(R.id.tv_name).setTextColor(Color.parseColor("#1AB5FF"))
                holder.findView<TextView>(R.id.tv_content).text = item.content
            }
            4 -> {
                holder.findView<RelationView>(R.id.relation_view).visibility = if (showRelation) View.VISIBLE else View.GONE
                holder.findView<RelationView>(R.id.relation_view).setRelation(item.friendship_id)
                holder.findView<TextView>(R.id.tv_content).text = item.getChatAdapterContentSpannable()
            }
            else -> {
                // Plain findViewById with ?. lets layouts without these views pass, whereas
                // findView casts its result to a non-null View.
                holder.itemView.findViewById<RelationView>(R.id.relation_view)?.visibility = View.GONE
                holder.itemView.findViewById<LinearLayout>(R.id.ll_name)?.visibility = View.GONE
                holder.findView<TextView>(R.id.tv_content).text = item.getChatAdapterContentSpannable()
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterClass = ChatAdapter::class.java
        Logger.i(adapterClass.name,"onCreateViewHolder")
        val view = when (viewType) {
            // Types 0, 1, 4 and 7 share item_chat1, 8 uses item_chat3 and 9 uses item_chat4. Every
            // other type, such as 2, 3 and 6, gets item_chat2.
            0, 1, 4, 7 -> {
                // Inflated with no parent, so the inflater applies no layout params from the
                // root's XML layout attributes.
                LayoutInflater.from(context).inflate(R.layout.item_chat1, null, false)
            }
            8 -> {
                LayoutInflater.from(context).inflate(R.layout.item_chat3, null, false)
            }
            9 -> {
                // Type 9 returns its own holder early, because its content view must first be
                // widened to the full screen width in pixels.
                val itemView = LayoutInflater.from(context).inflate(R.layout.item_chat4, null, false)
                val holder = ViewHolder(itemView)
                holder.findView<TextView>(R.id.tv_content).layoutParams.width = context.resources.displayMetrics.widthPixels
                return holder
            }
            else -> {
                LayoutInflater.from(context).inflate(R.layout.item_chat2, null, false)
            }
        }
        return ViewHolder(view)
    }

    /**
     * 添加聊天数据
     */
    fun addMessage(chatBean: ChatBean) {
        // Example: the 201st message lifts the size past 200, so ListUtils.removeLeading gets the
        // list with 200 and 50 and the whole list is redrawn. Up to 200, only the new last
        // position is announced.
        messages.add(chatBean)
        if (messages.size> 200){
            ListUtils.removeLeading(messages, 200,50)
            notifyDataSetChanged()
        } else notifyItemInserted(messages.size - 1)
    }
}
