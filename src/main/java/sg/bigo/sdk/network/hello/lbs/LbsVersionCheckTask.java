/*
 * Asks the LBS for app version information and hands the listener an AppVersion parcelable.
 * doExecute sends the message from getRequest. Replies from the callback or from deliverResponse
 * both reach handleVersionResponse. That method copies the version codes, url, extra data and
 * parsed JSON fields into an AppVersion and reports code 0 without reading any result code from
 * the response. onAllFailed reports 13 with a null version, and reportError records a failure stat
 * and an error event.
 */
package sg.bigo.sdk.network.hello.lbs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.network.stat2.LoginProtoStat;
import sg.bigo.sdk.network.hello.proto.lbs.AppCheckVersion;
import sg.bigo.sdk.network.hello.proto.lbs.AppCheckVersionRes;
import sg.bigo.sdk.network.lbs.LbsOperation;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.sdk.network.util.AppUtil;
import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.AppVersion;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.EventReport;

public final class LbsVersionCheckTask extends LbsOperation {

    private static final String TAG = "LbsCheckVersion";

    private AccountResultListener callback;
    private UserAccount account;
    private int major;
    private int minor;
    private String language;

    public LbsVersionCheckTask(String session, Context ctx,
                               LbsManager lbsManager, UserAccount c,
                               EventListener eventHandler,
                               AccountResultListener l,
                               int major,
                               int minor, String language) {
        super(session, ctx, lbsManager, eventHandler);
        account = c;
        callback = l;
        this.major = major;
        this.minor = minor;
        this.language = language;
    }

    @Override
    public final boolean isSameRequest(Object that) {
        // Any other LbsVersionCheckTask counts as the same request.
        return that instanceof LbsVersionCheckTask;
    }

    @Override
    public final int doExecute() {
        new StringBuilder("LbsCheckVersion.doExecute, appid = ").append(account.appId());

        ProtoMessage req = getRequest();
        new StringBuilder("req: ").append(req.toString());

        SessionStatManager.getInstance().markProtoStart(opName, true, 259841, req.size());
        LoginProtoStat.getInstance().markRequest(259841, this);
        // A timeout only finishes the primary type; the listener is not called from here.
        state.sendRequest(req, new RequestCallback<AppCheckVersionRes>() {
            @Override
            public void onResponse(AppCheckVersionRes res) {
                markSuccess(TYPE_PRIMARY);
                LoginProtoStat.getInstance().markResponse(259841, LbsVersionCheckTask.this);
                handleVersionResponse(res);
            }

            @Override
            public void onTimeout() {
                finishType(TYPE_PRIMARY);
            }
        });
        return 0;
    }

    @Override
    public final ProtoMessage getRequest() {
        AppCheckVersion req = new AppCheckVersion();
        // The language tag and channel are read when the request is built, and appId is read from
        // the account at that same moment.
        req.lang = AppUtil.getLanguageTag();
        req.channel = AppUtil.getChannel(context);
        req.appId = account.appId();
        req.uid = major;
        req.verCode = minor;
        req.verName = language;
        return req;
    }

    @Override
    public final boolean deliverResponse(ProtoMessage res) {
        // Returns true only for an AppCheckVersionRes, after handling it.
        if (res instanceof AppCheckVersionRes) {
            handleVersionResponse((AppCheckVersionRes) res);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final ProtoMessage newResponse() {
        return new AppCheckVersionRes();
    }

    @Override
    public final int getUri() {
        return 259841;
    }

    private void handleVersionResponse(AppCheckVersionRes res) {
        AppVersion version = new AppVersion();
        version.setVersionCode(res.versionCode);
        version.setMiniVersionCode(res.minimum);
        // An empty or null url or extraData leaves the AppVersion default in place; extraData is
        // stored as the language.
        if (!TextUtils.isEmpty(res.url)) {
            version.setUrl(res.url);
        }
        if (!TextUtils.isEmpty(res.extraData)) {
            version.setLang(res.extraData);
        }
        // getString throws on a missing key, and fields set before it stay set. For example, a
        // reply with only VersionName and Explain keeps both and skips md5. Text that is not JSON
        // at all becomes the explain text.
        if (!TextUtils.isEmpty(res.jsonData)) {
            try {
                String jsonStr = res.jsonData;
                JSONObject json = new JSONObject(jsonStr);
                version.setVersionName(json.getString("VersionName"));
                version.setExplain(json.getString("Explain"));
                version.setMd5Value(json.getString("md5"));
            } catch (JSONException e) {
                e.printStackTrace();
                if (version.getExplain() == null || version.getExplain().isEmpty()) {
                    version.setExplain(res.jsonData);
                }
            }

        }
        // Every response that reaches here reports 0, whatever the server sent.
        notifyResult(0, version);
    }

    @Override
    public final void onAllFailed() {
        notifyResult(13, null);
    }

    @Override
    public final void reportError() {
        // Unlike the register task, this sends the event with no foreground check.
        LoginProtoStat.getInstance().markFailed(259841, this);
        EventReport ep = new EventReport();
        ep.eventType = 7;
        ep.errorType = 1;
        ep.uri = 259841;
        ep.putExtraIp(state.connectionDesc);
        ep.putExtraPassTime(state.getConnectedDuration());
        ep.putExtraEventTime(startTime);
        eventReporter.onReport(ep);
    }

    /**
     * c is null when called from onAllFailed, so app_version may be absent for code 13.
     */
    private void notifyResult(int code, AppVersion c) {
        if (callback != null) {
            Bundle res = new Bundle();
            res.putInt("result_code", code);
            res.putParcelable("app_version", c);
            callback.onResult(res);
        }
    }
}
