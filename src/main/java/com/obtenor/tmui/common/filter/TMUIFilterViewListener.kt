package com.obtenor.tmui.common.filter

/**
 * Told of each tap on a filter item; a negative position means a cancelable selection was undone.
 */
interface TMUIFilterViewListener {
    fun onFilterSelected(position: Int, filterBean: TMUIFilterBean?)
}
