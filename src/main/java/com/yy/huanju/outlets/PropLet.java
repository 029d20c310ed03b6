/*
 * Routes candy-gift snatching, gift-list and balance queries, and gift sending to the prop manager
 * from YYGlobals. Each method wraps the caller's listener in the matching wrapper for the remote
 * call. When the manager is missing or the call throws RemoteException, it reports failure code 9
 * to the unwrapped listener through the matching LetUtil helper instead.
 */
package com.yy.huanju.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.prop.GetPropGiftListListenerWrapper;
import com.yy.sdk.module.prop.GetUserYuanBaoInfoListenerWrapper;
import com.yy.sdk.module.prop.IGetPropGiftListListener;
import com.yy.sdk.module.prop.IGetUserYuanBaoInfoListener;
import com.yy.sdk.module.prop.IPropManager;
import com.yy.sdk.module.prop.ISendPropGiftListener;
import com.yy.sdk.module.prop.ISnatchCandyGiftListener;
import com.yy.sdk.module.prop.SendPropGiftListenerWrapper;
import com.yy.sdk.module.prop.SnatchCandyGiftListenerWrapper;

import java.util.List;

public class PropLet {
    private static final String TAG = "PropLet";
    
    /**
     * The counts and both short id lists are forwarded as given. Nothing here checks that
     * giftCount matches the list sizes or that cost is non-negative.
     */
    public static void snatchCandyGift(int giftCount, long cost, List<Short> idList, List<Short> giftIdList, ISnatchCandyGiftListener listener) {
        IPropManager propManager = YYGlobals.propManager();
        if (null == propManager) {
            LetUtil.notifySnatchCandyGiftFailed(listener, 9);
            return;
        }
        
        try {
            propManager.snatchCandyGift(giftCount, cost, idList, giftIdList, new SnatchCandyGiftListenerWrapper(listener));
        }
        catch (RemoteException e) {
            // Failure is reported after printing, inside this call, so on this path the listener
            // hears of it before the method returns.
            e.printStackTrace();
            LetUtil.notifySnatchCandyGiftFailed(listener, 9);
        }
    }
    
    public static void getUserYuanBaoInfo(IGetUserYuanBaoInfoListener listener) {
        IPropManager propManager = YYGlobals.propManager();
        if (null == propManager) {
            LetUtil.notifyGetUserYuanBaoInfoFailed(listener, 9);
            return;
        }
        
        try {
            propManager.getUserYuanBaoInfo(new GetUserYuanBaoInfoListenerWrapper(listener));
        }
        catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetUserYuanBaoInfoFailed(listener, 9);
        }
    }
    
    /**
     * Takes no query values, and the list arrives only through the wrapped listener.
     */
    public static void getPropGiftList(IGetPropGiftListListener listener) {
        IPropManager propManager = YYGlobals.propManager();
        if (null == propManager) {
            LetUtil.notifyGetPropGiftListFailed(listener, 9);
            return;
        }
        
        try {
            propManager.getPropGiftList(new GetPropGiftListListenerWrapper(listener));
        }
        catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifyGetPropGiftListFailed(listener, 9);
        }
    }
    
    public static void sendPropGift(int giftId, long sendTo, ISendPropGiftListener listener) {
        IPropManager propManager = YYGlobals.propManager();
        if (null == propManager) {
            // Unlike the other failure paths in this class, this one passes a fixed message text
            // along with code 9. The same text is used when the remote call throws.
            LetUtil.notifySendPropGiftListFailed(listener, 9, "状态无效，请重启");
            return;
        }
        
        try {
            propManager.sendPropGift(giftId, sendTo, new SendPropGiftListenerWrapper(listener));
        }
        catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifySendPropGiftListFailed(listener, 9, "状态无效，请重启");
        }
    }
    
}
