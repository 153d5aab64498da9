/*
 * Hosts a RecyclerView of chat messages backed by the shared ChatAdapter.messages list, so entries
 * added elsewhere appear after a notify. The adapter exists only between onViewCreated and
 * onDestroyView; outside that span the refresh methods do nothing. Authorization taps flow from
 * MessageChatAdapter to the MessageControlView set by the owner. notifyDataSetChanged(applyId)
 * then marks the matching requests as granted.
 */
package com.calnelor.live.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.calnelor.cloudgame.BaseFragment
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.FragmentMessageBinding
import com.calnelor.live.ChatAdapter
import com.calnelor.live.FindRecyclerVisibleItemPosition
import com.calnelor.live.bean.ChatBean

class MessageFragment : BaseFragment() {

    /**
     * This is the same list object as ChatAdapter.messages, not a copy.
     */
    private val chatList: MutableList<ChatBean> =  ChatAdapter.messages
    private var mAdapter: MessageChatAdapter? = null

    private val findRecyclerVisibleItemPosition = FindRecyclerVisibleItemPosition()

    private lateinit var binding: FragmentMessageBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = inflater.inflate(R.layout.fragment_message, null, false)
        binding = FragmentMessageBinding.bind(layout)
        return layout
    }

    /**
     * chatBean isn't read; only what is already in chatList is shown. Without force, it scrolls to
     * the end only if the reader is near it. With 20 items and the last visible row at 17, 17 < 18
     * keeps the position; at 18 it scrolls to 19.
     */
    fun addChatMessage(chatBean: ChatBean,force:Boolean){
        mAdapter?.let {
            it.notifyDataSetChanged()
            var scroll = true
            if (!force) {
                val position =
                    findRecyclerVisibleItemPosition.getLastVisiblePosition()

                if (position < (it.itemCount - 2)) {//滚动显示到计算的位置
                    scroll = false
                }
            }

            if (scroll) {
                binding.recyclerView.scrollToPosition(it.itemCount-1)
            }
        }
    }

    fun notifyDataSetChanged(){
        mAdapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.recyclerView.removeOnScrollListener(findRecyclerVisibleItemPosition)
        mAdapter = null
        // Cleared along with the view, so setMessageControlView must be called again after the
        // view is recreated.
        messageControlView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter =
            MessageChatAdapter(requireContext(), chatList)
        binding.recyclerView.setHasFixedSize(false)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = mAdapter
        binding.recyclerView
            .addOnScrollListener(findRecyclerVisibleItemPosition)
        binding.recyclerView.scrollToPosition(mAdapter!!.itemCount-1)
        // Routes a successful grant to the control view, if one is set.
        mAdapter?.clickListener = { item ->
            messageControlView?.markEmpowered(item)
        }
    }


    private var messageControlView:MessageControlView? = null
    fun setMessageControlView(messageControlView: MessageControlView){
        this.messageControlView = messageControlView
    }

    /**
     * Marks every type 7 entry with this apply_id, duplicates included; with no match it only
     * redraws.
     */
    fun notifyDataSetChanged(applyId:Int){
        chatList.forEach{
            if (it.type == 7) //授权申请
            {
                if (it.apply_id == applyId)
                {
                    it.empowerState = 2
                }
            }
        }
        mAdapter?.notifyDataSetChanged()
    }
}
