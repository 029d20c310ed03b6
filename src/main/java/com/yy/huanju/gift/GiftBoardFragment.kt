/*
 * Shows a bottom-sheet dialog for picking gifts or cars to send, with one swipeable tab per gift
 * category. The tab set depends on whether a recipient name (sendTo) is given. Without one, the
 * car tab takes index 1; with one, index 1 is the package tab and the car tab moves to 2. A
 * PagerAdapter builds the child page fragments and passes each the recipient, uid and listeners.
 * Page changes drive the title, the tab backgrounds and the stats events. The fragment registers
 * with the shared LocalGiftManager in onCreate and unregisters in onDetach; meanwhile
 * onMoneyChange keeps the gold and diamond balance buttons current.
 */
package com.yy.huanju.gift

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.yy.huanju.MyApplication
import com.yy.huanju.R
import com.yy.huanju.bigostat.BigoStatUtil
import com.yy.huanju.commonView.BaseActivity
import com.yy.huanju.commonView.FragmentContainerActivity
import com.yy.huanju.outlets.ConfigLet
import com.yy.huanju.outlets.HelloApp
import com.yy.huanju.outlets.YYGlobals
import com.yy.huanju.slidemenu.MenuConfig
import com.yy.huanju.util.Log
import com.yy.huanju.wallet.RechargeFragment
import com.yy.huanju.widget.PagerSlidingTabStrip
import com.yy.huanju.widget.topbar.MutilNoBgTopbar
import com.yy.sdk.module.gift.CBPurchasedCarInfoV2
import com.yy.sdk.module.gift.FacePacketInfo
import com.yy.sdk.module.gift.GarageCarInfoV2
import com.yy.sdk.module.gift.GiftInfo
import com.yy.sdk.module.gift.MoneyInfo
import sg.bigo.sdk.blivestat.BLiveStatSdk
import java.util.UUID

class GiftBoardFragment : DialogFragment(), View.OnClickListener, LocalGiftManager.GiftListener {

    /**
     * Passed to the common, fortune and package pages each time the adapter hands them out, so set
     * it before those pages are requested.
     */
    private var mGiftSelectLisenter: GiftSelectListener? = null
    private var mCarBoardListener: CarBoardListener? = null
    private var mViewPager: ViewPager? = null
    /**
     * Only stored by newInstance; nothing else here reads it.
     */
    private var mHostFragment: Fragment? = null
    private var mTopbar: MutilNoBgTopbar? = null
    private var mLeftLayout: LinearLayout? = null
    private var mGiftManager: LocalGiftManager? = null
    /**
     * Recipient display name, at most 10 characters after setSendTo or onCreateView trims it.
     * Empty means no recipient, which selects the tab titles, the CAR_LIST index and the title
     * text.
     */
    private var sendTo = ""
    private var giveUid = 0
    /**
     * Chooses the car title in updateTitle and the starting page when no ARG_CURRENT_ITEM is
     * given; onPageSelected keeps it in step with the page shown.
     */
    private var isCurSendCar = false

    /**
     * 是否点击频道内礼物
     */
    private var isFromRoom = false
    private var pageId: String? = null

    /**
     * 测说点击的时候传进来的CurrentItem
     */
    private var current_item = 0

    /**
     * 上次选中的item，用于切换页面时的统计上报。
     */
    private var last_item = 0
    private var isSlideMenuToGift = false
    private var mGoldenBtn: Button? = null
    private var mDiamondBtn: Button? = null
    private var mTabs: PagerSlidingTabStrip? = null

    /**
     * Set by show and onStart, cleared by onDismiss, so callers can check whether the board is up.
     */
    var isShowing: Boolean = false
        private set

    fun setFromRoom(isFromRoom: Boolean) {
        this.isFromRoom = isFromRoom
    }

    /**
     * Page fragments cached by the adapter so onActivityResult can forward results to the page
     * currently on screen.
     */
    private var mFragmentCommon: CommonGiftFragment? = null
    private var mFragmentFortune: FortuneGiftFragment? = null
    private var mFragmentCar: CarBoardOnLineFragment? = null
    private var mFragmentPkg: GiftPkgFragment? = null

    private var mAdapter: PagerAdapter? = null

    /**
     * Builds a full-height window anchored to the bottom that closes on an outside touch. Without
     * an attached activity it falls back to the default dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        return if (activity != null) {
            val dialog = Dialog(activity, R.style.NormalDialog)
            dialog.setCanceledOnTouchOutside(true)
            dialog.window?.let {
                val params = it.attributes
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                it.attributes = params
                it.setGravity(Gravity.BOTTOM)
                it.setWindowAnimations(R.style.DialogAnimation)
            }
            // Read when the dialog is built, so setIsSlideMenuToGift must be called before
            // showing. In that mode Back finishes the whole host activity, not just the dialog.
            if (isSlideMenuToGift) {
                dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
                    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            getActivity()?.finish()
                            return true
                        }
                        return false
                    }

                })
            }
            dialog
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }

    fun setIsSendCar(isSendCar: Boolean) {
        isCurSendCar = isSendCar
    }

    /**
     * Exceptions from the base show are caught and printed, and isShowing is then set to true.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        isShowing = true
    }

    private fun setHostFragment(f: Fragment?) {
        mHostFragment = f
    }

    /**
     * Keeps at most the first 10 characters; for example "abcdefghijkl" (12 chars) becomes
     * "abcdefghij", while a 10-char name is unchanged. onCreateView may later replace this value
     * with the GIFT_SEND_TO argument.
     */
    fun setSendTo(sendToName: String) {
        this.sendTo = sendToName
        try {
            if (!TextUtils.isEmpty(this.sendTo) && this.sendTo.length > 9) {
                this.sendTo = this.sendTo.substring(0, 10)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setGiveUid(giveUid: Int) {
        this.giveUid = giveUid
    }

    /**
     * Creates a random page id on first use and pushes it and this class onto BigoStatUtil's
     * previous-page stacks; onDestroy pops both. Later calls return the same id, so every event
     * from this board shares it.
     */
    fun getPageId(): String? {
        if (pageId == null) {
            pageId = UUID.randomUUID().toString()
            BigoStatUtil.pushPrePageId(pageId)
            BigoStatUtil.pushPrePageName(javaClass)
        }
        return pageId
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShowing = false
    }

    /**
     * Opens the recharge URL only while attached, but reports the click event in either case.
     */
    private fun switchToCharge() {
        if (activity != null) {
            val drararioAdapter = HelloApp.getInstance().drararioAdapter
            getString(R.string.slide_menu_title_my_account)
            drararioAdapter.openUrl(activity, MenuConfig.RECHARGE_URL)
        }

        BLiveStatSdk.getInstance().reportEvent("0100045", BigoStatUtil.setEventMap(getPageId(), GiftBoardFragment::class.java, RechargeFragment::class.java.simpleName, null))
    }

    fun setIsSlideMenuToGift(isSlideMenuToGift: Boolean) {
        this.isSlideMenuToGift = isSlideMenuToGift
    }

    /**
     * Each button closes the board the same way: it finishes the host activity when opened from
     * the slide menu, and otherwise dismisses the dialog, allowing state loss.
     */
    override fun onClick(v: View) {
        when (v.id) {
        // 点击左侧返回
            R.id.layout_left -> {
                if (isSlideMenuToGift) {
                    activity!!.finish()
                } else {
                    dismissAllowingStateLoss()
                }
            }
        // 点击钻石
            R.id.btn_diamond -> {
                switchToCharge()
                if (isSlideMenuToGift) {
                    activity!!.finish()
                } else {
                    dismissAllowingStateLoss()
                }
            }
        // 点击金币
            R.id.btn_golden -> {
                val intent = Intent(activity, FragmentContainerActivity::class.java)
                intent.putExtra("type_fragment_container", FragmentContainerActivity.FragmentEnum.REWARD)
                activity!!.startActivity(intent)
                if (isSlideMenuToGift) {
                    activity!!.finish()
                } else {
                    dismissAllowingStateLoss()
                }
                BLiveStatSdk.getInstance().reportEvent("0100044", BigoStatUtil.setEventMap(getPageId(), GiftBoardFragment::class.java, "", null))
            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
    }

    /**
     * Registers for balance callbacks before the view exists; onMoneyChange checks that the
     * buttons are non-null to cover that gap. The gift query runs only when YYGlobals reports
     * being bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mGiftManager = LocalGiftManager.getInstance()
        mGiftManager?.addGiftListener(this)

        if (YYGlobals.isBound()) {
            mGiftManager?.myGifts(ConfigLet.myUid())
        }
        // Called here so the page id is pushed as soon as the fragment is created, not at the
        // first stats event.
        getPageId()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // A GIFT_SEND_TO argument overrides any name given through setSendTo, using the same
        // 10-character cut.
        if (arguments != null) {
            sendTo = arguments!!.getString(GIFT_SEND_TO) ?: ""
            if (sendTo.length > 9) {
                sendTo = sendTo.substring(0, 10)
            }
        }

        // CAR_LIST is a shared companion field, so this assignment affects every board. With no
        // recipient it equals PKG_GIFT (1), and checks that test CAR_LIST before PKG_GIFT treat
        // index 1 as the car page.
        CAR_LIST = if (TextUtils.isEmpty(sendTo)) 1 else 2

        // An explicit ARG_CURRENT_ITEM wins over isCurSendCar; for example, newInstance(f, 3)
        // opens the fortune page even when sending a car.
        current_item = if (arguments != null && arguments!!.containsKey(ARG_CURRENT_ITEM)) {
            arguments?.getInt(ARG_CURRENT_ITEM) ?: 0
        } else {
            // CAR_LIST was set above for this board's recipient, so the car page is opened.
            if (isCurSendCar) CAR_LIST else COMMON_GIFT
        }
        Log.i(TAG, "onCreateView --current:$current_item")
        val view = inflater.inflate(R.layout.fragment_gift, container, false)

        performTopbar(view)

        mViewPager = view.findViewById<ViewPager>(R.id.giftpage_pager)!!
        // Keeps up to two pages on each side of the current one alive, so nearby page fragments
        // are not torn down while swiping.
        mViewPager!!.offscreenPageLimit = 2
        mAdapter = PagerAdapter(childFragmentManager)
        mViewPager!!.adapter = mAdapter


        val pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics).toInt()
        mViewPager!!.pageMargin = pageMargin

        // Set before the listener below is added, so the starting page sends no stats event and
        // does not update isCurSendCar.
        mViewPager!!.currentItem = current_item
        mViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                Log.i(TAG, "onPageSelected --current:$current_item pos:$position")
                current_item = position
                // last_item starts at 0, so the fortune or car event fires only when leaving the
                // first page, or on the first change after opening on another page.
                if (last_item == 0) {
                    if (current_item == FORTUNE_GIFT) {
                        BLiveStatSdk.getInstance().reportEvent("0100042", BigoStatUtil.setEventMap(getPageId(), GiftBoardFragment::class.java, FortuneGiftFragment::class.java.simpleName, null))
                    } else if (current_item == CAR_LIST) {
                        BLiveStatSdk.getInstance().reportEvent("0100043", BigoStatUtil.setEventMap(getPageId(), GiftBoardFragment::class.java, CarBoardOnLineFragment::class.java.simpleName, null))
                    }
                }
                last_item = current_item
                // Switching tabs also switches the title between the car and gift forms via
                // updateTitle.
                isCurSendCar = current_item == CAR_LIST
                updateTitle()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }
        })

        mTabs = view.findViewById(R.id.giftpage_tabs) as PagerSlidingTabStrip?
        mTabs?.setShouldExpand(true)
        mTabs?.setTabPaddingLeftRight(10)
        mTabs?.setAllCaps(true)
        mTabs?.setIndicatorHeight(0)
        mTabs?.setUnderlineHeight(0)
        mTabs?.setTextSize(14)
        mTabs?.setTextColor(Color.parseColor("#F176B5"))
        // Separate listener that restyles the tab strip: the selected page's background is updated
        // and its title turns white.
        mTabs?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                updateTabBackground(position)
                mTabs?.setTextColorAtIndex(Color.WHITE, position)
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }
        })
        mTabs?.setViewPager(mViewPager)
        // The initial page gets the same styling by hand, since selecting it above produced no
        // callback.
        updateTabBackground(current_item)
        mTabs?.setTextColorAtIndex(Color.WHITE, current_item)

        // Both balances show "0" until onMoneyChange supplies real counts.
        mGoldenBtn = view.findViewById<Button>(R.id.btn_golden)!!
        mGoldenBtn!!.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt)
        mGoldenBtn!!.text = "0"
        mGoldenBtn!!.setOnClickListener(this)
        mDiamondBtn = view.findViewById<Button>(R.id.btn_diamond)!!
        mDiamondBtn!!.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt)
        mDiamondBtn!!.text = "0"
        mDiamondBtn!!.setOnClickListener(this)

        return view
    }

    /**
     * Picks the left, right or middle tab background. && binds before ||, so the right background
     * applies to index 1 only with no recipient, and to index 2 in every case. Example: with a
     * recipient, index 1 gets the middle background and index 2 the right one; index 3 always gets
     * the middle one.
     */
    fun updateTabBackground(pos: Int) {
        if (pos == COMMON_GIFT) {
            mTabs?.setTabBackground(R.drawable.bg_fragment_gift_tab_left)
        } else if (pos == PKG_GIFT && TextUtils.isEmpty(sendTo) || pos == 2) {
            mTabs?.setTabBackground(R.drawable.bg_fragment_gift_tab_right)
        } else {
            mTabs?.setTabBackground(R.drawable.bg_fragment_gift_tab_middle)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        Log.i(TAG, "onActivityCreated --current:$current_item")
    }

    override fun onStart() {
        super.onStart()
        isShowing = true
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume --current:$current_item")
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Clears the pager's listeners before the view goes away so they do not outlive it.
     */
    override fun onDestroyView() {
        if (mViewPager != null) {
            mViewPager!!.clearOnPageChangeListeners()
        }

        super.onDestroyView()

    }


    /**
     * Resets the recipient and uid and pops the stats entries pushed by getPageId.
     */
    override fun onDestroy() {
        sendTo = ""
        giveUid = 0
        BigoStatUtil.popPrePageId(pageId)
        BigoStatUtil.popPrePageName(javaClass)
        super.onDestroy()
    }

    /**
     * Removes this board from LocalGiftManager, balancing the addGiftListener call in onCreate. A
     * BaseActivity host that is not finishing gets its chat-room view layout restored.
     */
    override fun onDetach() {
        // 通知联系人信息页恢复选项菜单
        val j = Intent("com.drarario.xiaozu.NOTIFY_RESUME_CONTACTINFO_OPTION_MENU")
        if (activity != null) {
            activity!!.sendBroadcast(j)
        }
        LocalGiftManager.getInstance().removeGiftListener(this)

        val relativeActivity = activity

        if (relativeActivity != null && relativeActivity is BaseActivity) {
            if (!relativeActivity.isFinishing && !relativeActivity.isFinished) {
                relativeActivity.setChatRoomMinViewLP()
            }
        }
        super.onDetach()
    }

    /**
     * Does not call super, so no fragment state is written into outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * Sends the result to the cached page for current_item. The car check comes before the package
     * check, so when CAR_LIST equals PKG_GIFT (1) the car page receives it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i(TAG, "onActivityResult requestCode = " + requestCode + "   resultCode" + resultCode)

        if (mFragmentCommon != null && current_item == COMMON_GIFT) {
            mFragmentCommon!!.onActivityResult(requestCode, resultCode, data)
        } else if (mFragmentFortune != null && current_item == FORTUNE_GIFT) {
            mFragmentFortune!!.onActivityResult(requestCode, resultCode, data)
        } else if (mFragmentCar != null && current_item == CAR_LIST) {
            mFragmentCar!!.onActivityResult(requestCode, resultCode, data)
        } else if (mFragmentPkg != null && current_item == PKG_GIFT) {
            mFragmentPkg?.let {
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }


    // ======= Gift notify ================
    override fun onGiftList(giftList: List<GiftInfo>) {
    }

    override fun onFaceList(faceList: List<FacePacketInfo>) {
    }

    override fun onGetGarageCarList(carList: List<GarageCarInfoV2>?) {

    }

    /**
     * Handles one or two entries only: index 0 goes to the gold button and index 1 to the diamond
     * button. Any other size, a null array or buttons not yet created leaves the labels as they
     * are.
     */
    override fun onMoneyChange(moneyInfo: Array<MoneyInfo>?) {
        if (moneyInfo != null && mDiamondBtn != null && mGoldenBtn != null) {
            if (moneyInfo.size == 1) {
                mGoldenBtn?.text = moneyInfo[0].mCount.toString()
                mGoldenBtn?.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt)
            } else if (moneyInfo.size == 2) {
                mGoldenBtn?.text = moneyInfo[0].mCount.toString()
                mGoldenBtn?.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt)
                mDiamondBtn?.text = moneyInfo[1].mCount.toString()
                mDiamondBtn?.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt)
            }
        }
    }

    override fun onCBPurchasedCarList(carList: List<CBPurchasedCarInfoV2>?) {

    }

    // ========= Gift notify end ============

    fun setGiftSelectLisenter(giftSelectLisenter: GiftSelectListener) {
        mGiftSelectLisenter = giftSelectLisenter
    }

    // 设置车界面的监听接口
    fun setCarBoardLisenter(carBoardListener: CarBoardListener?) {
        mCarBoardListener = carBoardListener
    }

    /**
     * Must run after the view is inflated; it finds the top bar, makes the left area the back
     * button, then sets the first title.
     */
    private fun performTopbar(view: View) {
        mTopbar = view.findViewById<MutilNoBgTopbar>(R.id.tb_topbar)!!

        mTopbar!!.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon)
        mLeftLayout = view.findViewById<LinearLayout>(R.id.layout_left)!!
        mLeftLayout!!.setOnClickListener(this)

        updateTitle()
    }


    /**
     * With no recipient the title is the shop title. Otherwise it names the recipient, worded for
     * cars or gifts according to isCurSendCar.
     */
    private fun updateTitle() {
        if (mTopbar == null) {
            return
        }

        if (TextUtils.isEmpty(sendTo)) {
            if (mTopbar != null) {
                mTopbar!!.setTitle(R.string.gift_shop_title)
            }
        } else {
            if (isCurSendCar) {
                // 送人座驾
                if (mTopbar != null) {
                    mTopbar!!.setTitle(getString(R.string.car_send_to, sendTo))
                }
            } else {
                // 送人礼物
                if (mTopbar != null) {
                    mTopbar!!.setTitle(getString(R.string.gift_send_to, sendTo))
                }
            }
        }
    }

    /**
     * Builds each tab's page on demand and stores it in the matching board field.
     */
    private inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        /**
         * Read once when the adapter is built, so sendTo must be final by then; the titles array
         * also fixes the page count.
         */
        val TITLES = resources.getStringArray(if (TextUtils.isEmpty(sendTo)) R.array.gift_and_car_item else R.array.gift_and_car_and_pkg_item)

        /**
         * Order matters: FORTUNE_GIFT (3) and CAR_LIST are tested before PKG_GIFT, so index 1 is
         * the car page whenever CAR_LIST is 1. Each call reuses the cached fragment and re-applies
         * the current recipient, uid and listeners; positions that match no constant fall back to
         * the common page.
         */
        override fun getItem(position: Int): Fragment {
            if (position == COMMON_GIFT) {
                if (mFragmentCommon == null) {
                    mFragmentCommon = CommonGiftFragment()
                }
                mFragmentCommon?.let {
                    it.setGiftSelectLisenter(mGiftSelectLisenter)
                    it.setGiveUid(giveUid)
                    it.setSendTo(sendTo)
                    it.setFromRoom(isFromRoom)
                }
                return mFragmentCommon!!
            } else if (position == FORTUNE_GIFT) {
                if (mFragmentFortune == null) {
                    mFragmentFortune = FortuneGiftFragment()
                }
                // The fortune page is not given isFromRoom, unlike the common page.
                mFragmentFortune?.let {
                    it.setGiftSelectLisenter(mGiftSelectLisenter)
                    it.setGiveUid(giveUid)
                    it.setSendTo(sendTo)
                }
                return mFragmentFortune!!
            } else if (position == CAR_LIST) {
                if (mFragmentCar == null) {
                    mFragmentCar = CarBoardOnLineFragment()
                }
                // The car page gets only the uid and the car listener, not sendTo or the gift
                // listener.
                mFragmentCar?.let {
                    it.setGiveUid(giveUid)
                    it.setCarBoardLisenter(mCarBoardListener)

                }
                return mFragmentCar!!
            } else if (position == PKG_GIFT) {
                if (mFragmentPkg == null) {
                    mFragmentPkg = GiftPkgFragment()
                }
                mFragmentPkg?.let {
                    // The package page's setter needs a non-null listener, so it is passed only
                    // when one is set.
                    if (mGiftSelectLisenter != null)
                        it.setGiftSelectListener(mGiftSelectLisenter as GiftSelectListener)
                    it.setGiveUid(giveUid)
                    mFragmentPkg?.setSendTo(sendTo)
                }
                return mFragmentPkg!!
            }
            if (mFragmentCommon == null) {
                mFragmentCommon = CommonGiftFragment()
            }

            mFragmentCommon?.let {
                it.setGiftSelectLisenter(mGiftSelectLisenter)
                it.setSendTo(sendTo)
                it.setGiveUid(giveUid)
                it.setFromRoom(isFromRoom)
            }
            return mFragmentCommon!!
        }

        override fun getPageTitle(position: Int): CharSequence {
            return TITLES[position]
        }

        override fun getCount(): Int {
            return TITLES.size
        }

        /**
         * Empty override: saved pager state is not restored into the adapter.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        }
    }


    companion object {
        private const val TAG = "GiftBoardFragment"
        private const val ARG_CURRENT_ITEM = "current_item"
        const val GIFT_SEND_TO = "gift_send_to"
        const val COMMON_GIFT = 0
        const val PKG_GIFT = 1
        @JvmField
        var CAR_LIST = 2 //在创建View中决定，有sendTo的情况，有单独的车界面
        const val FORTUNE_GIFT = 3
        const val REQUEST_CODE_SELECTED_NUM = 22

        @JvmStatic
        fun newInstance(f: Fragment?): GiftBoardFragment {
            val fragment = GiftBoardFragment()
            fragment.setHostFragment(f)
            return fragment
        }

        /**
         * Puts the starting page in the arguments, where onCreateView reads it ahead of the
         * isCurSendCar default.
         */
        @JvmStatic
        fun newInstance(f: Fragment?, currentItem: Int): GiftBoardFragment {
            val fragment = GiftBoardFragment()
            val bd = Bundle()
            bd.putInt(ARG_CURRENT_ITEM, currentItem)
            fragment.arguments = bd
            fragment.setHostFragment(f)
            return fragment
        }
    }
}
