/*
 * Answers the web page's getRoomInfo call with details of the room the session manager holds as
 * current. Text fields are URL-encoded twice before they go into the JSON, and a missing room
 * produces error code -1 instead of a payload.
 */
package com.yy.huanju.webcomponent.jsnativemethod

import com.yy.huanju.manager.room.RoomSessionManager
import com.yy.huanju.webcomponent.jsbridge.IWebComponentProvider
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.json.JSONObject
import sg.bigo.hello.room.RoomInfo2
import sg.bigo.web.jsbridge.core.JsObserver

class JSNativeGetRoomInfo(webComponentProvider : IWebComponentProvider) : JSNativeBase(webComponentProvider) {

    private val ERROR_NOT_ROOM_INFO = -1

    override fun handleMethodCall(params: JSONObject, callback: JsObserver?) {
        // The error path below is taken when currentRoom is null.
        val roomInfo: RoomInfo2? = RoomSessionManager.getInstance().currentRoom
        roomInfo?.let {
            val jsonObject =  JSONObject()
            // The room id is sent as a JSON string, not a number.
            jsonObject.put("roomId", it.roomId.toString())
            // owner uid is reported as an unsigned value
            jsonObject.put("roomOwnerUid", it.ownerUid.toUInt().toString())
            it.name?.let {
                try {
                    // The name is encoded twice, so a space becomes "+" and then "%2B", and "é"
                    // becomes "%C3%A9" and then "%25C3%25A9". If encoding throws, roomName is left
                    // out of the JSON entirely.
                    val nameEncode = URLEncoder.encode(it, "UTF-8")
                    val encodeName = URLEncoder.encode(nameEncode, "UTF-8")
                    jsonObject.put("roomName", encodeName)
                } catch (e: UnsupportedEncodingException) {
                }
            }?:let {
                jsonObject.put("roomName", "")
            }
            it.topic?.let {
                try {
                    // The topic goes through the same double UTF-8 URL-encoding as the name. On a
                    // failure the roomTopic key is omitted.
                    val urlEncode = URLEncoder.encode(it, "UTF-8")
                    val encodeUrl = URLEncoder.encode(urlEncode, "UTF-8")
                    jsonObject.put("roomTopic", encodeUrl)
                } catch (e: UnsupportedEncodingException) {
                }
            }?: let {
                jsonObject.put("roomTopic", "")
            }
            jsonObject.put("roomUserCount", it.userCount)
            jsonObject.put("roomFlag", it.flag)
            callBackSuccess(callback, jsonObject)
        } ?: let {
            callBackErrorCode(callback, ERROR_NOT_ROOM_INFO)
        }
    }

    override fun getMethodName(): String {
        return "getRoomInfo"
    }
}
