/*
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (the 2.x-style package that the code
 * imports, not served in that form): an item that tells its view type.
 */
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
