/*
 * Shows a two-column grid of the occupied mic seats from which an operator is picked. refreshMic
 * keeps only status-2 seats and copies them into mList, the list the adapter received in
 * onViewCreated. It also passes payType to the adapter and caches it so a later adapter gets it
 * too. The setVoice overloads find the row whose seat position matches and forward the value to
 * that row's PersonnelControlView.
 */
package com.calnelor.live.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import listener.OnSelectPersonnelListener
import com.calnelor.cloudgame.BaseFragment
import com.calnelor.cloudgame.live.R
import com.calnelor.cloudgame.live.databinding.FragmentPersonnelBinding
import com.calnelor.live.bean.MicBean

/**
 * description: 麦上用户列表，用于选择操作员
 */
class PersonnelFragment : BaseFragment() {

    private lateinit var binding: FragmentPersonnelBinding
    private var mAdapter: PersonnelAdapter? = null
    /**
     * Passed to the adapter by reference, so refreshMic changes it in place instead of replacing
     * it.
     */
    private val mList: MutableList<MicBean> = ArrayList()
    private var payType = 0
    /**
     * Read only in onViewCreated, so it must be assigned before the view is created to reach the
     * adapter.
     */
    var onSelectPersonnelListener: OnSelectPersonnelListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(LayoutInflater.from(requireContext()), R.layout.fragment_personnel, null, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once this is null, the adapter calls in refreshMic are skipped and setVoice returns at
        // once, until onViewCreated builds a new adapter.
        mAdapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = PersonnelAdapter(requireContext(), mList)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.recyclerView.adapter = mAdapter
        mAdapter?.displayMode = payType
        mAdapter?.selectionListener = onSelectPersonnelListener
    }

    val selectMic: MicBean?
        get() = mAdapter?.findSelectedBean()

    fun refreshMic(list: List<MicBean>, payType: Int): Int {
        val micList: MutableList<MicBean> = ArrayList()
        for (item in list) {
            if (item.status == 2) micList.add(item)
        }
        this.payType = payType
        mAdapter?.displayMode = payType
        mList.clear()
        mList.addAll(micList)
        mAdapter?.clearSelectionIfMissing()
        mAdapter?.notifyDataSetChanged()
        // Returns how many occupied seats were kept. For example, beans with statuses 1, 2 and 2
        // return 2.
        return micList.size
    }

    fun setVoice(position: Int, voiceValue: Int) {
        if (mAdapter == null) return
        for (index in mList.indices) {
            val node = mList[index]
            if (node.position == position) {
                // Each index in mList is also the adapter position, because the adapter shows that
                // same list. A row that is not laid out gives null, and the sample is dropped.
                val itemView = binding.recyclerView.layoutManager!!.findViewByPosition(index)
                val controlView = itemView?.findViewById<PersonnelControlView>(R.id.personnel_control_view)
                controlView?.setVoice(voiceValue)
                break
            }
        }
    }

    fun setVoice(position: Int, isVoice: Boolean) {
        if (mAdapter == null) return
        for (index in mList.indices) {
            val node = mList[index]
            if (node.position == position) {
                // Same lookup as the Int overload; only the call made on the found view differs.
                val itemView = binding.recyclerView.layoutManager!!.findViewByPosition(index)
                val controlView = itemView?.findViewById<PersonnelControlView>(R.id.personnel_control_view)
                controlView?.setVoice(isVoice)
                break
            }
        }
    }
}
