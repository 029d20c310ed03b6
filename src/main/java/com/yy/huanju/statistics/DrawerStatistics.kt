/*
 * Sends drawer events under one fixed event id. The action goes as a decimal string and the
 * red-point flag as "1" or "0".
 */
package com.yy.huanju.statistics

/**
 * 侧边栏打点：打开侧边栏，以及点击菜单项（带上该项是否有红点）。
 */
object DrawerStatistics : IStatistics {
    override val eventId: String = "01010103"

    fun report(action: Int) {
        report(mutableMapOf("action" to action.toString()))
    }

    fun report(action: Int, hasRedPoint: Boolean) {
        report(mutableMapOf("action" to action.toString(), "red_point" to (if (hasRedPoint) "1" else "0")))
    }
}
