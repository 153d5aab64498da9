/*
 * A bottom sheet for sending gifts in a live room. It loads the gift catalogue and the balance
 * through RequestHelper, lists the occupied mic seats as possible recipients, and posts the give
 * request on a worker thread. initViews sets things up in a fixed order: look up views, size the
 * window, create the gift adapter, load gifts, bind buttons, build the mic list, then load the
 * balance. The models hold the selection state: GiftListItem.isCheck marks the one chosen gift,
 * and SelectableMic.checked marks each recipient. allSelected and selectedCount hold the toggle
 * state and the quantity per person. GiftHelper pushes countdown updates into the gift list and is
 * told when a gift is sent.
 */
package com.calnelor.live.dialog

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calnelor.cloudgame.live.R
import com.calnelor.live.GiftHelper
import com.calnelor.live.LiveActivity
import com.calnelor.live.ViewHolder
import com.calnelor.live.base.BaseAdapter
import com.calnelor.live.bean.GiftListItem
import com.calnelor.live.bean.GiftUserInfo
import com.calnelor.live.bean.GiveGiftInfo
import com.calnelor.live.bean.HttpRowsList
import com.calnelor.live.bean.MicBean
import com.calnelor.live.bean.YdBalance
import com.calnelor.live.util.ToastHelper
import com.calnelor.live.util.loadImage
import base.BaseDialog
import util.ScreenUtils
import utils.TimeFormatUtils
import app.thread.ThreadPools
import java.util.ServiceLoader
import java.io.IOException
import app.live.room.LiveApi
import app.live.room.RequestHelper
import net.csdn.roundview.CircleImageView
import app.platform.ResourceHelper
import log.Logger
import plugin.RoomPlugin
import registry.ServiceRegistry
import app.network.HttpManager
import app.network.ToastCallback

/**
 * liveContext must be a LiveActivity, because loadGifts and setupMicList cast it, while
 * onChargeClick expects the dialog's own context to wrap an Activity.
 */
class GiftListDialog(val liveContext: Context, private val giftHelper: GiftHelper) :
    BaseDialog(liveContext) {

    private lateinit var tvMicAction: TextView
    private lateinit var tvYdValue: TextView
    private lateinit var listMic: RecyclerView
    /**
     * Public lateinit. It is assigned only when LiveActivity.micList is non-null, which is why
     * onAllMicClick checks isInitialized before using it.
     */
    lateinit var micAdapter: MyMicAdapter
    lateinit var mAdapter: MyAdapter
    private lateinit var recyclerView: RecyclerView
    private val giftApi = RequestHelper()

    /**
     * Backing list for MyAdapter, so an index here is an adapter position, as the tick listener in
     * initViews assumes.
     */
    private val gifts: MutableList<GiftListItem> = ArrayList()
    /**
     * Backing list for MyMicAdapter, filled once by setupMicList.
     */
    private val micList: MutableList<SelectableMic> = ArrayList()
    /**
     * True while the toggle reads "cancel all". It is flipped by onAllMicClick and recomputed
     * after each single mic click.
     */
    private var allSelected = false
    private lateinit var tvGiftIntro: TextView

    override fun isCancelable(): Boolean {
        return false
    }

    /**
     * Index-to-item map of kind-1 gifts whose cnt was below max at load time. LinkedHashMap keeps
     * them in list order, and each load clears it.
     */
    private val checkedPositions: MutableMap<Int, GiftListItem> = LinkedHashMap()

    /**
     * Maps each option view in the count popup to the quantity it stands for. An id that is not
     * here falls back to 1 in showCountPopup.
     */
    private val countOptions: Map<Int, Int> = mapOf(
        R.id.tv_cnt1 to 1,
        R.id.tv_cnt3 to 3,
        R.id.tv_cnt5 to 5,
        R.id.tv_cnt10 to 10,
        R.id.tv_cnt55 to 55,
        R.id.tv_cnt88 to 88,
        R.id.tv_cnt100 to 100
    )

    /**
     * Pairs a MicBean with a recipient flag. micBean is lateinit and is assigned right after
     * construction in setupMicList.
     */
    class SelectableMic {
        var checked: Boolean = false
        lateinit var micBean: MicBean
    }

    /**
     * Picks the layout by the current orientation. setupGiftList applies the same portrait test to
     * choose grid or horizontal list, so the two stay in step.
     */
    override fun getLayoutId(): Int {
        return if (liveContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            R.layout.dialog_gift_list
        } else {
            R.layout.dialog_gift_list_l
        }
    }

    override fun initViews() {
        tvMicAction = findViewById(R.id.tv_mic_action)
        tvYdValue = findViewById(R.id.tv_yd_value)
        listMic = findViewById(R.id.list_mic)
        recyclerView = findViewById(R.id.recycler_view)
        tvGiftIntro = findViewById(R.id.tv_gift_intro)
        // Full width with content height, pinned to the bottom. window!! throws if the dialog has
        // no window yet.
        setupBaseWindow()
        window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        // setupGiftList must come before loadGifts, because the load callback calls
        // mAdapter.notifyDataSetChanged and mAdapter is lateinit.
        setupGiftList()
        loadGifts()
        bindButtons()
        setupMicList()
        loadYdBalance()
        // Each tick replaces the item at that index and redraws only that cell. The size check
        // drops ticks that arrive before the first load has filled gifts.
        giftHelper.setOnGiftTickListener(object : GiftHelper.OnGiftTickListener {
            override fun onGiftTick(position: Int, giftListItem: GiftListItem) {
                if (gifts.size > 0) {
                    gifts[position] = giftListItem
                    mAdapter.notifyItemChanged(position)
                }
            }
        })
    }

    /**
     * Replaces the gift list on every successful response. A null list or null rows leaves it
     * empty, which also hides the free-gift layout. Every item's isCheck is reset, so no gift
     * stays selected after a reload.
     */
    fun loadGifts() {
        giftApi.getGiftList(0, object : ToastCallback<HttpRowsList<GiftListItem>>() {
            override fun onSuccess(list: HttpRowsList<GiftListItem>?) {
                gifts.clear()
                checkedPositions.clear()
                if (null != list && null != list.rows) {
                    gifts.addAll(list.rows)
                }
                var freeGiftCount = 0
                for (i in 0 until gifts.size) {
                    val giftListItem: GiftListItem = gifts[i]
                    giftListItem.isCheck = false
                    if (giftListItem.kind == 1) {
                        // A kind-1 gift still below its max gets a countdown seeded from cooling
                        // seconds. For example, cooling 90 passes 90000 ms to formatMMSS and sets
                        // curTimerSeconds to 90.
                        if (giftListItem.kind1.cnt < giftListItem.kind1.max) {
                            val timerStr: String =
                                TimeFormatUtils.formatMMSS(giftListItem.kind1.cooling * 1000)
                            giftListItem.timerStr = timerStr
                            giftListItem.curTimerSeconds = giftListItem.kind1.cooling
                            checkedPositions[i] = giftListItem
                        }
                    }
                    // Counts kind-1 gifts that still have cnt above zero. For example, items with
                    // cnt 0 and cnt 3 give a count of 1, so the layout is shown.
                    if (giftListItem.kind == 1) {
                        if (giftListItem.kind1.cnt > 0) {
                            freeGiftCount++
                        }
                    }
                }
                // Throws ClassCastException if the dialog was built with any other context.
                val liveActivity = liveContext as LiveActivity
                if (freeGiftCount > 0) {
                    liveActivity.binding.freeGiftLayout.visibility = View.VISIBLE
                } else {
                    liveActivity.binding.freeGiftLayout.visibility = View.GONE
                }
                mAdapter.notifyDataSetChanged()
            }
        })
    }

    fun loadYdBalance() {
        giftApi.getYdBalance(object : ToastCallback<YdBalance>() {
            override fun onSuccess(balance: YdBalance?) {
                // The view update is posted to the main thread, since the callback thread is not
                // assumed to be the UI thread.
                ThreadPools.postToMain {
                    Logger.i("gift_dialog", "getYdBalance-->" + balance?.yun)
                    tvYdValue.setText("" + balance?.yun)
                }
            }
        })
    }

    /**
     * Connects the four action layouts to their handlers.
     */
    fun bindButtons() {
        findViewById<LinearLayout>(R.id.layout_all_mic).setOnClickListener { v -> onAllMicClick(v) }
        findViewById<LinearLayout>(R.id.layout_charge).setOnClickListener { v ->
            onChargeClick(
                v
            )
        }
        findViewById<LinearLayout>(R.id.layout_give).setOnClickListener { v -> onGiveClick(v) }
        findViewById<LinearLayout>(R.id.layout_gift_gear).setOnClickListener { v ->
            onGearClick(
                v
            )
        }
    }

    /**
     * Flips allSelected and applies it to every seat except the user's own, so self is never
     * checked this way. The label then swaps between its two strings.
     */
    private fun onAllMicClick(v: View) {
        allSelected = !allSelected
        for (i in micList.indices) {
            val selectableMic = micList[i]
            if (!selectableMic.micBean.isSelf) {
                selectableMic.checked = allSelected
            }
        }
        tvMicAction.setText(if (allSelected) ResourceHelper.getString(R.string.text_cancel_all_mic) else ResourceHelper.getString(
            R.string.text_all_mic
        ))
        if (::micAdapter.isInitialized) {
            micAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Unwraps the dialog context to reach the Activity. It passes every RoomPlugin that
     * ServiceLoader finds to ServiceRegistry.select and opens the charge screen on the plugin that
     * comes back.
     */
    private fun onChargeClick(v: View) {
        val activity = (context as ContextThemeWrapper).baseContext as Activity
        ServiceRegistry.select(ServiceLoader.load(RoomPlugin::class.java).toList()).openCharge(activity)
    }

    private fun onGearClick(v: View) {
        showCountPopup()
    }

    /**
     * Quantity sent to each recipient. It starts at 1 and keeps the last choice for as long as the
     * dialog lives.
     */
    private var selectedCount = 1
    /**
     * Builds a new popup on each call. It is focusable at construction but set to non-focusable
     * before it is shown, and it can be dismissed by an outside touch.
     */
    fun showCountPopup() {
        val view = LayoutInflater.from(liveContext).inflate(R.layout.pop_gift_cnt_select, null)
        val popupWindow = PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isOutsideTouchable = true
        val location = IntArray(2)
        findViewById<LinearLayout>(R.id.layout_gift_gear).getLocationOnScreen(location)
        val screenHeight = ScreenUtils.getScreenHeight()
        val layoutContent = findViewById<LinearLayout>(R.id.layout_content)
        // offy is the screen height minus the panel height.
        val offy = screenHeight - layoutContent.height
        // Measuring first makes measuredHeight available before the popup is shown. The y value is
        // the gear's top minus offy, the popup height, the gear height and 6dp. For example,
        // screen 2000, panel 600, gear top 1800, popup 300, gear 40 and 6dp=18 give
        // 1800-1400-300-40-18=42.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        popupWindow.isFocusable = false
        popupWindow.showAtLocation(
            findViewById<LinearLayout>(R.id.layout_gift_gear), Gravity.NO_GRAVITY
            , location[0] + ScreenUtils.dpToPx(liveContext, 4), location[1] - offy - view.measuredHeight - findViewById<LinearLayout>(R.id.layout_gift_gear).height - ScreenUtils.dpToPx(liveContext, 6)
        )
        val clickListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                // The chosen quantity is written into the gear label as "N/人", and then the popup
                // closes.
                selectedCount = countOptions[v.id] ?: 1
                findViewById<TextView>(R.id.tv_gift_gear).setText("" + selectedCount + "/人")
                popupWindow.dismiss()
            }
        }
        view.findViewById<View>(R.id.tv_cnt1).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.tv_cnt3).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.tv_cnt5).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.tv_cnt10).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.tv_cnt55).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.tv_cnt88).setOnClickListener(clickListener)
        view.findViewById<View>(R.id.tv_cnt100).setOnClickListener(clickListener)
    }

    /**
     * Builds one GiftUserInfo per checked seat, each carrying uid.toInt() and selectedCount. It
     * stops with a toast if no recipient is checked, and another if no gift has isCheck.
     */
    private fun onGiveClick(v: View) {
        val users: MutableList<GiftUserInfo> = ArrayList()
        for (i in micList.indices) {
            val selectableMic = micList[i]
            if (selectableMic.checked) {
                val newGiftUserInfo = GiftUserInfo(selectableMic.micBean.uid.toInt(), selectedCount)
                users.add(newGiftUserInfo)
            }
        }
        if (users.size == 0) {
            ToastHelper.showToast(ResourceHelper.getString(R.string.gift_no_select_user))
            return
        }
        // Takes the first selected gift. onItemClick keeps at most one selected.
        var giftListItem: GiftListItem? = null
        for (i in gifts.indices) {
            val item: GiftListItem = gifts[i]
            if (item.isCheck) {
                giftListItem = item
                break
            }
        }
        if (null == giftListItem) {
            ToastHelper.showToast(ResourceHelper.getString(R.string.gift_no_select))
            return
        }
        val params = GiveGiftInfo(giftListItem.id, giftListItem.version, users)
        // The Retrofit call runs synchronously on a ThreadPools worker, and every toast or UI
        // change is posted back to main. An IOException shows its message, with an empty string
        // for a null message. A successful HTTP response counts as a send only when the body code
        // is 0; the helper is then notified and the dialog closes, while any other code shows the
        // body's msg.
        ThreadPools.execute(object : Runnable {
            override fun run() {
                val retrofitResponseCall = HttpManager.getInstance().getApiRetrofit()
                    .create(LiveApi::class.java)
                    .giveGift(params)
                val response = try {
                    retrofitResponseCall.execute()
                } catch (e: IOException) {
                    Logger.i("gift_dialog", "giveGift failed -->" + e.message)
                    ThreadPools.postToMain {
                        ToastHelper.showToast(e.message ?: "")
                    }
                    return
                }
                ThreadPools.postToMain {
                    if (response.isSuccessful) {
                        val code = response.body()?.code
                        Logger.i("gift_dialog", "response.code() -->$code" + response.body()?.msg)
                        if (0 == code) {
                            giftHelper.notifyGiveSuccess()
                            dismiss()
                        } else {
                            ToastHelper.showToast(response.body()?.msg ?: "")
                        }
                    }
                }
            }
        })
    }

    /**
     * Returns early when LiveActivity.micList is null, which leaves micAdapter uninitialized. Only
     * entries with status 2 are kept, each starting unchecked.
     */
    fun setupMicList() {
        val liveActivity = liveContext as LiveActivity
        if (null == liveActivity.micList) return
        val micBeans: List<MicBean> = liveActivity.micList!!.filter { micBean: MicBean -> micBean.status == 2 }
        for (i in micBeans.indices) {
            val selectableMic = SelectableMic()
            selectableMic.checked = false
            selectableMic.micBean = micBeans[i]
            micList.add(selectableMic)
        }
        micAdapter = MyMicAdapter()
        val linearLayoutManager = LinearLayoutManager(liveContext, LinearLayoutManager.HORIZONTAL, false)
        listMic.layoutManager = linearLayoutManager
        listMic.adapter = micAdapter
        micAdapter.notifyDataSetChanged()
    }

    /**
     * Horizontal list of recipients. The first row gets the home badge, and every other row shows
     * its seat number followed by 麦. A checked row shows the cover overlay and the blue avatar
     * stroke, while an unchecked row gets the grey stroke.
     */
    inner class MyMicAdapter : BaseAdapter<ViewHolder>() {
        override fun getItemCount(): Int {
            return micList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            Logger.i(javaClass.name, "onCreateViewHolder")
            return ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.layout_gift_mic_item, null, false)
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val selectableMic = micList[position]
            if (position == 0) {
                (holder.findView<View>(R.id.iv_tag) as TextView).setBackgroundResource(R.mipmap.ic_home)
            } else {
                (holder.findView<View>(R.id.iv_tag) as TextView).setBackgroundResource(R.drawable.circle_ff000000)
                (holder.findView<View>(R.id.iv_tag) as TextView).text = "${selectableMic.micBean.position}麦"
            }
            (holder.findView<View>(R.id.iv_cover) as ImageView).visibility =
                if (selectableMic.checked) View.VISIBLE else View.GONE
            holder.findView<ImageView>(R.id.iv_mic).loadImage(selectableMic.micBean.head_img_url)

            (holder.findView<View>(R.id.iv_mic) as CircleImageView).setStrokeColor(
                ResourceHelper.getColor(
                    if (selectableMic.checked) R.color.color_FF1AB5FF else R.color.color_FF837F9B
                )
            )
            // The listener captures this bind's position and is set again on each rebind.
            holder.itemView.setOnClickListener { v -> onMicItemClick(selectableMic, position, v) }
        }

        /**
         * The user's own seat is refused with a toast. After a toggle, allSelected is true only
         * when the single unchecked seat left is self. For example, with self plus two seats both
         * checked, the filter leaves one entry, self, so the result is true.
         */
        private fun onMicItemClick(selectableMic: SelectableMic, position: Int, v: View) {
            if (selectableMic.micBean.isSelf) {
                ToastHelper.showToast(ResourceHelper.getString(R.string.give_self))
                return
            }
            selectableMic.checked = !selectableMic.checked
            val filter = micList.filter { !it.checked }
            allSelected = filter.size == 1 && filter[0].micBean.isSelf
            tvMicAction.setText(if (allSelected) ResourceHelper.getString(R.string.text_cancel_all_mic) else ResourceHelper.getString(
                R.string.text_all_mic
            ))
            notifyItemChanged(position)
        }
    }

    /**
     * Single-select gift list whose cells reflect the state stored on each GiftListItem.
     */
    inner class MyAdapter : BaseAdapter<MyAdapter.GiftViewHolder>() {
        override fun getItemCount(): Int {
            return gifts.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
            Logger.i(javaClass.name, "onCreateViewHolder")
            return GiftViewHolder(
                LayoutInflater.from(context).inflate(R.layout.layout_gift_item, null, false)
            )
        }

        override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
            val giftListItem = gifts[position]
            Glide.with(context).load(giftListItem.img_s).into(holder.giftImage)
            holder.ydIcon.visibility = if (giftListItem.isFreeGift) View.GONE else View.VISIBLE
            holder.titleView.text = giftListItem.name
            // Free gifts show either the limit text, once cnt reaches max, or the current
            // countdown. Paid gifts show their price instead.
            if (giftListItem.isFreeGift) {
                holder.countView.text =
                    if (giftListItem.kind1.cnt >= giftListItem.kind1.max) ResourceHelper.getString(R.string.give_limit) else giftListItem.timerStr
            } else {
                holder.countView.text = giftListItem.price.toString()
            }
            holder.contentLayout.background = if (giftListItem.isCheck) ResourceHelper.getDrawable(
                R.drawable.border_ff1ab5ff_round4dp
            ) else null
            // The remaining count is visible only on free gifts.
            holder.cntView.text = giftListItem.kind1.cnt.toString()
            holder.cntView.visibility = if (giftListItem.isFreeGift) View.VISIBLE else View.GONE
            holder.contentLayout.setOnClickListener { v -> onItemClick(giftListItem, v) }
        }

        /**
         * A click on the gift that is already selected does nothing. Otherwise one pass clears the
         * old selection, marks the clicked item, redraws both rows and shows the clicked gift's
         * description. indexOf finds the first item equal to it.
         */
        private fun onItemClick(checkItem: GiftListItem, v: View) {
            if (!checkItem.isCheck) {
                for (i in gifts.indices) {
                    val item: GiftListItem = gifts[i]
                    if (item.isCheck) {
                        item.isCheck = false
                        notifyItemChanged(gifts.indexOf(item))
                    }
                    if (item == checkItem) {
                        item.isCheck = true
                        notifyItemChanged(gifts.indexOf(item))
                        tvGiftIntro.text = (item.desc)
                    }
                }
            }
        }

        /**
         * Looks up the child views once per holder so binding does not search the view tree again.
         */
        inner class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView
            val countView: TextView
            val giftImage: ImageView
            val ydIcon: ImageView
            val cntView: TextView
            val contentLayout: LinearLayout

            init {
                titleView = itemView.findViewById(R.id.tv_gift_title)
                countView = itemView.findViewById(R.id.tv_count)
                giftImage = itemView.findViewById(R.id.iv_gift)
                ydIcon = itemView.findViewById(R.id.iv_yd)
                cntView = itemView.findViewById(R.id.tv_cnt)
                contentLayout = itemView.findViewById(R.id.layout_content)
            }
        }
    }

    /**
     * Uses a 4-column grid in portrait and a horizontal list in landscape, matching the layout
     * picked in getLayoutId. setHasFixedSize lets changes to the items leave the RecyclerView's
     * own size unchanged. Removing the item animator makes the frequent tick updates redraw their
     * cells without a change animation.
     */
    fun setupGiftList() {
        mAdapter = MyAdapter()
        recyclerView.setHasFixedSize(true)
        val orientation = liveContext.resources.configuration.orientation
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            recyclerView.layoutManager = GridLayoutManager(context, 4)
        } else {
            recyclerView.layoutManager =
                LinearLayoutManager(liveContext, LinearLayoutManager.HORIZONTAL, false)
        }
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = null
    }
}
