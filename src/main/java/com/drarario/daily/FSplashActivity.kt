/*
 * Runs the launch screen: it shows a splash fragment, requests a load-page advert on a network
 * task, passes device identifiers to the BLiveStat SDK, and then sends the user to the next
 * screen. onCreate first drops duplicate launches, then fills two stacked containers: the splash
 * fragment goes in one and any advert fragment goes in the other. When the splash fragment
 * finishes, onSplashComplete checks the session and makes sure the ABT option is present, fetching
 * it if needed. proceedToMain then calls navigateNext or opens login. navigateNext either leaves
 * at once or hosts an AdvertFragment whose callbacks call navigateNext(true) again. The advert
 * field is the shared state between the network response, the fragment's arguments and the delayed
 * link dispatch.
 */
package com.drarario.daily

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.android.volley.VolleyError
import com.drarario.daily.api.DailyApi
import com.drarario.daily.api.model.Advert
import com.drarario.daily.api.model.AdvertResult
import com.drarario.daily.api.request.ApiListener
import com.drarario.daily.handler.MainThreadHandler
import com.drarario.daily.logic.auth.WithoutHelloEmptyFragmentActivity
import com.drarario.daily.logic.interaction.UserManager
import com.drarario.daily.logic.stats.EventStat
import com.drarario.daily.logic.stats.FsEventStatHelper
import com.drarario.daily.oaid.IOAIDCallback
import com.drarario.daily.oaid.OAIDUtil
import com.drarario.daily.ui.AdvertFragment
import com.drarario.daily.ui.FsLinkDispatcher
import com.drarario.daily.ui.SplashFragment
import com.drarario.daily.util.Logger
import com.drarario.daily.util.display.DisplayUtils
import com.drarario.xiaozu.R
import com.yy.huanju.MyApplication
import com.yy.sdk.util.DeviceInfo
import sg.bigo.common.ToastUtils
import sg.bigo.core.task.TaskType

class FSplashActivity : WithoutHelloEmptyFragmentActivity() {

    /**
     * Created in onCreate; onDestroy clears whatever is queued on it and drops the reference.
     */
    private var presenter: MainThreadHandler? = null
    private var advertContainer: ViewGroup? = null
    private var splashContainer: ViewGroup? = null
    /**
     * Holds an advert only when the response carried one whose advertEnable() is true; otherwise
     * it stays null.
     */
    private var advert: Advert? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If this activity is not the task root and was started by a launcher MAIN intent, the app
        // already has a task below it, so this copy finishes instead of stacking a second splash.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action == Intent.ACTION_MAIN) {
                    finish()
                    return
                }
            }
        }
        // An intent that only brought an existing task to the front also finishes here, before any
        // layout, fragment or SDK work runs.
        if (intent != null &&
            intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        DisplayUtils.initWindow(this)
        setContentView(R.layout.activity_splash)
        advertContainer = findViewById(R.id.advert_container)
        splashContainer = findViewById(R.id.splash_container)
        // Both containers start visible; only showAdvertContainer later hides the splash one.
        advertContainer?.visibility = View.VISIBLE
        splashContainer?.visibility = View.VISIBLE
        presenter = MainThreadHandler()
        // The advert request overlaps the splash fragment. If it answers after navigateNext has
        // built AdvertFragment, that fragment's bundle already holds the earlier value of advert,
        // possibly null.
        sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.NETWORK, Runnable { loadAdvert() })
        showSplashFragment()
        initPostInit()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug(TAG, "onDestroy")
        if (presenter != null) {
            // Passing null to removeCallbacksAndMessages removes every pending callback and
            // message on this handler.
            presenter?.removeCallbacksAndMessages(null)
            presenter = null
        }
        if (advert != null) {
            advert = null
        }
    }

    /**
     * Every routing branch ends here after starting the next screen, so this activity leaves
     * without a transition animation.
     */
    override fun finishAuth() {
        finish()
        UIHelper.overridePendingNoAnim(this)
    }

    private fun loadAdvert() {
        // A failed request is ignored, which leaves advert null.
        DailyApi.getLoadPageAdvert("", object : ApiListener<AdvertResult> {
            override fun onResponse(response: AdvertResult?) {
                handleAdvertResult(response)
            }

            override fun onErrorResponse(error: VolleyError?) {

            }
        })
    }

    private fun handleAdvertResult(result: AdvertResult?) {
        // A null result, a missing advert or a disabled advert all leave the field unchanged, so
        // an earlier value is never overwritten by a rejected one.
        if (result == null || result.advert == null || !result.advert.advertEnable()) {
            return
        }
        advert = result.advert
    }

    /**
     * When fromSplash is true, a non-VIP user always goes home. For example, proceedToMain passes
     * false, so a non-VIP user with availableSplashTuiguang() true gets AdvertFragment. Its close
     * callbacks then call back here with true and reach the home screen.
     */
    private fun navigateNext(fromSplash: Boolean) {
        // The VIP check comes before every other branch, whatever fromSplash is.
        if (UserManager.getInstance().isVip()) {
            UIHelper.openPerfectData(this, false)
            finishAuth()
            return
        }
        if (fromSplash || !OptionManager.getInstance().option.availableSplashTuiguang()) {
            UIHelper.openHomeDefault(this, -1)
            finishAuth()
            return
        }
        val bundle = Bundle()
        // Stores advert as it is at this moment, which is null if the request has not returned yet
        // or was rejected.
        bundle.putSerializable("advert_data", advert)
        val advertFragment = AdvertFragment()
        advertFragment.arguments = bundle
        advertFragment.splashAllowed = true
        advertFragment.advertCallback = object : AdvertFragment.AdvertSplashCallback {

            override fun onSplashReady(available: Boolean) {
                Logger.info(TAG, "AdvertFragment.onAdvertAvailable, available -> $available")
                // An unavailable advert only detaches this callback and does not navigate, so
                // moving on depends on the other callback or on onSplashClosed.
                if (!available) {
                    advertFragment.advertCallback = null
                }
                if (available) {
                    showAdvertContainer()
                }
            }

            override fun onSplashClosed(fromUser: Boolean) {
                Logger.info(TAG, "AdvertFragment.onAdvertComplete, fromUser -> $fromUser")
                advertFragment.advertCallback = null
                openAdvertDelayed(fromUser)
            }
        }
        advertFragment.tencentCallback = object : AdvertFragment.TencentSplashCallback {

            override fun onTencentSplashResult(result: Boolean) {
                Logger.info(TAG, "AdvertFragment.onTencentAdvertAvailable, available -> $result")
                if (!result) {
                    advertFragment.tencentCallback = null
                }
                if (result) {
                    showAdvertContainer()
                } else {
                    // A failed result moves on at once with fromSplash true, so the user lands on
                    // the home screen.
                    navigateNext(true)
                }
            }

            override fun onTencentSplashClosed(error: Boolean) {
                Logger.info(TAG, "AdvertFragment.onTencentAdvertComplete, fromUser -> $error")
                advertFragment.tencentCallback = null
                navigateNext(true)
            }
        }
        replaceAdvertFragment(advertFragment, false, null)
    }

    private fun skipToNext() {
        navigateNext(true)
    }

    /**
     * The link dispatch is scheduled 200 ms later on the main looper, but navigateNext(true) runs
     * right away, so finish() is requested before the dispatch. The runnable checks advert again
     * because onDestroy sets it to null.
     */
    private fun openAdvertDelayed(fromUser: Boolean) {
        if (fromUser && advert != null) {
            val handler = Handler(mainLooper)
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (advert != null) {
                        FsLinkDispatcher.getInstance().dispatch(this@FSplashActivity, advert?.shulink, null, null)
                        val eventStat = EventStat()
                        UserManager.getInstance()
                        eventStat.userId = UserManager.getId()
                        eventStat.link = advert?.shulink
                        FsEventStatHelper.onEvent("090203010", eventStat.build())
                    }
                    // This handler is local to the call, so this clears only the queue of this
                    // single delayed dispatch.
                    handler.removeCallbacksAndMessages(null)
                }
            }, 200L)
        }
        navigateNext(true)
    }

    private fun initPostInit() {
        // The IMEI, Android ID and UUID are sent together as one extras map before the OAID, which
        // arrives later in its own map.
        val imei = DeviceInfo.imei(applicationContext)
        val andriodId = DeviceInfo.AndroidId(applicationContext)
        val uuid = DeviceInfo.uuid(applicationContext)
        val extra = HashMap<String, String>()
        extra["imei"] = imei
        extra["androidId"] = andriodId
        extra["uuid"] = uuid
        sg.bigo.sdk.blivestat.BLiveStatSdk.getInstance().setExtras(extra, false)
        val context = sg.bigo.common.AppContext.getContext()
        // The same callback goes to both the background runnable and its error consumer, so the
        // OAID extra is set from whichever of them calls it.
        val oaidCallback = object : IOAIDCallback {
            override fun onGetOaid(oaid: String) {
                val extras = HashMap<String, String>()
                extras["oaid"] = oaid
                sg.bigo.sdk.blivestat.BLiveStatSdk.getInstance().setExtras(extras, false)
            }
        }
        // Fetch the OAID in the background when supported, otherwise report an empty one
        if (context != null && OAIDUtil.isOAIDValid()) {
            sg.bigo.core.task.TaskExecutor.getInstance().execute(
                TaskType.BACKGROUND,
                OAIDUtil.InitSdkRunnable(context, oaidCallback),
                OAIDUtil.ErrorConsumer(oaidCallback)
            )
            // Returning here skips the direct fallback call below, so the OAID extra comes only
            // through the callback.
            return
        }
        oaidCallback.onGetOaid("")
    }

    /**
     * This hides the splash container so the advert fragment fills the screen. It runs only when
     * an advert callback reports availability.
     */
    private fun showAdvertContainer() {
        splashContainer?.visibility = View.GONE
        advertContainer?.visibility = View.VISIBLE
    }

    /**
     * 操作开屏的方法
     */

    private fun showSplashFragment() {
        val splashFragment = SplashFragment()
        splashFragment.listener = object : SplashFragment.SplashFinishListener {
            override fun onSplashFinish(fromUser: Boolean) {
                Logger.info(TAG, "SplashFragment.onSplashComplete")
                // The listener is cleared before routing. fromUser is ignored and false is always
                // passed on.
                splashFragment.listener = null
                onSplashComplete(false)
            }
        }
        replaceSplashFragment(splashFragment, false, null)
    }

    /**
     * showAdvert appears only in the log. waitFrescoInitialized is called on this thread whenever
     * Fresco is not yet initialized, before any routing happens.
     */
    private fun onSplashComplete(showAdvert: Boolean) {
        Logger.info(TAG, "AdvertFragment.afterSplashComplete, fromUser -> $showAdvert")
        if (!MyApplication.sAppInitializeManager.isFrescoInitialized()) {
            MyApplication.sAppInitializeManager.waitFrescoInitialized()
        }

        //check user and status
        if (UserManager.getInstance().isSessionExpired) {
            UIHelper.checkLoginAndOpen(this)
            ToastUtils.show(R.string.s_login_expird, Toast.LENGTH_SHORT)
            finishAuth()
            return
        }
        val optionManager = OptionManager.getInstance()
        val hasOptionABT = optionManager.hasOptionABT()
        if (hasOptionABT) {
            proceedToMain()
        } else {
            // success is ignored. If optionABT is still null afterwards, proceedToMain navigates
            // anyway.
            optionManager.fetchOption(object : OptionManager.OptionCallback {
                override fun onResult(success: Boolean) {
                    proceedToMain()
                }
            })
        }
    }

    /**
     * Both the null-optionABT branch and the logged-in branch call navigateNext(false). Only a
     * logged-out user with optionABT present reaches the login screen.
     */
    private fun proceedToMain() {
        if (OptionManager.getInstance().optionABT == null) {
            navigateNext(false)
            return
        }

        //check status
        if (UIHelper.isLoggedIn()) {
            OptionManager.getInstance()
            navigateNext(false)
            return
        }
        UIHelper.openLoginFragment(this)
        finishAuth()
    }

    /**
     * Builds the same AdvertFragment with the same callbacks as the advert branch of navigateNext,
     * but without the VIP or availableSplashTuiguang() checks.
     */
    private fun showAdvertFragment() {
        val bundle = Bundle()
        bundle.putSerializable("advert_data", advert)
        val advertFragment = AdvertFragment()
        advertFragment.arguments = bundle
        advertFragment.splashAllowed = true
        advertFragment.advertCallback = object : AdvertFragment.AdvertSplashCallback {

            override fun onSplashReady(available: Boolean) {
                Logger.info(TAG, "AdvertFragment.onAdvertAvailable, available -> $available")
                if (!available) {
                    advertFragment.advertCallback = null
                }
                if (available) {
                    showAdvertContainer()
                }
            }

            override fun onSplashClosed(fromUser: Boolean) {
                Logger.info(TAG, "AdvertFragment.onAdvertComplete, fromUser -> $fromUser")
                advertFragment.advertCallback = null
                openAdvertDelayed(fromUser)
            }
        }
        advertFragment.tencentCallback = object : AdvertFragment.TencentSplashCallback {

            override fun onTencentSplashResult(result: Boolean) {
                Logger.info(TAG, "AdvertFragment.onTencentAdvertAvailable, available -> $result")
                if (!result) {
                    advertFragment.tencentCallback = null
                }
                if (result) {
                    showAdvertContainer()
                } else {
                    navigateNext(true)
                }
            }

            override fun onTencentSplashClosed(error: Boolean) {
                Logger.info(TAG, "AdvertFragment.onTencentAdvertComplete, fromUser -> $error")
                advertFragment.tencentCallback = null
                navigateNext(true)
            }
        }
        replaceAdvertFragment(advertFragment, false, null)
    }

    /**
     * Repeats the session and option steps of onSplashComplete without waiting for Fresco.
     */
    private fun checkLoginStatus() {
        if (UserManager.getInstance().isSessionExpired) {
            UIHelper.checkLoginAndOpen(this)
            ToastUtils.show(R.string.s_login_expird, Toast.LENGTH_SHORT)
            finishAuth()
            return
        }
        if (OptionManager.getInstance().hasOptionABT()) {
            proceedToMain()
        } else {
            OptionManager.getInstance().fetchOption(object : OptionManager.OptionCallback {
                override fun onResult(s: Boolean) {
                    proceedToMain()
                }
            })
        }
    }

    /**
     * Performs only the option step: it proceeds if the ABT option is present, otherwise it
     * fetches the option and proceeds whatever the result.
     */
    private fun checkUserReady() {
        if (OptionManager.getInstance().hasOptionABT()) {
            proceedToMain()
            return
        }
        OptionManager.getInstance().fetchOption(object : OptionManager.OptionCallback {
            override fun onResult(s: Boolean) {
                proceedToMain()
            }
        })
    }

    private fun replaceSplashFragment(nextFragment: Fragment?, tag: Boolean, error: String?) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE)
        // The !! throws NullPointerException for a null fragment here, outside the try block
        // around the commit.
        transaction.replace(R.id.splash_container, nextFragment!!)

        try {
            // commitAllowingStateLoss lets the replace succeed even after the activity state is
            // saved, as can happen when a callback arrives late. Any exception is only logged.
            transaction.commitAllowingStateLoss()
        } catch (e: java.lang.Exception) {
            Logger.error(TAG, e)
        }
    }

    private fun replaceAdvertFragment(nextFragment: Fragment?, tag: Boolean, action: String?) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE)
        // Targets the advert container, so an advert fragment sits above the splash fragment
        // without removing it.
        transaction.replace(R.id.advert_container, nextFragment!!)

        try {
            transaction.commitAllowingStateLoss()
        } catch (e: java.lang.Exception) {
            Logger.error(TAG, e)
        }
    }

    /**
     * super is not called, so Back only logs and never closes the launch screen.
     */
    override fun onBackPressed() {
        try {
            Log.i(TAG, "onBackPressed")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Resolves to "FSplashActivity" and tags every log line in this class.
         */
        val TAG: String = FSplashActivity::class.java.simpleName
    }

}
