/*
 * Keeps a row of filter tabs in step with a filter window: bound TextViews and their default
 * titles share an index, and build() gives each tab its title and a click handler. A click selects
 * or clears a tab, tells the OnTabSelectedListener, and collapses the AppBarLayout. The request to
 * open the filter window waits in needPopUpAfterAnimation until the app bar reports COLLAPSED, so
 * the window appears once the collapse ends. onFilterSelected then writes the chosen value into
 * the tab that opened it.
 */
package com.obtenor.tmui.common.filter

import android.util.SparseIntArray
import android.view.View
import android.widget.TextView

import com.google.android.material.appbar.AppBarLayout

/**
 * 筛选状态管理
 */
class TMUIFilterTabStateUtil {
    private val mViews = mutableListOf<TextView>()
    private val defaultTitles = mutableListOf<String>()
    var mAppBarLayout: AppBarLayout? = null
    var lastClickTime = 0L

    /**
     * Starts as COLLAPSED, so with no app bar set the window is requested directly from the click.
     */
    private var currentAppBarState: TMUIAppBarStateChangeListener.State =
        TMUIAppBarStateChangeListener.State.COLLAPSED

    /**
     * 是否需要 appBar 收起动画结束后弹出 window
     * FilterView click -> true
     * popFilterWindowAfterAppBarAnimation -> false
     */
    private var needPopUpAfterAnimation = false

    var tabStateChangeListener: OnTabSelectedListener? = null

    /**
     * Maps tab index to the chosen filter position; a choice made while no tab is current is
     * stored under key -1.
     */
    var selectPositions = SparseIntArray()

    /**
     * 当前 click 的 view 对应的下标
     */
    var currentPosition = -1
        private set

    /**
     * List order gives each tab its index; every view must be bound before build().
     */
    fun bindViews(
        mView: TextView,
        defaultTitle: String = "",
    ): TMUIFilterTabStateUtil {
        mViews.add(mView)
        defaultTitles.add(defaultTitle)
        return this
    }

    fun getViewList(): MutableList<TextView> {
        return mViews
    }

    fun bold(
        view: TextView,
        bold: Boolean,
    ) {
        view.paint.isFakeBoldText = bold
    }

    /**
     * Selection is matched by view id, so tabs need distinct ids for only one of them to be
     * highlighted.
     */
    fun setSelected(id: Int) {
        if (mViews.isEmpty()) return
        mViews.forEach {
            it.isSelected = (it.id == id)
            bold(it, it.id == id)
        }
    }

    fun clearSelect() {
        if (mViews.isEmpty()) return
        mViews.forEach {
            it.isSelected = false
            bold(it, false)
        }
    }

    fun resetSelectText(index: Int) {
        mViews.getOrNull(index)?.let { view ->
            val sequence = defaultTitles.getOrNull(index) ?: ""
            view.text = sequence
        }
    }

    fun onStateChange(filterVisibility: Boolean) {
        if (!filterVisibility) {
            clearSelect()
        }
    }

    /**
     * A position below 0 restores the default title; with currentPosition -1 the choice is
     * recorded but no tab text changes.
     */
    fun onFilterSelected(
        position: Int,
        filterBean: TMUIFilterBean?,
    ) {
        selectPositions.put(currentPosition, position)
        mViews.getOrNull(currentPosition)?.let { view ->
            val sequence =
                if (position < 0) {
                    defaultTitles.getOrNull(currentPosition) ?: ""
                } else {
                    filterBean?.value ?: ""
                }
            view.text = sequence
        }
    }

    fun build() {
        mAppBarLayout?.addOnOffsetChangedListener(object : TMUIAppBarStateChangeListener() {
            override fun onStateChanged(
                appBarLayout: AppBarLayout?,
                state: TMUIAppBarStateChangeListener.State,
            ) {
                currentAppBarState = state
                popFilterWindowAfterAppBarAnimation()
            }
        })

        mViews.forEachIndexed { index, view ->
            val title = defaultTitles.getOrNull(index) ?: ""
            view.text = title
            view.visibility = View.VISIBLE
            view.setOnClickListener {
                val currentClickTime = System.currentTimeMillis()
                // Clicks within 500 ms of the last accepted click are dropped.
                if (currentClickTime - lastClickTime > 500) {
                    lastClickTime = currentClickTime
                    currentPosition =
                        if (it.isSelected) {
                            -1
                        } else {
                            index
                        }

                    // Clicking the already selected tab only reports onTabClear; this handler does
                    // not unselect it.
                    if (it.isSelected) {
                        tabStateChangeListener?.onTabClear()
                    } else {
                        tabStateChangeListener?.onTabSelected(index, view)
                        setSelected(view.id)
                        needPopUpAfterAnimation = true
                        popFilterWindowAfterAppBarAnimation()
                    }
                    // 收起 AppBar
                    mAppBarLayout?.setExpanded(false, true)
                }
            }
        }
    }

    /**
     * The window opens at most once per click: the request waits while the app bar is not
     * COLLAPSED, onStateChanged calls this again on each state change, and the flag is cleared
     * once the request is made.
     */
    private fun popFilterWindowAfterAppBarAnimation() {
        if (needPopUpAfterAnimation && currentAppBarState == TMUIAppBarStateChangeListener.State.COLLAPSED) {
            tabStateChangeListener?.popFilterWindow()
            needPopUpAfterAnimation = false
        }
    }

    interface OnTabSelectedListener {
        fun onTabSelected(
            position: Int,
            view: TextView,
        )

        fun onTabClear()

        fun popFilterWindow()
    }
}
