/*
 * Returns views by id, preferring a copy held in a SparseArray over a fresh findViewById, and
 * casts them to the caller's type.
 */
package com.calnelor.live

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class ViewHolder(val convertView: View) : RecyclerView.ViewHolder(convertView) {

    private val views = SparseArray<View>()

    fun <T : View> findView(resId: Int): T{
        var t: View = views[resId, convertView.findViewById(resId)]
        views.put(resId, t)
        return t as T
    }
}
