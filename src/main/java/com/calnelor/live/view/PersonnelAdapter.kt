/*
 * Binds MicBean entries to PersonnelControlView rows and keeps at most one row selected by uid,
 * with -1 meaning none. Tapping any row except the first toggles its selection. It then redraws
 * every row, so only the selected one gets a tinted avatar, and reports the item and its new state
 * to selectionListener.
 */
package com.calnelor.live.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import com.calnelor.cloudgame.live.R
import com.calnelor.live.ViewHolder
import com.calnelor.live.base.BaseAdapter
import com.calnelor.live.bean.MicBean
import log.Logger

class PersonnelAdapter(private val context: Context, private val items: List<MicBean>) :
    BaseAdapter<ViewHolder>() {

    var selectionListener: ((MicBean, Boolean) -> Unit)? = null
    /**
     * Passed to every bindMic call; a change shows only after a refresh.
     */
    var displayMode: Int = 0
    private var selectedUid: Long = -1L

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        Logger.d(PersonnelAdapter::class.java.name, "onCreateViewHolder")
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_personnel, null, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = items[position]
        if(entity.uid == selectedUid){
            (holder.findView(R.id.personnel_control_view) as PersonnelControlView).setAvatarForeground(ColorDrawable(Color.parseColor("#80FC9918")))
        }else{
            (holder.findView(R.id.personnel_control_view) as PersonnelControlView).setAvatarForeground(null)
        }
        (holder.findView(R.id.personnel_control_view) as PersonnelControlView).bindMic(entity,position == 0,displayMode,true)

        // The tag holds the bound position; each notify rebinds the rows, so it stays current.
        holder.convertView.tag = position
        holder.convertView.setOnClickListener {

            val position = it.tag as Int
            // The first row can never be selected.
            if (position == 0) {
                return@setOnClickListener
            }


            selectedUid = if (entity.uid == selectedUid) {
                -1L
            } else {
                entity.uid
            }

            notifyDataSetChanged()
            // Example: tapping the already selected uid clears it to -1 and reports false.
            selectionListener?.invoke(items[position],(entity.uid == selectedUid))

        }
    }

    fun findSelectedBean(): MicBean? {
        val selectedUid = selectedUid
        // Uids of zero or below are never reported, even if an item holds one.
        if (selectedUid <= 0L) {
            return null
        }
        return items.firstOrNull { it.uid == selectedUid }
    }

    fun clearSelectionIfMissing() {
        val selectedUid = selectedUid
        val exists = items.any { it.uid == selectedUid }
        // Only resets the field; the caller must refresh to drop the tint.
        if (!exists) {
            this.selectedUid = -1L
        }
    }
}
