/*
 * Holds one line of scrolling carousel text plus an optional avatar URL, and always reports the
 * same fixed list item type.
 */
package com.lorvelia.api.entity.company

import com.chad.library.adapter.base.entity.MultiItemEntity

data class DetailMarqueeItem(
    var carouselTxt: String,
    var userHeadUrl: String = "",
): MultiItemEntity {

    companion object {
        const val TYPE_STYLE_MARQUEE = 1001
    }

    override val itemType: Int
        get() = TYPE_STYLE_MARQUEE

}
