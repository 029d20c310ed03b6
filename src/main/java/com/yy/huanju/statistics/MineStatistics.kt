/*
 * Sends profile-page entry clicks under a fixed event id, with action and source as decimal
 * strings.
 */
package com.yy.huanju.statistics

/**
 * “我的”资料页各入口的点击打点：action 为入口，source 为进入来源。
 */
object MineStatistics : IStatistics {
    override val eventId: String = "01010101"

    fun report(action: Int, source: Int) {
        report(mutableMapOf("action" to action.toString(), "source" to source.toString()))
    }
}
