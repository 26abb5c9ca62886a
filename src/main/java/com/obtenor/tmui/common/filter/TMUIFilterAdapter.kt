/*
 * Binds the text view of the tmui_filter_item layout: a TMUIFilterBean sets its text and the
 * view's selected state from the bean.
 */
package com.obtenor.tmui.common.filter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obtenor.tmui.common.R

/**
 * Shows each TMUIFilterBean as a text that looks selected while its bean is.
 */
open class TMUIFilterAdapter(data: List<MultiItemEntity>?) :
    BaseQuickAdapter<MultiItemEntity, BaseViewHolder>(R.layout.tmui_filter_item, data) {

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        val text = helper.getView<TextView>(R.id.tmui_filter_item_text)
        // Other item types leave the recycled view showing whatever it was last bound to.
        if (item is TMUIFilterBean) {
            text.text = item.value
            text.isSelected = item.isSelected
        }
    }
}
