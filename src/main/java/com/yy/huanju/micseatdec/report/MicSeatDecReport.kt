/*
 * Sends analytics events through BLiveStatSdk, all under one event id. Each overload always sends
 * the action code and adds its own optional fields, all as string values.
 */
package com.yy.huanju.micseatdec.report

import sg.bigo.sdk.blivestat.BLiveStatSdk

class MicSeatDecReport {

	companion object {
		fun report(action: Int) {
			BLiveStatSdk.getInstance().reportEvent("01011008", hashMapOf("action" to action.toString()))
		}

		fun report(action: Int, ownedFrameCnt: Int, currentFrame: String?, hasRedPoint: Boolean) {
			val map = hashMapOf<String, String>()
			map["action"] = action.toString()
			map["owned_frame_count"] = ownedFrameCnt.toString()
			// A null frame is sent as an empty string, because the map values cannot be null.
			map["current_frame"] = currentFrame.orEmpty()
			// The boolean is sent as "1" or "0".
			map["has_redpoint"] = if (hasRedPoint) "1" else "0"
			BLiveStatSdk.getInstance().reportEvent("01011008", map)
		}

		fun report(action: Int, previewFrame: String?) {
			val map = hashMapOf<String, String>()
			map["action"] = action.toString()
			map["preview_frame"] = previewFrame.orEmpty()
			BLiveStatSdk.getInstance().reportEvent("01011008", map)
		}
	}

}
