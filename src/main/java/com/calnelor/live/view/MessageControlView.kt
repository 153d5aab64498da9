/*
 * A floating chat-and-members panel. setupTabs must run first, because it fills fragmentList, and
 * every other method casts that list by index. Each incoming chat message goes through
 * showChatMessage to a one-line recent-message ticker, an authorize button for type 7 messages,
 * and the message page's list. A successful authorization comes back through EmpowerCallback to
 * markEmpowered. The toggle button shrinks the panel to its title height and later restores the
 * saved height; the title area can be dragged, and on release the position is clamped to the
 * screen.
 */
package com.calnelor.live.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import app.network.ToastCallback
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.ViewMessageControlBinding
import com.calnelor.live.ChatAdapter
import com.calnelor.live.base.MyFragmentPagerAdapter
import com.calnelor.live.bean.ChatBean
import com.calnelor.live.bean.GiveControlReq
import com.calnelor.live.bean.MicBean
import app.live.room.RequestHelper
import kotlin.math.max
import kotlin.math.min

class MessageControlView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val binding: ViewMessageControlBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_message_control, this, true)

    /**
     * Index 0 is always a MessageFragment; index 1 is a PersonnelFragment only when setupTabs got
     * showMembers true. Until setupTabs runs, any access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragmentList: Array<Fragment>

    /**
     * Whether the self-microphone row is wanted; flipped by ivExpand and applied again whenever
     * the collapsed panel is reopened.
     */
    private var expanded = false


    /**
     * The button's tag keeps the apply_id of the message last shown, so updateEmpowerState and
     * markEmpowered change the button only when their id matches that message.
     */
    fun showChatMessage(chatBean: ChatBean, scroll: Boolean) {
        binding.tvRecentMessage.setText(chatBean.getMessageChatAdapterContentSpannable())
        // 授权
        if (chatBean.type == 7) {
            // State 1 marks the request as pending; markEmpowered later sets it to 2.
            chatBean.empowerState = 1;
            binding.tvEmpowerMc.text = "授权"
            binding.tvEmpowerMc.setBackgroundResource(R.drawable.shape_fc9918_r)
            binding.tvEmpowerMc.tag = chatBean.apply_id
            binding.tvEmpowerMc.visibility = View.VISIBLE
            binding.tvEmpowerMc.setOnClickListener({
                RequestHelper().giveControl(GiveControlReq(chatBean.apply_id), EmpowerCallback(this@MessageControlView, chatBean))
            })
        } else {
            // With tag 0, a later id comparison only matches an apply id of 0.
            binding.tvEmpowerMc.tag = 0
            binding.tvEmpowerMc.visibility = View.GONE
            binding.tvEmpowerMc.setOnClickListener(null)
        }


        (fragmentList[0] as MessageFragment).addChatMessage(chatBean, scroll)
    }

    fun setMicVolume(userId: Int, volume: Int) {
        // The members page exists only when showMembers was true, so both voice setters skip the
        // call otherwise.
        if (fragmentList.size > 1) {
            (fragmentList[1] as PersonnelFragment).setVoice(userId, volume)
        }
    }

    fun setMicSpeaking(userId: Int, speaking: Boolean) {
        if (fragmentList.size > 1) {
            (fragmentList[1] as PersonnelFragment).setVoice(userId, speaking)
        }
    }

    fun updateEmpowerState(empowerApplyId: Int) {
        // A tag that is not an Int counts as 0. The message list is refreshed with the id even
        // when the button shows another message.
        if (empowerApplyId == (binding.tvEmpowerMc.tag as? Int ?: 0)) {
            binding.tvEmpowerMc.text = "已授权"
            binding.tvEmpowerMc.setOnClickListener(null)
            binding.tvEmpowerMc.setBackgroundResource(R.drawable.shape_ad6405_r)
        }

        (fragmentList[0] as MessageFragment).notifyDataSetChanged(empowerApplyId)
    }

    /**
     * Reached from EmpowerCallback once the giveControl request succeeds for this message.
     */
    fun markEmpowered(chatBean: ChatBean) {
        if (chatBean.apply_id == (binding.tvEmpowerMc.tag as? Int ?: 0)) {
            binding.tvEmpowerMc.text = "已授权"
            binding.tvEmpowerMc.setOnClickListener(null)
            binding.tvEmpowerMc.setBackgroundResource(R.drawable.shape_ad6405_r)
        }
        chatBean.empowerState = 2;


        (fragmentList[0] as MessageFragment).notifyDataSetChanged()
    }

    fun setupTabs(fragmentManager: FragmentManager, showMembers: Boolean) {

        fragmentList = if (showMembers) {
            arrayOf(
                    MessageFragment(),
                    PersonnelFragment())
        } else {
            arrayOf(
                    MessageFragment()
            )
        }
        (fragmentList.get(0) as MessageFragment).setMessageControlView(this)
        // On the first tap, width and height are still 0, so the title bar's size is cached;
        // onTouchEvent uses these values for its hit test and its screen clamping.
        binding.ivToggle.setOnClickListener {
            if (width == 0) {
                width = binding.llTitleMc.width
                height = binding.llTitleMc.height
            }
            val layoutParams = binding.llRoot.layoutParams
            val visibility = binding.llContentMc.visibility
            if (visibility == View.VISIBLE) {
                binding.ivToggle.setImageResource(R.mipmap.ic_open)
                binding.llContentMc.visibility = View.GONE
                binding.llSelfMicrophoneMc.visibility = View.GONE
                binding.llTitleMc.visibility = View.GONE
                binding.llChatMc.visibility = View.VISIBLE
                // The full height is saved before shrinking, so the else branch can restore it.
                expandedHeight = binding.llRoot.height
                layoutParams.height = binding.llTitleMc.height
                // Posted so the ticker measures its text after the new layout pass, not before.
                binding.tvRecentMessage.post {
                    binding.tvRecentMessage.computeMetrics()
                    binding.tvRecentMessage.startScroll()
                }
            } else {
                binding.ivToggle.setImageResource(R.mipmap.ic_stow1)
                binding.llContentMc.visibility = View.VISIBLE
                binding.llTitleMc.visibility = View.VISIBLE
                binding.llChatMc.visibility = View.GONE
                // Reopening brings the self-microphone row back only if ivExpand had left it
                // expanded.
                binding.llSelfMicrophoneMc.visibility = if (!expanded) View.GONE else View.VISIBLE
                layoutParams.height = expandedHeight
                binding.tvRecentMessage.post { binding.tvRecentMessage.stopScroll() }
            }
            binding.llRoot.setLayoutParams(layoutParams)
        }
        // The context must be a FragmentActivity, or this cast throws.
        val viewPagerAdapter = MyFragmentPagerAdapter(context as FragmentActivity, fragmentList)
        binding.viewPager.setAdapter(viewPagerAdapter)

        if (showMembers) {
            binding.tabLayout.setViewPager(binding.viewPager, arrayOf("消息", "成员"))
        } else {
            binding.tabLayout.setViewPager(binding.viewPager, arrayOf("消息"))

        }

        // Unregistered in onDetachedFromWindow, so the view pager does not keep calling this view
        // after detach.
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)

        binding.ivExpand.setOnClickListener {
            expanded = !expanded

            if (expanded) {
                binding.ivExpand.setImageResource(R.mipmap.ic_stow)
                binding.llSelfMicrophoneMc.visibility = View.VISIBLE
            } else {
                binding.ivExpand.setImageResource(R.mipmap.ic_menu1)
                binding.llSelfMicrophoneMc.visibility = View.GONE
            }
        }

        // Selecting a member shows that member's controls; deselecting goes back to the "pick a
        // member" hint.
        if (fragmentList.size > 1) {
            (fragmentList[1] as PersonnelFragment).onSelectPersonnelListener = { bean, selected ->
                if (selected) {
                    bindMicControl(bean)
                } else {
                    binding.llMicrophoneControlMc.visibility = View.GONE
                    binding.tvSeletcMemberHintMc.visibility = View.VISIBLE
                }
            }
        }

        binding.close.setOnClickListener {
            if (context is Activity) {
                (context as Activity).onBackPressed()
            }
        }

        // Replays the newest message from the shared ChatAdapter list, so a freshly set-up panel
        // shows the latest chat at once.
        if (ChatAdapter.messages.size > 0) {
            showChatMessage(ChatAdapter.messages.get(ChatAdapter.messages.size - 1), true)
        }

    }

    fun bindMicControl(data: MicBean) {
        binding.llMicrophoneControlMc.visibility = View.VISIBLE
        binding.tvSeletcMemberHintMc.visibility = View.GONE
        // The control button appears if the member may be granted control or has a pending
        // request. A pending request makes it a grant action; otherwise it is a revoke action.
        binding.tvControlMc.visibility = if (data.grant_control_priv || data.applyControlBean != null) View.VISIBLE else View.GONE
        if (data.applyControlBean != null) {
            binding.tvControlMc.text = "授予控制权"
        } else {
            binding.tvControlMc.text = "收回控制权"
        }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // This fires repeatedly during a swipe, with position as the leftmost visible page. While
        // moving from page 0 toward page 1, it reports 0 until the pager settles on 1.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (position == 0) {
                binding.llMicrophoneControlMc.visibility = View.GONE
                binding.tvSeletcMemberHintMc.visibility = View.GONE
                binding.llContainer.visibility = View.VISIBLE
            } else {
                updateControlState()
                binding.llContainer.visibility = View.GONE
            }
        }
    }

    // 成员切换
    fun updateControlState() {
        // The cast needs the members page, so this must not run when setupTabs had showMembers
        // false.
        val personnelFragment = fragmentList[1] as PersonnelFragment
        if (binding.viewPager.getCurrentItem() == 1) {
            val selectMic = personnelFragment.selectMic
            if (selectMic == null) {
                binding.tvSeletcMemberHintMc.visibility = View.VISIBLE
                binding.llMicrophoneControlMc.visibility = View.GONE
            } else {
                bindMicControl(selectMic)
            }
        }
    }

    fun refreshMemberTab(list: List<MicBean>, selectMicId: Int) {
        // One is subtracted from refreshMic's result. For example, a return of 4 gives the title
        // "成员(3)", and a return of 1 gives plain "成员".
        val count = (fragmentList[1] as PersonnelFragment).refreshMic(list, selectMicId) - 1
        updateControlState()
        binding.tabLayout.getTitleView(1).setText(StringBuilder().append("成员").append(if (count === 0) "" else "($count)").toString())
    }

    fun setOnControlClickListeners(onClickTackBackMic: (MicBean?) -> Unit, onClickTackBackControl: (TextView, MicBean) -> Unit) {
        // Both listeners do nothing while no member is selected in the members page.
        binding.tvNotSpeak.setOnClickListener {
            val mic = (fragmentList[1] as PersonnelFragment).selectMic ?: return@setOnClickListener
            onClickTackBackMic(mic)
        }

        binding.tvControlMc.setOnClickListener {
            val mic = (fragmentList[1] as PersonnelFragment).selectMic ?: return@setOnClickListener
            onClickTackBackControl(binding.tvControlMc, mic)
        }
    }

    /**
     * The last raw screen position, used to turn each move event into a pixel delta.
     */
    private var lastX = 0
    private var lastY = 0

    /**
     * The title bar size cached by the toggle button; it stays 0 until the first toggle.
     */
    private var width = 0
    private var height = 0
    private var expandedHeight = 0

    // 按住标题栏拖动，松手后限制在屏幕内
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A down event whose y is above the title height is claimed by returning true, so the
        // following moves and the release come here. Moves shift the view with layout() by the
        // finger's delta. On release, the current position becomes margins, so the next layout
        // pass keeps it.
        event?.let {
            when (event.action) {

                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    if (event.y < height) {
                        return true;
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val deltaX = event.rawX.toInt() - lastX
                    val deltaY = event.rawY.toInt() - lastY

                    val l = left + deltaX
                    val r = right + deltaX
                    val t = top + deltaY
                    val b = bottom + deltaY

                    layout(l, t, r, b)
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                }
                MotionEvent.ACTION_UP -> {

                    // This requires the parent to be a RelativeLayout, or the cast throws.
                    val layoutParams = layoutParams as RelativeLayout.LayoutParams
                    // For example, with a screen width of 1080, a width of 400 and left at 900,
                    // the left margin becomes min(900, 680) = 680. A negative left becomes 0.
                    layoutParams.setMargins(
                            min(max(0, left), resources.displayMetrics.widthPixels - width),
                            min(max(0, top), resources.displayMetrics.heightPixels - height),
                            0, 0)
                    setLayoutParams(layoutParams)
                }

            }
            return super.onTouchEvent(event)
        }
        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        super.onDetachedFromWindow()
    }


    /**
     * Exposes child views so the host can read the input text and attach its own send and
     * microphone handlers.
     */
    val etContent: EditText
        get() = binding.etContentMc


    val tvMicControl: TextView
        get() = binding.tvMicControlMc


    val tvSend: TextView
        get() = binding.tvSendMc


    /**
     * Keeps the panel and the message the request was made for, so that a success marks exactly
     * that message as authorized.
     */
    class EmpowerCallback(
            private val view: MessageControlView,
            private val messageBean: ChatBean
    ) : ToastCallback<Boolean>() {

        fun onResult(any: Boolean?) {
            view.markEmpowered(messageBean)
        }

        override fun onSuccess(any: Boolean?) {
            onResult(any)
        }
    }

}
