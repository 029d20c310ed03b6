/*
 * Sends gift-panel category clicks under a fixed event id, with action as a decimal string.
 */
package com.yy.huanju.statistics

/**
 * 礼物面板分类的点击打点。
 */
object GiftSortStatistics : IStatistics {
    override val eventId: String = "01010104"

    fun report(action: Int) {
        report(mutableMapOf("action" to action.toString()))
    }
}
