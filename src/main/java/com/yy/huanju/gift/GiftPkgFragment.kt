/*
 * Shows the user's package gifts in a three-column grid and hands a chosen gift, with its count,
 * to a GiftSelectListener. PkgGiftPresenter loads the package list and delivers it to show(),
 * while LocalGiftManager reports the gift catalogue through onGiftList(). The grid is filled only
 * once both are present, with presenter.sort merging the catalogue with the last stored package
 * list. A count picked in another screen comes back through onActivityResult, is held in
 * pendingIntent, and is handled on the next onResume.
 */
package com.yy.huanju.gift

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import com.yy.huanju.R
import com.yy.huanju.commonView.BaseFragment
import com.yy.huanju.gift.adapter.PkgGiftAdapter
import com.yy.huanju.gift.presenter.PkgGiftPresenter
import com.yy.huanju.gift.view.IPkgGiftView
import com.yy.sdk.module.gift.CBPurchasedCarInfoV2
import com.yy.sdk.module.gift.FacePacketInfo
import com.yy.sdk.module.gift.GarageCarInfoV2
import com.yy.sdk.module.gift.GiftInfo
import com.yy.sdk.module.gift.MoneyInfo
import com.yy.sdk.protocol.gift.PackageInfo

class GiftPkgFragment : BaseFragment(), LocalGiftManager.GiftListener, IPkgGiftView {
    /**
     * Each access looks the view up again and calls requireView(), so these work only while the
     * fragment's view exists.
     */
    private val rv_gift_pkg get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_gift_pkg)!!
    private val pg_loading get() = requireView().findViewById<ProgressBar>(R.id.pg_loading)!!
    private val empty_layout get() = requireView().findViewById<View>(R.id.empty_layout)!!

    private val TAG = "GiftPkgFragment"

    companion object {
        const val REQUEST_CODE_SELECTED_NUM = 22
    }

    private var mGiveUid: Int = 0

    private val mPkgGiftAdapter: PkgGiftAdapter = PkgGiftAdapter()

    private var mGiftSelectLisenter: GiftSelectListener? = null

    private val mPkgGiftPresenter = PkgGiftPresenter(this, lifecycle)

    private var mPackageList: MutableList<PackageInfo> = ArrayList()

    private var pendingIntent: Intent? = null

    fun setGiveUid(giveUid: Int) {
        mGiveUid = giveUid
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gift_pkg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rv_gift_pkg.layoutManager = GridLayoutManager(context, 3)
        rv_gift_pkg.adapter = mPkgGiftAdapter
        // The listener stays registered until onDestroy.
        LocalGiftManager.getInstance().addGiftListener(this)

        // When the view is rebuilt while a load is still running, the spinner is set from the
        // presenter's state.
        if (mPkgGiftPresenter.isLoading) {
            pg_loading.visibility = View.VISIBLE
        } else {
            pg_loading.visibility = View.GONE
        }
    }

    private fun handlePendingIntent() {
        pendingIntent?.apply {
            // A missing count defaults to 1.
            val nums = getIntExtra("returnNums", 1)
            val gift = getParcelableExtra<GiftInfo>("returnGift")
            // Cleared before the callbacks run, so a later resume does not send the same gift
            // again.
            pendingIntent = null

            mGiftSelectLisenter?.apply {
                onGiftSelected(mGiveUid, gift, nums, true)
            }
            (parentFragment as GiftBoardFragment).dismissAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        handlePendingIntent()
        // startLoadData() returning true is treated as a load having started, so the spinner is
        // shown.
        if (mPkgGiftPresenter.startLoadData()) {
            requireView().findViewById<ProgressBar?>(R.id.pg_loading)?.apply {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only an OK result with data for request code 22 is kept, and it is acted on in onResume, not
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (REQUEST_CODE_SELECTED_NUM == requestCode
            && resultCode == Activity.RESULT_OK
            && data != null
        ) {
            pendingIntent = data
        }
    }

    fun setSendTo(sendto: String?) {
        mPkgGiftAdapter.setMSendTo(sendto)
    }

    fun setGiftSelectListener(giftSelectLisenter: GiftSelectListener) {
        mGiftSelectLisenter = giftSelectLisenter
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalGiftManager.getInstance().removeGiftListener(this)
    }

    override fun show(packageList: MutableList<PackageInfo>) {
        // Updates are dropped unless the fragment is resumed, because onResume starts a fresh
        // load.
        if (!isResumed) {
            return
        }
        // An empty package list hides the grid and the spinner and shows the empty layout,
        // whatever the catalogue holds.
        if (packageList.size == 0) {
            mPackageList = packageList
            rv_gift_pkg.visibility = View.GONE
            pg_loading.visibility = View.GONE
            empty_layout.visibility = View.VISIBLE
            return
        }
        // The list is stored before the catalogue check, so onGiftList can render it once the
        // catalogue arrives.
        mPackageList = packageList
        if (LocalGiftManager.getInstance().allGiftV2.size == 0) {
            return
        }
        rv_gift_pkg.visibility = View.VISIBLE
        pg_loading.visibility = View.GONE
        empty_layout.visibility = View.GONE
        mPkgGiftAdapter.setInfo(
            mPkgGiftPresenter.sort(
                LocalGiftManager.getInstance().allGiftV2,
                mPackageList
            )
        )
    }

    /**
     * Re-renders with the last stored package list whenever the catalogue changes, and leaves the
     * empty layout's visibility as it is.
     */
    override fun onGiftList(giftList: MutableList<GiftInfo>) {
        if (!isResumed) {
            return
        }
        if (LocalGiftManager.getInstance().allGiftV2.size == 0) {
            return
        }
        rv_gift_pkg.visibility = View.VISIBLE
        pg_loading.visibility = View.GONE
        mPkgGiftAdapter.setInfo(
            mPkgGiftPresenter.sort(
                LocalGiftManager.getInstance().allGiftV2,
                mPackageList
            )
        )
    }

    /**
     * The other listener callbacks are not used by this screen.
     */
    override fun onGetGarageCarList(carList: List<GarageCarInfoV2>?) {
    }

    override fun onCBPurchasedCarList(carList: List<CBPurchasedCarInfoV2>?) {
    }

    override fun onMoneyChange(moneyInfo: Array<out MoneyInfo>?) {
    }

    override fun onFaceList(faceList: List<FacePacketInfo>?) {
    }

    override fun onVisible() {
    }
}
