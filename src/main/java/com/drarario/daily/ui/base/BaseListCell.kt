package com.drarario.daily.ui.base

import android.view.View

/**
 * One row type of a BaseListDataAdapter: it names its layout, finds its child views once after
 * inflation, and is then bound to the item at each position it shows.
 */
interface BaseListCell<T> {

    /** Layout resource inflated for this cell. */
    fun getCellResource(): Int

    /** Called once with the inflated layout, before any setData. */
    fun initialChildViews(view: View?)

    /** Binds the item at position; model is null only if the position has no item. */
    fun setData(model: T?, position: Int)
}
