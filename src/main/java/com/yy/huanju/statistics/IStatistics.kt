/*
 * The default report sends the implementer's eventId with the map through BLiveStatSdk.
 */
package com.yy.huanju.statistics

import sg.bigo.sdk.blivestat.BLiveStatSdk

interface IStatistics {
    val eventId: String

    fun report(map: MutableMap<String, String>) {
        BLiveStatSdk.getInstance().reportEvent(eventId, map)
    }
}
