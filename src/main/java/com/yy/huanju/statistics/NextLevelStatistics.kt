/*
 * Sends level-up guide events under a fixed event id, with action and type as decimal strings.
 */
package com.yy.huanju.statistics

/**
 * 等级升级引导的打点：action 为操作，type 为引导类型。
 */
object NextLevelStatistics : IStatistics {
    override val eventId: String = "01010105"

    fun report(action: Int, type: Int) {
        report(mutableMapOf("action" to action.toString(), "type" to type.toString()))
    }
}
