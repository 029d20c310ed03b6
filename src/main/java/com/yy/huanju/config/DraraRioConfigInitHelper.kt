/*
 * Configures the remote settings SDK, supplies the HTTP call it uses to fetch incremental configs,
 * and triggers a fetch once the link connection is up. doAppSettingInit must run first. It selects
 * the alternate URL for test, gray or custom servers, registers doRequest as the request service,
 * subscribes doAfterConfigUpdated to updates, and registers this object as a connection listener.
 * mIsUpdated stops further triggers after one has started an update, until reset clears it. After
 * each update, doAfterConfigUpdated posts AppConfigUpdatedEvent, copies the memory flags into
 * preferences and passes the exposed keys to the log proxy.
 */
package com.yy.huanju.config

import android.content.Context
import com.velverex.SettingsConfig
import com.velverex.SettingsManager
import com.velverex.SettingsUpdateListener
import com.velverex.model.SettingsData
import com.velverex.model.SettingsResponse
import com.yy.huanju.outlets.ConfigLet
import com.yy.huanju.outlets.LinkdLet
import com.yy.huanju.outlets.YYGlobals
import com.yy.sdk.util.Utils
import java.util.HashMap
import java.util.Locale
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import sg.bigo.common.AppContext
import sg.bigo.common.AppInfo
import sg.bigo.svcapi.linkd.LinkdConnListener

object DraraRioConfigInitHelper : LinkdConnListener {

    private  const val TAG = "DraraRioConfigInitHelper"
    /**
     * 标记是否更新过
     */
    private var mIsUpdated = false

    /**
     * Content type for the JSON body built by createBodyString.
     */
    private val MEDIA_TYPE_JSON = MediaType.parse("application/json")

    private const val GROUP_NAME = "drarario_group_v1"

    fun doAppSettingInit(context: Context) {
        // 支持灰度和线上两个环境
        val sdkConfig = SettingsConfig.UrlConfig()
        // Any one of the three server modes is enough to route requests to alternateUrl.
        val inTestServer = (YYGlobals.isUseTestServer(AppContext.getContext())
                || YYGlobals.isUseHuiduServer(AppContext.getContext())
                || YYGlobals.isUseCustomServer(AppContext.getContext()))
        sdkConfig.useAlternate = inTestServer

        sdkConfig.alternateUrl = "https://gray-web-gateway.example/abconfig/config/getIncrementConfigs"
        sdkConfig.defaultUrl = "https://api.example/abconfig/config/getIncrementConfigs"
        //初始化SDK
        SettingsManager.init(
                SettingsConfig.Builder()
                        .context(context)
                        .urlConfig(sdkConfig)
                        .requestService(SettingsConfig.RequestService { url: String ->
                            doRequest(url)
                        })
                        .build())
        //订阅新设置更新事件
        SettingsManager.subscribe(object : SettingsUpdateListener {
            override fun onSettingsUpdate(data: SettingsData?) {
                doAfterConfigUpdated()
            }
        }, false)

        // The listener is registered before the state check below, so a connection that is already
        // up is handled here and a later connection is handled in onLinkdConnStat.
        LinkdLet.addConnStatListener(this)

        // Covers the case where the connection was already established before init, when
        // onLinkdConnStat would not report it again.
        if (YYGlobals.isBound() && LinkdLet.isConnected() && !mIsUpdated) { // already ConnStat
            sg.bigo.log.Logger.info(TAG, "initSettingSdk YYGlobals.isBound() updateAppConfig")
            mIsUpdated = true
            updateSettingsImmediately()
        }

    }

    fun updateSettingsImmediately() {
        SettingsManager.update(true)
    }

    /**
     * Never throws. An exception, null response, false response.d() or null body all yield an
     * empty SettingsResponse.
     */
    internal fun doRequest(url: String): SettingsResponse {
        // No extra headers are sent; the map stays empty.
        val headers: MutableMap<String, String> = HashMap(1)
        val bodyString = createBodyString()
        val requestBody = RequestBody.create(MEDIA_TYPE_JSON, bodyString)

        try {
            val response: Response? = sg.bigo.core.service.ServiceManager.getService(sg.bigo.framework.old.service.http.HttpEngine::class.java).post(url, requestBody, headers)
            // A failed status or a null body falls through to the empty SettingsResponse at the
            // end.
            if (response != null && response.isSuccessful) {
                val body: ResponseBody? = response.body()
                if (body != null) {
                    val result = body.string()
                    return SettingsManager.decodeSetting(result)
                }
            }
            response?.close()
        } catch (e: Exception) {
            // 请求失败时返回空的配置
        }

        // An empty response is returned on every failure path, so the SDK receives no settings and
        // keeps what it already stored.
        return SettingsResponse()
    }

    /**
     * Clearing the flag lets the next qualifying connection event fetch settings again.
     */
    fun reset() {
        ExtraLogStatProxy.getInstance().reset()
        mIsUpdated = false
    }

    /**
     * The language is locale language plus country joined by an underscore, for example "en_US",
     * which is also the fallback when no locale is available. A JSONException stops adding fields,
     * and whatever was already put is still returned.
     */
    private fun createBodyString(): String {
        val body = JSONObject()
        try {
            val locale = Utils.getLocale(AppContext.getContext())
            val language: String = if (locale != null) {
                val country: String = locale.country
                locale.language + "_" + country
            } else {
                Locale.US.language + "_" + Locale.US.country
            }
            // Masking reads the Int uid as unsigned 32-bit, so -1 is sent as 4294967295.
            body.put("uid", uid().toLong() and 0xFFFFFFFFL)
            body.put("deviceid", sg.bigo.sdk.network.util.DeviceId.getDeviceId(AppContext.getContext()))
            body.put("appid", YYGlobals.APP_ID_GLOBALS)
            body.put("client_version", AppInfo.getVersionCode())
            body.put("platform", 1)
            body.put("language", language)
            body.put("source", 14)

            body.put("groupname", GROUP_NAME)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return body.toString()
    }

    /**
     * Runs on every settings update reported by the SDK subscription, so subscribers to
     * AppConfigUpdatedEvent see the event before the preference flags are refreshed.
     */
    internal fun doAfterConfigUpdated() {
        EventBus.getDefault().post(AppConfigUpdatedEvent())
        handleSettingConfigsUpdate()

        ExtraLogStatProxy.getInstance().setSettingAbFlagList(
                com.a.a.a.a.b.ExposedManager.getInstance(AppContext.getContext()).getExposedKeys()
        )

    }

    private fun uid(): Int {
        return ConfigLet.myUid()
    }

    /**
     * Only a stat value of 2 triggers a fetch, and only while no update has been started since
     * init or reset.
     */
    override fun onLinkdConnStat(stat: Int) {
        if (stat == 2 && !mIsUpdated) {
            sg.bigo.log.Logger.info(TAG, "onYYServiceBound success updateAppConfig")
            mIsUpdated = true
            updateSettingsImmediately()
        }
    }

    /**
     * Cookie changes are ignored; only connection state matters here.
     */
    override fun onLinkdConnCookieChanged(cookieId: Int, cookie: ByteArray?) {
    }
}
