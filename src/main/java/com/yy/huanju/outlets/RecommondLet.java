/*
 * Fetches recommended rooms and recommended people from the recommend manager in YYGlobals. Each
 * request uses its own anonymous IRecommondListener stub that handles only its own callbacks and
 * leaves the others empty. Room results are sorted by sortNum and passed to a listener built by
 * ListenerWrapper. Person results go through LetUtil to a caller listener held in a one-slot
 * array. In both methods a missing manager means an immediate return with no callback, and a
 * RemoteException is only printed.
 */
package com.yy.huanju.outlets;

import android.os.RemoteException;

import com.yy.huanju.ListenerWrapper;
import com.yy.sdk.module.recommond.BaseUserExtra;
import com.yy.sdk.module.recommond.IRecommondListener;
import com.yy.sdk.module.recommond.IRecommondManager;
import com.yy.sdk.module.recommond.RecommondRoomInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecommondLet {
    /**
     * Orders rooms by ascending sortNum, using Integer.compare, which avoids the overflow that
     * subtracting two ints could give. For example, sortNum values 3, 1, 2 sort to 1, 2, 3.
     */
    static class RecRoomComparator implements Comparator<RecommondRoomInfo> {

        @Override
        public int compare(RecommondRoomInfo lhs, RecommondRoomInfo rhs) {
            return Integer.compare(lhs.sortNum, rhs.sortNum);
        }
        
    }
    
    public static void getRecommondRoom(IRecommondListener listener) {
        IRecommondManager svc = YYGlobals.recommondManager();
        if (null == svc) {
            return;
        }
        
        final IRecommondListener ll = ListenerWrapper.createWrapper(IRecommondListener.class, listener);
        
        try {
            svc.getRecommondRoomInfo(new IRecommondListener.Stub() {

                @Override
                public void onRoomOpFail(int res) throws RemoteException {
                    ll.onRoomOpFail(res);
                }

                @Override
                public void onRoomOpSuccess(List<RecommondRoomInfo> roomInfo)
                        throws RemoteException {
                    // The received list is sorted in place before forwarding. Collections.sort is
                    // stable, so rooms with equal sortNum keep the order they arrived in.
                    Collections.sort(roomInfo, new RecRoomComparator());
                    ll.onRoomOpSuccess(roomInfo);
                }

                // This room-request stub ignores both person callbacks.
                @Override
                public void onPersonFail(int res) throws RemoteException {
                }

                @Override
                public void onPersonOpSuccess(List<BaseUserExtra> personInfo)
                        throws RemoteException {
                }
                
            });
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    public static void getRecommondPerson(IRecommondListener listener) {
        IRecommondManager svc = YYGlobals.recommondManager();
        if (null == svc) {
            return;
        }
        
        // As in PromotionLet, the slot lets a callback drop the caller's listener after the first
        // person result. A later callback passes null to LetUtil.
        final IRecommondListener [] listeners = new IRecommondListener[] {
                listener
        };
        
        try {
            svc.getRecommondPersonInfo(new IRecommondListener.Stub() {

                @Override
                public void onPersonOpSuccess(List<BaseUserExtra> personInfo)
                        throws RemoteException {
                    LetUtil.notifyGetPersonSuccess(listeners[0], personInfo);
                    listeners[0] = null;
                }

                @Override
                public void onPersonFail(int res) throws RemoteException {
                    LetUtil.notifyGetPersonFail(listeners[0], res);
                    listeners[0] = null;
                }

                // This person-request stub ignores both room callbacks, so any room data sent here
                // is discarded.
                @Override
                public void onRoomOpFail(int res) throws RemoteException {
                }

                @Override
                public void onRoomOpSuccess(List<RecommondRoomInfo> roomInfo)
                        throws RemoteException {
                }
                
            });
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
