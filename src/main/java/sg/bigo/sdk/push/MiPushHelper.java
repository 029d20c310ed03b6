/*
 * Switches Xiaomi push on or off as one unit. enableMiPush stores the Xiaomi app id, key and
 * offline flag in PushConfig, and it enables seven Xiaomi service and receiver components only
 * when push is requested on a MIUI device; otherwise it disables the same seven components.
 * registerMiPush passes whatever PushConfig returns for the id and key to k.a, so it depends on
 * those values having been stored first.
 */
package sg.bigo.sdk.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MessageHandleService;
import com.xiaomi.mipush.sdk.PushMessageHandler;
import com.xiaomi.mipush.sdk.k;
import com.xiaomi.push.service.XMJobService;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;
import com.xiaomi.push.service.receivers.PingReceiver;

import sg.bigo.log.Log2;
import sg.bigo.sdk.push.mipush.MiPushMessageReceiver;
import sg.bigo.svcapi.util.RomUtils;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class MiPushHelper {

	public static boolean enableMiPush(Context context, boolean enabled, String miAppId, String miAppKey, boolean isOfflineEnabled) {
		boolean support = RomUtils.hasMiui;
		Log2.info(PushManager.TAG, "enableMiPush:" + enabled + ",support:" + support + ",isOfflineEnabled=" + isOfflineEnabled);
		// Both branches must name the same components, or a component left out of one branch keeps
		// its old state when push is switched.
		if (enabled && support) {
			PushConfig.setMiConfig(miAppId, miAppKey, isOfflineEnabled);
			SystemInfoUtils.setComponentEnabled(context, XMPushService.class, true);
			SystemInfoUtils.setComponentEnabled(context, PushMessageHandler.class, true);
			SystemInfoUtils.setComponentEnabled(context, MessageHandleService.class, true);
			SystemInfoUtils.setComponentEnabled(context, NetworkStatusReceiver.class, true);
			SystemInfoUtils.setComponentEnabled(context, PingReceiver.class, true);
			SystemInfoUtils.setComponentEnabled(context, MiPushMessageReceiver.class, true);
			SystemInfoUtils.setComponentEnabled(context, XMJobService.class, true);
		} else {
			SystemInfoUtils.setComponentEnabled(context, XMPushService.class, false);
			SystemInfoUtils.setComponentEnabled(context, PushMessageHandler.class, false);
			SystemInfoUtils.setComponentEnabled(context, MessageHandleService.class, false);
			SystemInfoUtils.setComponentEnabled(context, NetworkStatusReceiver.class, false);
			SystemInfoUtils.setComponentEnabled(context, PingReceiver.class, false);
			SystemInfoUtils.setComponentEnabled(context, MiPushMessageReceiver.class, false);
			SystemInfoUtils.setComponentEnabled(context, XMJobService.class, false);
		}
		// The result is MIUI support alone, independent of the enabled flag, so a caller that
		// disabled push still learns whether MIUI is present.
		return support;
	}

	public static void registerMiPush(Context context) {
		// The id and key come from PushConfig, which enableMiPush fills through setMiConfig only
		// when enabling on MIUI.
		k.a(context, PushConfig.getMiAppId(), PushConfig.getMiAppKey());
	}

}
