/*
 * Turns in-room gift and face push notifications into models and history items and fans them out
 * to three groups of weakly held listeners. A push is used only if a current room exists and its
 * room id matches. Gift pushes produce a ChatroomGiftModel, sent to high-gift listeners (one per
 * recipient) or to common listeners, plus items that are added to the front of a bounded history.
 * Face pushes produce a common-listener model and replace a single newest face item that is kept
 * outside the history. init registers both push handlers; destroy unregisters them and clears the
 * history and the face item.
 */
package com.yy.huanju.component.gift

import com.yy.huanju.PushUICallBack
import com.yy.huanju.chatroom.ChatroomGiftItem
import com.yy.huanju.chatroom.ChatroomGiftModel
import com.yy.huanju.commonModel.bbst.ChatRoomNotifyLet
import com.yy.huanju.gift.LocalGiftManager
import com.yy.huanju.manager.room.RoomSessionManager
import com.yy.huanju.utils.collections.LimitSizeLinkedList
import com.yy.sdk.protocol.gift.GiveFaceNotification
import com.yy.sdk.protocol.gift.GiveGiftInHelloRoomNotificationV3
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import sg.bigo.log.Logger

object GiftPushController {

    const val TAG = "GiftPushController"

    private const val ROOM_GIFT_HISTORY_MAX_SIZE = 200


    /**
     * Listeners are held through WeakReference so this singleton does not keep them alive; cleared
     * references are pruned by add and remove and skipped by notify.
     */
    private val mRoomGiftListeners = CopyOnWriteArrayList<WeakReference<ICommonGiftRevListener>>()

    private val mHighGiftListeners = CopyOnWriteArrayList<WeakReference<IHighGiftRevListener>>()

    private val mGiftNotifyListeners = CopyOnWriteArrayList<WeakReference<IGiftNotifyUpdateListener>>()

    /**
     * Only the latest face item is kept, and it never enters the history, so giftOrFaceFirstItem
     * has to compare it with the history head.
     */
    private var mNewestRoomFaceGiftItem: ChatroomGiftItem? = null

    /**
     * Newest-first, because pushes are added at the front; its capacity is
     * ROOM_GIFT_HISTORY_MAX_SIZE.
     */
    private val mChatRoomGiftHistoryItems = LimitSizeLinkedList<ChatroomGiftItem>(ROOM_GIFT_HISTORY_MAX_SIZE)

    /**
     * 监听礼物
     */
    private val mGiftRevNotifyV3 = object : PushUICallBack<GiveGiftInHelloRoomNotificationV3>() {
        override fun onPushOnUIThread(v: GiveGiftInHelloRoomNotificationV3?) {
            // Ignores null pushes, pushes received with no current room, and pushes for another
            // room id.
            if (RoomSessionManager.getInstance().currentRoom != null && null != v && RoomSessionManager.getInstance().currentRoom?.roomId == v.roomId) {
                if (v.isHighGift) {
                    val len = v.toUids.size
                    // init(i) is called before each model is built, giving one onHighGiftRev call
                    // per entry in toUids; for example, 3 uids give 3 calls, and an empty list
                    // gives none while the history still updates.
                    for (i in 0 until len) {
                        v.init(i)
                        notifyHighGiftRev(generateFromNotify(v))
                    }
                } else {
                    notifyCommonGiftRev(generateFromNotify(v))
                }
                // High and common gifts alike go into the history and reach
                // IGiftNotifyUpdateListener.
                val items = ChatroomGiftItem.covertGiftNotify2Items(v)
                mChatRoomGiftHistoryItems.addFirst(items)
                notifyGiftNotifyUpdate(items)
            }
        }
    }

    fun init() {
        // mFaceRevNotify is declared further down, but object properties are all initialized on
        // first access, before init can run.
        ChatRoomNotifyLet.Inst().regPushHandler(mGiftRevNotifyV3)
        ChatRoomNotifyLet.Inst().regPushHandler(mFaceRevNotify)
    }

    /**
     * Registered listeners are left in place; only the push handlers, history and face item are
     * reset.
     */
    fun destroy() {
        ChatRoomNotifyLet.Inst().unregPushHandler(mGiftRevNotifyV3)
        ChatRoomNotifyLet.Inst().unregPushHandler(mFaceRevNotify)
        mChatRoomGiftHistoryItems.clear()
        mNewestRoomFaceGiftItem = null
    }

    /**
     * Returns whichever of the history head and the face item has the larger timeStamp, and ties
     * go to the face item; for example, gift 100 against face 100 returns the face. Face
     * timestamps are in seconds.
     */
    val giftOrFaceFirstItem: ChatroomGiftItem?
        get() {
            if (null == mNewestRoomFaceGiftItem) {
                return mChatRoomGiftHistoryItems.peek()
            }
            val giftItem = mChatRoomGiftHistoryItems.peek()
            if (null == giftItem) return mNewestRoomFaceGiftItem
            return if (giftItem.timeStamp > (if (mNewestRoomFaceGiftItem == null) 0L else mNewestRoomFaceGiftItem!!.timeStamp)) {
                giftItem
            } else mNewestRoomFaceGiftItem

        }

    /**
     * 监听表情
     */
    private val mFaceRevNotify = object : PushUICallBack<GiveFaceNotification>() {
        override fun onPushOnUIThread(response: GiveFaceNotification?) {
            if (RoomSessionManager.getInstance().currentRoom != null && null != response && RoomSessionManager.getInstance().currentRoom!!.roomId == response.room_id) {
                val generateModel = generateFaceModel(response)
                // The face item replaces the previous one; faces reach common listeners only,
                // never high-gift listeners.
                mNewestRoomFaceGiftItem = generateFaceItem(response)
                notifyCommonGiftRev(generateModel)

                if (mNewestRoomFaceGiftItem != null) {
                    notifyGiftNotifyUpdate(listOf(mNewestRoomFaceGiftItem!!))
                }
            }
        }
    }

    val chatRoomGiftHistory: ArrayList<ChatroomGiftItem>
        get() {
            // Returns a copy, so callers cannot change the internal history.
            return ArrayList(mChatRoomGiftHistoryItems)
        }


    /**
     * Duplicates are detected by identity. CopyOnWriteArrayList iterates over a snapshot, so
     * removing dead references inside the loop is allowed. Returning early on a duplicate leaves
     * any later dead references for a future call.
     */
    fun addListener(listener: ICommonGiftRevListener) {
        synchronized(mRoomGiftListeners) {
            // 不允许add相同的listener
            for (l in mRoomGiftListeners) {
                val handler = l.get()
                if (null == handler) {
                    mRoomGiftListeners.remove(l)
                } else if (handler === listener) {
                    return
                }
            }
            mRoomGiftListeners.add(WeakReference(listener))
        }
    }

    /**
     * Removes every entry matching cb by identity, together with any cleared references met on the
     * way.
     */
    fun removeListener(cb: ICommonGiftRevListener) {
        synchronized(mRoomGiftListeners) {
            for (l in mRoomGiftListeners) {
                val handler = l.get()
                if (null == handler) {
                    mRoomGiftListeners.remove(l)
                } else if (handler === cb) {
                    mRoomGiftListeners.remove(l)
                }
            }
        }
    }

    /**
     * Same duplicate and pruning rules as the common-gift overload.
     */
    fun addListener(listener: IHighGiftRevListener) {
        synchronized(mHighGiftListeners) {
            // 不允许add相同的listener
            for (l in mHighGiftListeners) {
                val handler = l.get()
                if (null == handler) {
                    mHighGiftListeners.remove(l)
                } else if (handler === listener) {
                    return
                }
            }
            mHighGiftListeners.add(WeakReference(listener))
        }
    }

    /**
     * Same removal rules as the common-gift overload.
     */
    fun removeListener(cb: IHighGiftRevListener) {
        synchronized(mHighGiftListeners) {
            for (l in mHighGiftListeners) {
                val handler = l.get()
                if (null == handler) {
                    mHighGiftListeners.remove(l)
                } else if (handler === cb) {
                    mHighGiftListeners.remove(l)
                }
            }
        }
    }

    /**
     * Same duplicate and pruning rules as the common-gift overload.
     */
    fun addListener(listener: IGiftNotifyUpdateListener) {
        synchronized(mGiftNotifyListeners) {
            // 不允许add相同的listener
            for (l in mGiftNotifyListeners) {
                val handler = l.get()
                if (null == handler) {
                    mGiftNotifyListeners.remove(l)
                } else if (handler === listener) {
                    return
                }
            }
            mGiftNotifyListeners.add(WeakReference(listener))
        }
    }

    /**
     * Same removal rules as the common-gift overload.
     */
    fun removeListener(cb: IGiftNotifyUpdateListener) {
        synchronized(mGiftNotifyListeners) {
            for (l in mGiftNotifyListeners) {
                val handler = l.get()
                if (null == handler) {
                    mGiftNotifyListeners.remove(l)
                } else if (handler === cb) {
                    mGiftNotifyListeners.remove(l)
                }
            }
        }
    }

    private fun generateFaceModel(response: GiveFaceNotification): ChatroomGiftModel {
        val model = ChatroomGiftModel()
        model.fromUid = response.from_uid
        // Expects at least one entry in to_uid; only the first recipient is kept.
        model.toUid = response.to_uid[0]
        model.giftTypeId = response.faceid
        model.giftCount = 1
        // revTime uses local receive time in milliseconds, while the face item uses seconds.
        model.revTime = System.currentTimeMillis()
        model.roomId = response.room_id
        // Type 3 marks a face, matching the type given to the face item.
        model.giftType = 3
        model.fromNickName = response.fromNickName
        model.toNickName = response.toNickName
        model.fromHeadIconUrl = response.fromHeadIconUrl
        model.toHeadIconUrl = response.toHeadIconUrl
        return model
    }

    private fun generateFaceItem(response: GiveFaceNotification): ChatroomGiftItem {
        val item = ChatroomGiftItem()
        item.fromUid = response.from_uid
        item.toUid = response.to_uid[0]
        item.giftType = response.faceid
        item.fromName = response.fromNickName
        item.toName = response.toNickName
        item.fromHeadIconUrl = response.fromHeadIconUrl
        item.toHeadIconUrl = response.toHeadIconUrl
        item.giftType = 3
        // Seconds, so it can be compared in giftOrFaceFirstItem.
        item.timeStamp = System.currentTimeMillis() / 1000
        // Name and icon come from the local face catalogue; if the lookup misses, they stay unset
        // and an error is logged.
        val facePacketInfo = LocalGiftManager.getInstance().indexFaceGift(response.faceid)
        if (null != facePacketInfo) {
            item.giftName = facePacketInfo.name
            item.giftIconUrl = facePacketInfo.img_url
        } else {
            Logger.error(TAG, "FacePacketInfo is null : response.faceid : ${response.faceid}")
        }
        return item
    }

    private fun generateFromNotify(v: GiveGiftInHelloRoomNotificationV3): ChatroomGiftModel {
        val pg = ChatroomGiftModel()
        pg.fromUid = v.fromUid
        // The first recipient becomes toUid; the full list is carried in toUidList.
        pg.toUid = v.toUids[0]
        pg.giftTypeId = v.vgiftTypeId
        pg.giftCount = v.vgiftCount
        pg.revTime = v.receiveTime
        pg.fromNickName = v.fromNickName
        pg.toNickName = v.toNickName
        pg.fromHeadIconUrl = v.fromHeadIconUrl
        pg.toHeadIconUrl = v.toHeadIconUrl
        pg.toUidList = v.toUids
        pg.mapUid2NickName = v.mapUid2NickName
        pg.mapUid2Avatar = v.mapUid2Avatar
        // Maps showType to giftType: 1 becomes 4 with an animation url, 2 becomes 5 with an
        // animation and an mp4 url, and any other value becomes 1 with no urls.
        when (v.showType) {
            1 -> {
                pg.giftType = 4
                pg.aniUrl = v.getAniUrl()
            }
            2 -> {
                pg.giftType = 5
                pg.aniUrl = v.getAniUrl()
                pg.mp4Url = v.getMP4Url()
            }
            else -> pg.giftType = 1
        }
        return pg
    }

    /**
     * Iterates a snapshot without locking; cleared references are skipped but not removed here.
     */
    private fun notifyCommonGiftRev(notify: ChatroomGiftModel) {
        for (l in mRoomGiftListeners) {
            val listener = l.get() ?: continue
            listener.onCommonGiftRev(notify)
        }
    }

    private fun notifyHighGiftRev(notify: ChatroomGiftModel) {
        for (l in mHighGiftListeners) {
            val listener = l.get() ?: continue
            listener.onHighGiftRev(notify)
        }
    }

    private fun notifyGiftNotifyUpdate(item: List<ChatroomGiftItem>) {
        for (l in mGiftNotifyListeners) {
            val listener = l.get() ?: continue
            listener.onUpdate(item)
        }
    }

    interface ICommonGiftRevListener {
        fun onCommonGiftRev(notify: ChatroomGiftModel?)
    }
}
