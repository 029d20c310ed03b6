/*
 * Sends mic-seat statistics through the BLiveStatSdk singleton under one shared event id. Every
 * value is turned into a string before it goes into the map.
 */
package com.yy.huanju.chatroom

import sg.bigo.sdk.blivestat.BLiveStatSdk

class MicSeatReport {
    companion object {
        fun report3(action: Int, opType: Int, micCnt: Int) {
            val sdk = BLiveStatSdk.getInstance()
            val map = HashMap<String, String>()
            map.put("action", action.toString())
            map.put("op_type", opType.toString())
            map.put("mic_cnt", micCnt.toString())
            sdk.reportEvent("01011009", map)
        }

        /**
         * Reports the same event as report3, only without the mic_cnt field.
         */
        fun report4(action: Int, opType: Int) {
            val sdk = BLiveStatSdk.getInstance()
            val map = HashMap<String, String>()
            map.put("action", action.toString())
            map.put("op_type", opType.toString())
            sdk.reportEvent("01011009", map)
        }

    }
}
