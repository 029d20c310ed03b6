/*
 * Sends party-page clicks under a fixed event id, with action as a decimal string and isNewUser as
 * "1" or "0".
 */
package com.yy.huanju.statistics

/**
 * 派对（房间列表）页的点击打点，带上是否新用户登录。
 */
object PartyStatistics : IStatistics {
    override val eventId: String = "01010102"

    fun report(action: Int, isNewUser: Boolean) {
        report(mutableMapOf("action" to action.toString(), "is_new_user" to (if (isNewUser) "1" else "0")))
    }
}
