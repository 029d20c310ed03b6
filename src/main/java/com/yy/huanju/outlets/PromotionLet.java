/*
 * Requests text promotion info from the promotion manager and relays the result to the caller's
 * listener through LetUtil.
 */
package com.yy.huanju.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.promo.IPromotionManager;
import com.yy.sdk.module.promo.ITextPromotionListener;
import com.yy.sdk.module.promo.TextPromotionExtraInfo;

import java.util.List;

public class PromotionLet {
    /**
     * If no manager is available, the method returns and the listener receives no callback.
     */
    public static void getTextPromotionInfo(ITextPromotionListener listener) {
        IPromotionManager promotionManager = YYGlobals.promotionManager();
        if (null == promotionManager) {
            return;
        }
        
        // A one-slot array lets the anonymous callback clear its reference after use. Only a final
        // local can be captured, but the slot itself stays writable.
        final ITextPromotionListener [] listeners = new ITextPromotionListener[] {
            listener
        };
        
        try {
            promotionManager.getTextPromotionInfo(new ITextPromotionListener.Stub() {

                @Override
                public void onOpFail(int res) throws RemoteException {
                    LetUtil.notifyGetTextPromotionFail(listeners[0], res);
                    // After the first result the slot is nulled, so any later callback hands null
                    // to LetUtil instead of reaching the caller again.
                    listeners[0] = null;
                }

                @Override
                public void onOpSuccess(List<TextPromotionExtraInfo> data) throws RemoteException {
                    LetUtil.notifyGetTextPromotionSuccess(listeners[0], data);
                    listeners[0] = null;
                }
                
            });
        }
        catch (RemoteException e) {
            // A RemoteException is only printed, and the listener is not told of it.
            e.printStackTrace();
        }
    }
}
