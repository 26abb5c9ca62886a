package com.obtenor.tmui.common.filter

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One filter choice: the text it shows and whether it is selected.
 */
class TMUIFilterBean(
    var value: String = "",
    var isSelected: Boolean = false,
) : MultiItemEntity {

    override val itemType: Int
        get() = TYPE_FILTER

    companion object {
        const val TYPE_FILTER = 1
    }
}
