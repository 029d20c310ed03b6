/*
 * Shows a bottom dialog where the user picks a gift, a count and recipients from the mic-seat
 * users, then passes that choice to a GiftSelectListenerV2. onViewCreated fills the recipient
 * avatar row through performTopbar, adds a tabbed pager of gift pages, and wires the money bar,
 * count picker, all-mic toggle and send button. The recipient list giveUid is shared by
 * setGiveUid, the avatar adapter callback, the all-mic toggle and the send handler, while the
 * companion LiveData mCurrentSelected holds the chosen gift and its page across instances. The
 * setters should be called before the view is created. The gift listener and stat page id are
 * registered in onCreate and released in onDetach and onDestroy.
 */
package com.yy.huanju.gift.halfscreen

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.yy.huanju.R
import com.yy.huanju.bigostat.BigoStatUtil
import com.yy.huanju.commonModel.OsUtil
import com.yy.huanju.commonModel.cache.InfoCacheBaseUtil
import com.yy.huanju.commonModel.cache.UserHeadIconUtil
import com.yy.huanju.commonView.BaseActivity
import com.yy.huanju.commonView.FragmentContainerActivity
import com.yy.huanju.datatypes.EnhanceSparseArray
import com.yy.huanju.gift.GiftSelectListenerV2
import com.yy.huanju.gift.LocalGiftManager
import com.yy.huanju.gift.adapter.UserAvatarListAdapter
import com.yy.huanju.gift.model.CurrentSelectedGift
import com.yy.huanju.gift.view.GiftBoardMoneyAndRechargeBar
import com.yy.huanju.gift.view.GiftNumberPicker
import com.yy.huanju.manager.micseat.MicSeatManager
import com.yy.huanju.manager.micseat.SimpleMicSeatInfo
import com.yy.huanju.outlets.ConfigLet
import com.yy.huanju.outlets.HelloApp
import com.yy.huanju.outlets.YYGlobals
import com.yy.huanju.slidemenu.MenuConfig
import com.yy.huanju.util.Log
import com.yy.huanju.wallet.RechargeFragment
import com.yy.huanju.widget.PagerSlidingTabStrip
import com.yy.huanju.widget.SafeDialogFragment
import com.yy.sdk.module.gift.CBPurchasedCarInfoV2
import com.yy.sdk.module.gift.FacePacketInfo
import com.yy.sdk.module.gift.GarageCarInfoV2
import com.yy.sdk.module.gift.GiftInfo
import com.yy.sdk.module.gift.MoneyInfo
import java.io.Serializable
import java.util.UUID
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ScreenUtils
import sg.bigo.common.ToastUtils
import sg.bigo.sdk.blivestat.BLiveStatSdk

class GiftBoardFragmentV2 : SafeDialogFragment(), LocalGiftManager.GiftListener {
    /**
     * These view getters look the view up again on every access and throw through requireView when
     * no view exists, so they are only usable between onViewCreated and onDestroyView.
     */
    private val tvGiftNum get() = requireView().findViewById<TextView>(R.id.tvGiftNum)!!
    private val tvSendAllMic get() = requireView().findViewById<TextView>(R.id.tvSendAllMic)!!
    private val ivExpandArrow get() = requireView().findViewById<ImageView>(R.id.ivExpandArrow)!!
    private val llTopBar get() = requireView().findViewById<View>(R.id.llTopBar)!!
    private val viewTopBarDivider get() = requireView().findViewById<View>(R.id.viewTopBarDivider)!!

    private var pageId: String? = null
    private var current_item: Int = 0
    private var mAdapter: PagerAdapter? = null
    private var mGiftManager: LocalGiftManager? = null
    private var mGiftSelectLisenter: GiftSelectListenerV2? = null
    private var mFragmentCommonV2: CommonGiftFragmentV2? = null
    private var mFragmentPkgV2: GiftPkgFragmentV2? = null
    private var mListAdapter: UserAvatarListAdapter? = null
    private var mNeedShowUserBar = true
    /**
     * Holds SEND_MODE_ALL_MIC_SEATS (1) or SEND_MODE_NOT_ALL_MIC_SEATS (-1), so negating it
     * switches between the two modes.
     */
    private var mSendMode = SEND_MODE_NOT_ALL_MIC_SEATS
    /**
     * Uids of the chosen recipients, in the order they were added; the send button passes them to
     * the listener as an IntArray and refuses to send while the list is empty.
     */
    private var giveUid: MutableList<Int> = ArrayList()
    private var mGiftCount = 1
    private var mUsers: List<SimpleMicSeatInfo> = ArrayList()
    /**
     * Set to true by show and onStart and back to false by onDismiss, so callers can check whether
     * the board is on screen.
     */
    var isShowing = false
            private set

    private var isFromRoom = false

    private var mHostFragment: Fragment? = null

    private fun setHostFragment(hostFragment: Fragment?) {
        this.mHostFragment = hostFragment
    }

    /**
     * Builds a full-screen-style dialog that wraps its content height, sits at the bottom of the
     * window and closes on an outside touch; with no activity attached it falls back to the
     * default dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = activity
        if (context != null) {
            val dialog = Dialog(context, R.style.FullScreenDialog)
            dialog.setCanceledOnTouchOutside(true)
            val window = dialog.window
            if (window != null) {
                val lp = window.attributes
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = lp
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.DialogAnimation)
            }
            return dialog
        }
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * isShowing is set to true even when super.show throws, because the exception is caught and
     * only printed.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        isShowing = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShowing = false
    }

    /**
     * Left empty, so nothing is written to outState on top of what the callers of this method add.
     */
    override fun onSaveInstanceState(outState: Bundle) {}

    /**
     * Opens the recharge URL through the app-level adapter only when an activity is attached, but
     * the stat event below is reported either way.
     */
    private fun switchToCharge() {
        if (activity != null) {
            val drararioAdapter = HelloApp.getInstance().drararioAdapter
            val rechargeUrl = MenuConfig.RECHARGE_URL
            // the title is resolved but not passed on
            getString(R.string.slide_menu_title_my_account)
            drararioAdapter.openUrl(activity as Activity, rechargeUrl)
        }
        BLiveStatSdk.getInstance().reportEvent(
            "0100045",
            BigoStatUtil.setEventMap(
                getPageId(),
                GiftBoardFragmentV2::class.java,
                RechargeFragment::class.java.simpleName,
                null
            )
        )
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
    }

    /**
     * Registers for gift and money callbacks and, when YYGlobals reports it is bound, asks for the
     * current user's gifts. Calling getPageId here pushes the page id and page name once, which
     * onDestroy pops again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mGiftManager = LocalGiftManager.getInstance()
        mGiftManager?.addGiftListener(this)
        if (YYGlobals.isBound()) {
            mGiftManager?.myGifts(ConfigLet.myUid())
        }
        getPageId()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The starting tab comes from the arguments Bundle (0 when absent) but is overridden by
        // the page of the shared mCurrentSelected gift. For example, arguments holding 0 and a
        // stored selection from page 1 open the board on tab 1.
        val bundle = arguments
        current_item = bundle?.getInt(ARG_CURRENT_ITEM)
                ?: 0
        val mCurrentSelected = mCurrentSelected.value

        if (mCurrentSelected != null) {
            current_item = mCurrentSelected.getPager()
        }

        StringBuilder("onCreateView --current:").append(current_item)

        return inflater.inflate(R.layout.fragment_gift_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mIsFirstShow is a companion field, so resetting it here affects every instance.
        mIsFirstShow = true
        // The avatar row has to be built first, because it may seed giveUid with a default
        // recipient before any send can happen.
        performTopbar()
        mAdapter = PagerAdapter(childFragmentManager)
        val pager = requireView().findViewById<ViewPager>(R.id.giftpage_pager)!!
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild the gift pages.
        pager.offscreenPageLimit = 2
        pager.adapter = mAdapter
        pager.pageMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, pager.resources
                .displayMetrics).toInt()

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                StringBuilder("onPageSelected --current:").append(current_item).append(" pos:").append(position)

                (requireView().findViewById<View>(R.id.giftpage_tabs)!! as PagerSlidingTabStrip)
                        .setTextColorAtIndex(Color.parseColor("#C646FF"), position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Posted to the pager's message queue, so the initial tab is chosen after the adapter and
        // tab strip are set up in the rest of this method.
        pager.post {
            pager.currentItem = current_item
        }

        val tabs = requireView().findViewById<PagerSlidingTabStrip>(R.id.giftpage_tabs)!!
        tabs.setTabPaddingLeftRight(10)
        tabs.setDividerColor(ResourceUtils.getColor(R.color.color_trans_white_50))
        tabs.setDividerPadding(ScreenUtils.dpToPx(20f))
        tabs.setIndicatorMarginTop(ScreenUtils.dpToPx(12.5f))
        tabs.setIndicatorHeight(ScreenUtils.dpToPx(2f))
        tabs.setIndicatorWidth(ScreenUtils.dpToPx(10f))
        tabs.setIndicatorColor(Color.parseColor("#C646FF"))
        tabs.setUnderlineHeight(0)

        // tab宽度
        tabs.setTabPaddingLeftRight(ScreenUtils.dpToPx(10f))
        // tab文字大小
        tabs.setTextSize(13)
        tabs.setTextColor(ResourceUtils.getColor(R.color.color80FFFFFF))
        tabs.setViewPager(requireView().findViewById<View>(R.id.giftpage_pager)!! as ViewPager)
        // The selected-color highlight has to be applied once by hand for the starting tab,
        // because onPageSelected does not run for the page the pager opens on.
        tabs.setTextColorAtIndex(Color.parseColor("#C646FF"), current_item)
        val moneyAndRechargeBar = requireView().findViewById<GiftBoardMoneyAndRechargeBar>(R.id.moneyAndRechargeBar)!!
        moneyAndRechargeBar.mOnClickListener = (object : GiftBoardMoneyAndRechargeBar.OnViewClickListener {
            override fun onGoldenViewClick() {
                // The golden area opens FragmentContainerActivity on the REWARD screen, then
                // closes the board and reports a stat event under this board's page id.
                val intent = Intent(activity, FragmentContainerActivity::class.java)
                intent.putExtra("type_fragment_container",
                    FragmentContainerActivity.FragmentEnum.REWARD as Serializable
                )
                activity?.startActivity(intent)
                dismissAllowingStateLoss()

                BLiveStatSdk.getInstance().reportEvent(
                    "0100044",
                    BigoStatUtil.setEventMap(getPageId(), GiftBoardFragmentV2::class.java, "", null)
                )
            }

            override fun onDiamondViewClick() {
                switchToCharge()
                dismissAllowingStateLoss()
            }

            override fun onRechargeEntranceClick() {

            }
        })


        requireView().findViewById<TextView>(R.id.tvGiftNum)!!.setOnClickListener {
            clickGiftNumber()
        }

        requireView().findViewById<TextView>(R.id.tvSendAllMic)!!.setOnClickListener {
            // Switches between the two modes by negation. In all-mic mode every listed user
            // becomes a recipient, and when leaving it the list is cleared to nothing, not back to
            // the earlier selection. The avatar row and button are then updated to match.
            mSendMode = -mSendMode
            giveUid.clear()
            val isSendAllMic = mSendMode == SEND_MODE_ALL_MIC_SEATS
            if (isSendAllMic) {
                giveUid = mUsers.map { it.uid }.toMutableList()
            }
            mListAdapter?.selectAll(isSendAllMic)
            btnStatusSwitch(isSendAllMic)
        }
        requireView().findViewById<ImageView>(R.id.ivExpandArrow)!!.setOnClickListener {
            clickGiftNumber()
        }

        requireView().findViewById<TextView>(R.id.tvSend)!!.setOnClickListener {
            // Sending needs at least one recipient and a selected gift. The count is read from the
            // tvGiftNum label, not from mGiftCount, and the last argument is true only when the
            // gift came from page 1, which is PKG_GIFT.
            if (giveUid.isEmpty()) {
                ToastUtils.show(R.string.gift_board_v2_send_without_user, 0)
                return@setOnClickListener
            }

            val selectedGiftInfo = mCurrentSelected.value
            if (selectedGiftInfo != null) {
                mGiftSelectLisenter?.onGiftSelected(
                    giveUid.toIntArray(),
                    selectedGiftInfo.getGiftinfo(),
                    tvGiftNum.text.toString().toInt(), selectedGiftInfo.getPager() == 1
                )
                dismissAllowingStateLoss()
            } else {
                ToastUtils.show(R.string.gift_board_v2_send_without_gift, 0)
            }
        }

    }

    /**
     * Outside all-mic mode the button offers to send to all mics with the highlighted background;
     * inside it, the button offers to cancel with the normal background.
     */
    private fun btnStatusSwitch(isSendAllMic: Boolean) {
        tvSendAllMic.text = resources.getString(
            if (!isSendAllMic) R.string.gift_board_v2_send_all_mic
            else R.string.gift_board_v2_send_all_cancel
        )
        tvSendAllMic.setBackgroundResource(
            if (!isSendAllMic) R.drawable.bg_send_gift_high
            else R.drawable.bg_send_gift_normal
        )
    }

    /**
     * The arrow stays in its selected state while the count picker is open. A picked value updates
     * both the label and mGiftCount, and closing the picker resets the arrow.
     */
    private fun clickGiftNumber() {
        ivExpandArrow.isSelected = true
        val giftNumberPicker = GiftNumberPicker()
        giftNumberPicker.setClickAutoHide(true)
        giftNumberPicker.setOnClick {
            tvGiftNum.text = it
            mGiftCount = it.toInt()
        }
        giftNumberPicker.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                requireView().findViewById<ImageView>(R.id.ivExpandArrow)!!.isSelected = false
            }
        })
        giftNumberPicker.show(requireView().findViewById<View>(R.id.llSendGiftLayout)!!)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        StringBuilder("onActivityCreated --current:").append(current_item)
    }

    override fun onStart() {
        super.onStart()
        isShowing = true
    }

    override fun onResume() {
        super.onResume()
        StringBuilder("onResume --current:").append(current_item)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        // The listeners are cleared before super.onDestroyView, while requireView can still return
        // the view.
        requireView().findViewById<ViewPager>(R.id.giftpage_pager)!!.clearOnPageChangeListeners()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Puts the recipient list, count and top-bar flag back to their defaults, then pops the
        // stat page id and page name pushed by getPageId.
        mNeedShowUserBar = true
        giveUid.clear()
        mGiftCount = 1
        BigoStatUtil.popPrePageId(pageId)
        BigoStatUtil.popPrePageName(javaClass)
        super.onDestroy()
    }

    override fun onDetach() {

        // On detach, a broadcast is sent to the activity and the gift listener added in onCreate
        // is removed. setChatRoomMinViewLP is called only for a BaseActivity that is neither
        // finishing nor finished.
        val resumeContactInfoIntent = Intent("com.drarario.xiaozu.NOTIFY_RESUME_CONTACTINFO_OPTION_MENU")
        activity?.sendBroadcast(resumeContactInfoIntent)

        LocalGiftManager.getInstance().removeGiftListener(this)
        val fragmentActivity = activity
        if (fragmentActivity != null
                && fragmentActivity is BaseActivity
                && !fragmentActivity.isFinishing
                && !fragmentActivity.isFinished) {

            (fragmentActivity as BaseActivity).setChatRoomMinViewLP()
        }

        super.onDetach()
    }

    override fun onGiftList(giftInfos: List<GiftInfo>) {

    }

    override fun onFaceList(faceInfos: List<FacePacketInfo>) {

    }

    override fun onCBPurchasedCarList(cbPurchasedCars: List<CBPurchasedCarInfoV2>?) {

    }

    override fun onGetGarageCarList(carList: List<GarageCarInfoV2>?) {

    }

    /**
     * A single entry updates the golden count and sets the diamond count to 0, two entries update
     * both in order, and any other size is ignored. Because of requireView this only works while
     * the view exists.
     */
    override fun onMoneyChange(moneyInfos: Array<out MoneyInfo>?) {
        if (moneyInfos == null) return
        if (moneyInfos.size == 1) {
            requireView().findViewById<GiftBoardMoneyAndRechargeBar>(R.id.moneyAndRechargeBar)!!
                ?.updateGoldenAndDiamond(moneyInfos[0].mCount, 0)
        } else if (moneyInfos.size == 2) {
            requireView().findViewById<GiftBoardMoneyAndRechargeBar>(R.id.moneyAndRechargeBar)!!
                ?.updateGoldenAndDiamond(moneyInfos[0].mCount, moneyInfos[1].mCount)
        }
    }

    fun setGiftSelectListener(giftSelectLisenter: GiftSelectListenerV2) {
        this.mGiftSelectLisenter = giftSelectLisenter
    }

    /**
     * Reads the mic-seat users from MicSeatManager and hides the top bar and divider when the bar
     * is turned off or the list is empty. It then builds the avatar adapter with the initially
     * selected position, which can be -1.
     */
    private fun performTopbar() {
        mUsers = MicSeatManager.getInstance().allMicSeatUidAndWithoutSelf
        val selectedPos = getInitSelectedPosition(mUsers)
        llTopBar.visibility = if (mNeedShowUserBar && mUsers.size != 0) View.VISIBLE else View.GONE
        viewTopBarDivider.visibility = if (mNeedShowUserBar && mUsers.size != 0) View.VISIBLE else View.GONE
        mListAdapter = UserAvatarListAdapter(mUsers, mutableListOf(selectedPos))
        // Each change of selection replaces giveUid, and the mode becomes all-mic only when every
        // listed user is chosen. For example, choosing 3 of 3 users switches the button to cancel,
        // and choosing 2 of 3 switches it back.
        mListAdapter?.onUserSelectedListener = { uidList: List<Int> ->
            giveUid = uidList.toMutableList()
            mSendMode = if (uidList.size == mUsers.size) SEND_MODE_ALL_MIC_SEATS else SEND_MODE_NOT_ALL_MIC_SEATS
            btnStatusSwitch(mSendMode == SEND_MODE_ALL_MIC_SEATS)
            BLiveStatSdk.getInstance().reportEvent("01011009", hashMapOf("action" to "11"))
        }
        with(this.requireView().findViewById<RecyclerView>(R.id.rvMicSeatList)!!) {
            adapter = mListAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val position = parent.getChildAdapterPosition(view)
                    if (position == (mListAdapter?.itemCount ?: -1)) {
                        outRect.right += OsUtil.dpToPx(5f)
                    } else {
                        outRect.right += OsUtil.dpToPx(12f)
                    }
                }
            })
        }
        // 给每个人设置头像
        val uids = IntArray(mUsers.size)
        for ((index, user) in mUsers.withIndex()) {
            uids[index] = user.uid
        }
        // Fetches avatar URLs for every listed uid. A uid missing from the result, or a null
        // result, is stored as a null URL, so the adapter gets an entry for each user.
        UserHeadIconUtil.getInstance().getInfos(uids, object : InfoCacheBaseUtil.GetInfosCallBack<String> {
            override fun onGetInfos(result: EnhanceSparseArray<String>?) {
                val avatarUrls = SparseArray<String>()
                for (uid in uids) {
                    avatarUrls.put(uid, result?.get(uid))
                }
                mListAdapter?.updateUserInfo(avatarUrls)
            }
        })
        // Scrolls to the preselected avatar after layout so it is visible, which is useful when it
        // sits beyond the first screen.
        if (selectedPos != -1) {
            requireView().findViewById<RecyclerView>(R.id.rvMicSeatList)!!.post {
                requireView().findViewById<RecyclerView>(R.id.rvMicSeatList)?.apply {
                    scrollToPosition(selectedPos)
                }
            }
        }

        // Makes the button match the current mode, which may still be all-mic from earlier in this
        // instance's life.
        btnStatusSwitch(mSendMode == SEND_MODE_ALL_MIC_SEATS)
    }

    /**
     * Returns the index of the first recipient in userList, or seeds giveUid with the first user
     * when nobody was given. With giveUid [200] and uids [100, 200, 300] it returns 1. With an
     * empty giveUid it adds 100 and returns 0. With giveUid [999] it returns -1 and keeps 999 as
     * the recipient.
     */
    private fun getInitSelectedPosition(userList: List<SimpleMicSeatInfo>): Int {
        for ((i, user) in userList.withIndex()) {
            if (giveUid.isNotEmpty() && user.uid == giveUid[0]) {
                return i
            }
        }

        if (giveUid.isEmpty() && userList.isNotEmpty()) {
            giveUid.add(userList[0].uid)
            return 0
        }
        return -1
    }

    companion object {
        private const val TAG = "GiftBoardFragmentV2"
        private const val ARG_CURRENT_ITEM = "current_item"
        const val COMMON_GIFT = 0
        const val PKG_GIFT = COMMON_GIFT + 1
        const val SEND_MODE_ALL_MIC_SEATS = 1
        const val SEND_MODE_NOT_ALL_MIC_SEATS = -1
        const val SELECTED_USER_POSITION_NONE = -1
        /**
         * Shared by every instance and by the gift pages, so the last selected gift and its page
         * carry over to the next time the board opens.
         */
        var mCurrentSelected: MutableLiveData<CurrentSelectedGift> = MutableLiveData()

        var mIsFirstShow = true


        @JvmStatic
        fun newInstance(hostFragment: Fragment?): GiftBoardFragmentV2 {
            val fragment = GiftBoardFragmentV2()
            fragment.setHostFragment(hostFragment)
            return fragment
        }

        @JvmStatic
        fun newInstance(hostFragment: Fragment?, currentItem: Int): GiftBoardFragmentV2 {
            val fragment = GiftBoardFragmentV2()
            val args = Bundle()
            args.putInt(ARG_CURRENT_ITEM, currentItem)
            fragment.arguments = args
            fragment.setHostFragment(hostFragment)
            return fragment
        }
    }

    fun setFromRoom(isFromRoom: Boolean) {
        this.isFromRoom = isFromRoom
    }

    fun setNeedShowUserBar(mNeedShowUserBar: Boolean) {
        this.mNeedShowUserBar = mNeedShowUserBar
    }

    /**
     * A uid of 0 is ignored, and repeated calls append, so the same uid can appear twice. Calling
     * this before the view is created makes that user the initial selection.
     */
    fun setGiveUid(uid: Int) {
        if (uid != 0)
            giveUid.add(uid)
    }

    /**
     * Creates the UUID on first call only, and pushes it with the page name onto BigoStatUtil's
     * stacks; later calls return the same id until the fragment is destroyed.
     */
    fun getPageId(): String? {
        if (pageId == null) {
            pageId = UUID.randomUUID().toString()
            BigoStatUtil.pushPrePageId(pageId)
            BigoStatUtil.pushPrePageName(javaClass)
        }
        return pageId
    }

    private inner class PagerAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!) {

        /**
         * The number of tabs and their titles come from the gift_half_screen string array
         * resource.
         */
        val TITLES: Array<String> = resources.getStringArray(R.array.gift_half_screen)

        override fun getCount(): Int {
            return TITLES.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return TITLES[position].toString()
        }

        /**
         * Page instances are cached in the outer fragment's fields, so each position gets the same
         * fragment object again. Positions other than COMMON_GIFT and PKG_GIFT fall back to the
         * common gift page, and the common page receives the current isFromRoom flag every time it
         * is returned.
         */
        override fun getItem(position: Int): Fragment {
            var mFragmentCommon: Fragment? = null
            when (position) {
                COMMON_GIFT -> {
                    if (mFragmentCommonV2 == null) {
                        mFragmentCommonV2 = CommonGiftFragmentV2()
                    }

                    mFragmentCommon = mFragmentCommonV2
                    mFragmentCommonV2?.setFromRoom(isFromRoom)
                }
                PKG_GIFT -> {
                    if (mFragmentPkgV2 == null) {
                        mFragmentPkgV2 = GiftPkgFragmentV2()
                    }

                    mFragmentCommon = mFragmentPkgV2
                }
                else -> {

                    if (mFragmentCommonV2 == null) {
                        mFragmentCommonV2 = CommonGiftFragmentV2()
                    }

                    mFragmentCommon = mFragmentCommonV2
                    mFragmentCommonV2?.setFromRoom(isFromRoom)
                }
            }

            return mFragmentCommon!!
        }

        /**
         * Overridden with an empty body, so state saved by FragmentStatePagerAdapter is not
         * restored, and pages come from getItem again.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        }
    }
}
