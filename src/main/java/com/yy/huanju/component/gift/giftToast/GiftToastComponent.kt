/*
 * Shows pushed gift notifications in an auto-scrolling list inside a room screen. onCreateView
 * finds the list view, gives it a vertical layout manager and adapter, and makes taps open the
 * room's gift list screen. onViewCreated then subscribes to GiftPushController and replays its
 * current first item, and onDestroy unsubscribes. Every update goes through showSendGiftToast,
 * which reveals the list, swaps in the data and starts the scrolling.
 */
package com.yy.huanju.component.gift.giftToast

import android.content.Intent
import android.util.SparseArray
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.yy.huanju.R
import com.yy.huanju.chatroom.ChatroomGiftItem
import com.yy.huanju.chatroom.ChatroomGiftListActivity
import com.yy.huanju.component.bus.ComponentBusEvent
import com.yy.huanju.component.gift.GiftPushController
import com.yy.huanju.component.gift.IGiftNotifyUpdateListener
import com.yy.huanju.component.wrapper.IActivityServiceWrapper
import com.yy.huanju.manager.room.RoomSessionManager
import sg.bigo.common.AppContext
import sg.bigo.core.component.AbstractComponent
import sg.bigo.core.component.ComponentHost
import sg.bigo.core.component.registry.MutableRegistry
import sg.bigo.core.mvp.presenter.Presenter
import sg.bigo.log.Logger

class GiftToastComponent: AbstractComponent<Presenter, ComponentBusEvent, IActivityServiceWrapper>, IGiftToastComponent {
    constructor(iHelp: ComponentHost<*>) : super(iHelp)

    private var mAdapter: AutoScreenGiftAdapter? = null
    private var mRecyclerView: AutoScreenGiftRecyclerView? = null
    private val mGiftNotifyUpdateListener: IGiftNotifyUpdateListener = object : IGiftNotifyUpdateListener{
        override fun onUpdate(giftList: List<ChatroomGiftItem>?) {
            showSendGiftToast(giftList)
        }
    }

    override fun onCreateView() {
        // Nullable cast: when no view has this id, the field stays null and every later ?. call on
        // it is skipped.
        this.mRecyclerView = mActivityServiceWrapper.findViewById(R.id.layout_gift_notify) as AutoScreenGiftRecyclerView?
        val layoutManager = LinearLayoutManager(AppContext.getContext(), LinearLayoutManager.VERTICAL, false)
        mAdapter = AutoScreenGiftAdapter()
        this.mRecyclerView?.setLayoutManager(layoutManager)
        this.mRecyclerView?.setAdapter(mAdapter)
        this.mAdapter?.setClickLisener(View.OnClickListener {
            Logger.info(TAG, "go to ChatroomGiftListActivity")
            val currentRoom = RoomSessionManager.getInstance().currentRoom
            // Without a current room the tap is ignored and no screen opens.
            currentRoom ?: return@OnClickListener
            val intent = Intent(mActivityServiceWrapper.context, ChatroomGiftListActivity::class.java)
            intent.putExtra("room_id", currentRoom.roomId)
            intent.putExtra("room_name", currentRoom.name)
            intent.putExtra("owner_id", currentRoom.ownerUid)
            // Copied into an ArrayList because the intent extra takes that type; the mic seat uids
            // are sent under the admin_list key.
            val uidList = ArrayList<Int>()
            uidList.addAll(currentRoom.micSeatUids)
            intent.putIntegerArrayListExtra("admin_list", uidList)
            mActivityServiceWrapper.context.startActivity(intent)
        })
    }

    override fun onViewCreated() {
        // Subscribing before replaying the stored item means updates pushed from here on reach
        // this component.
        GiftPushController.addListener(mGiftNotifyUpdateListener)
        // Shows an item that arrived before this view existed, wrapped as a one-element list.
        GiftPushController.giftOrFaceFirstItem?.let {
            showSendGiftToast(mutableListOf(it))
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Undoes the subscription from onViewCreated so the controller no longer calls into this
        // destroyed component.
        GiftPushController.removeListener(mGiftNotifyUpdateListener)
    }

    override fun onEvent(event: ComponentBusEvent?, data: SparseArray<Any>?) {
        TODO("Not yet implemented")
    }

    override fun getEvents(): Array<ComponentBusEvent> {
        return arrayOf()
    }
    /**
     * A null list is ignored, but an empty one still makes the list visible. startAutoScroll does
     * nothing while a scroll chain is running, so new data during a run keeps the current timing,
     * while data arriving after the chain ended at the last item starts a new one.
     */
    private fun showSendGiftToast(giftList: List<ChatroomGiftItem>?){
        if (giftList == null) {
            return
        } else {
            mRecyclerView?.visibility = View.VISIBLE
            mAdapter?.setData(giftList)
            mRecyclerView?.startAutoScroll()
        }
    }

    override fun registerComponent(componentManager: MutableRegistry) {

    }

    override fun unregisterComponent(componentManager: MutableRegistry) {

    }

    companion object {
        const val TAG = "GiftToastComponent"
    }
}
