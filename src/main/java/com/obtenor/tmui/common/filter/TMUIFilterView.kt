/*
 * Lists filter items in a RecyclerView and tracks which ones are selected, in single, cancelable
 * single or multi-select mode. bindAdapter must run first, because it installs the adapter, picks
 * a flex-wrap or staggered grid layout and wires item clicks. A bindFilterData call then loads the
 * items and fixes the mode. Each click changes isSelected on a TMUIFilterBean, refreshes that row
 * and reports to viewListener.
 */
package com.obtenor.tmui.common.filter

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class TMUIFilterView : RecyclerView {

    private var moreFilterAdapter: TMUIFilterAdapter? = null

    var viewListener: TMUIFilterViewListener? = null

    var multiSelectMode = false
    private var cancelableWithSingleMode = false

    private var flowMode = false

    /**
     * Index of the selected item in single mode, -1 when none; only this class can write it.
     */
    var lastSelectedPos: Int = -1
        private set

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?)  : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        isNestedScrollingEnabled = false
    }

    /**
     * A passed-in adapter keeps any click listener it already has, because bindOnClick only
     * attaches one when none is set.
     */
    fun bindAdapter(
        spanCount: Int = 3,
        lastSelectedPos: Int = -1,
        adapter: TMUIFilterAdapter? = null
    ) {

        // Without an adapter argument, a fresh TMUIFilterAdapter(null) is created, so the data
        // methods below have an adapter once this has run.
        moreFilterAdapter = adapter?: TMUIFilterAdapter(null)

        if (flowMode) {
            layoutManager = FlexboxLayoutManager(context).apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
            }
        } else {
            layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        }

        this@TMUIFilterView.adapter = moreFilterAdapter
        bindOnClick()
        this@TMUIFilterView.lastSelectedPos = lastSelectedPos

    }

    private fun bindOnClick() {
        if (moreFilterAdapter?.onItemClickListener == null)
            moreFilterAdapter?.setOnItemClickListener { _, _, position ->
                if (multiSelectMode) {
                    val itemData = notifyMoreItemMultiMode(position)
                    viewListener?.onFilterSelected(position, itemData)
                } else {
                    notifyMoreItemSingleMode(position).let {
                        if (it.second == null)
                            return@let
                        viewListener?.onFilterSelected(it.first, it.second!!)
                    }
                }
            }
    }

    fun bindFilterDataSingleMode(
        filters: List<MultiItemEntity>
    ) {
        multiSelectMode = false
        cancelableWithSingleMode = false
        moreFilterAdapter?.setNewData(filters)
        // Re-marks the index remembered from bindAdapter or an earlier click, this time on the new
        // list's item at that index.
        if (lastSelectedPos >= 0)
            bindMoreItemSingleMode(lastSelectedPos, true)
    }

    fun bindFilterDataSingleModeCancelable(
        filters: List<MultiItemEntity>
    ) {

        // In cancelable mode, clicking the selected item again clears it instead of keeping it.
        cancelableWithSingleMode = true
        multiSelectMode = false
        moreFilterAdapter?.setNewData(filters)
        if (lastSelectedPos >= 0)
            bindMoreItemSingleMode(lastSelectedPos, true)

    }

    fun bindFilterDataMultiMode(
        filters: List<MultiItemEntity>
    ) {
        multiSelectMode = true
        // Multi mode keeps no single selection, so selection lives only in each bean's isSelected.
        lastSelectedPos = -1
        moreFilterAdapter?.setNewData(filters)
    }

    /**
     * Example: with 2 selected, clicking 5 selects 5, clears 2 and returns (5, bean5); in
     * cancelable mode, clicking 5 again toggles it off and returns (-1, bean5).
     */
    fun notifyMoreItemSingleMode(index: Int): Pair<Int, TMUIFilterBean?> {
        val data = if (cancelableWithSingleMode)
            notifyMoreItemMultiMode(index)
        else
            bindMoreItemSingleMode(index, true)
        val resultIndex = if (lastSelectedPos != index) {
            // When lastSelectedPos is -1, getOrNull finds no item, so nothing changes.
            bindMoreItemSingleMode(lastSelectedPos, false)
            index
        } else if (cancelableWithSingleMode)
            -1
        else index
        lastSelectedPos = resultIndex
        // 负数表示取消选中
        return Pair(resultIndex, data)
    }

    private fun bindMoreItemSingleMode(position: Int, isSelect: Boolean): TMUIFilterBean? {
        // getOrNull turns out-of-range positions, including -1, into null instead of throwing;
        // items that are not TMUIFilterBean are left untouched.
        val item = moreFilterAdapter?.data?.getOrNull(position)
        return if (item is TMUIFilterBean) {
            item.isSelected = isSelect
            getMoreFilterAdapter()?.notifyItemChanged(position)
            item
        } else
            null
    }

    fun notifyMoreItemMultiMode(position: Int): TMUIFilterBean? {
        val item = moreFilterAdapter?.data?.getOrNull(position)
        return if (item is TMUIFilterBean) {
            // Toggles rather than sets, so the same bean flips state on each call.
            item.isSelected = !item.isSelected
            getMoreFilterAdapter()?.notifyItemChanged(position)
            item
        } else
            null
    }

    fun getMoreFilterAdapter(): TMUIFilterAdapter? = moreFilterAdapter

}
