/*
 * Registers one group event listener with the group manager from YYGlobals by wrapping it in an
 * IGroupEventListener stub. Each event that the manager delivers to the stub is reposted as a
 * Runnable. Chat room emotion notifications go to Daemon's emotion handler, while theme, face
 * gift, broadcast and slot machine events go to a handler on the main looper.
 */
package com.yy.sdk.outlet;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.module.group.IGroupEventListener;
import com.yy.sdk.module.group.IGroupManager;
import com.yy.sdk.module.theme.ThemeStatus;
import com.yy.sdk.util.Daemon;

import java.util.List;

public class GroupLet {
    
    private static final String TAG = "GroupLet";
    /**
     * Main-looper handler used for every event except chat room emotions.
     */
    private static Handler sUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns silently when the manager is absent, so no listener is installed and no error is
     * reported; a null listener still installs a stub, which then drops every event.
     */
    public static void setGroupEventListener(final IGroupEventListener listener) {
        IGroupManager mgr = YYGlobals.groupManager();
        if (mgr == null) {
            return;
        }
        
        try {
            // All event arguments are declared final so the posted Runnables can capture them; the
            // stub itself only forwards and never calls the listener on the delivering thread.
            mgr.setGroupEventListener(new IGroupEventListener.Stub() {
                
                @Override
                public final void onChatRoomEmotionNotify(final int faceid, final int fromuid, final int touid,final
                        int roomId, final int ts, final long seqid) throws RemoteException {
                    // The null check runs on each event rather than once at registration, because
                    // the stub is installed whatever the listener is.
                    if (listener == null) {
                        return;
                    }
                    // Emotion notifications are queued on Daemon's emotion handler rather than
                    // sUIHandler, so they run on that handler's thread in the order they arrive.
                    Daemon.emotionHandler().post(new Runnable() {
                        
                        @Override
                        public void run() {
                            try {
                                listener.onChatRoomEmotionNotify(faceid, fromuid, touid, roomId, ts, seqid);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                
                @Override
                public final void onOpenThemeNotify(final long roomId,final int themeIndex, final int unixTs, final ThemeStatus status)
                        throws RemoteException {
                    if (listener == null) {
                        return;
                    }

                    // Theme open events carry the Unix timestamp and the ThemeStatus object
                    // through to the listener unchanged.
                    sUIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                listener.onOpenThemeNotify(roomId,themeIndex, unixTs, status);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                
                @Override
                public final void onUpdateThemeStatusNotify(final long roomId,final int themeIndex, final ThemeStatus status)
                        throws RemoteException {
                    if (listener == null) {
                        return;
                    }

                    sUIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                listener.onUpdateThemeStatusNotify(roomId,themeIndex, status);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public final void onGiveFaceNotificationResult(final int fromuid,final 
                        List touid, final int faceid,final long seqid,final String fromname,
                        final String toname,final String fromheadurl,final String toheadurl)
                        throws RemoteException {
                    if (listener == null) {
                        return;
                    }

                    // Every argument, including the touid list and the four strings, is passed on
                    // as received; nothing is copied here, so the listener sees the same list
                    // object.
                    sUIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                listener.onGiveFaceNotificationResult(fromuid, touid, faceid, seqid,
                                        fromname,toname,fromheadurl,toheadurl);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public final void onRoomBroadcastNotification(final String msg) throws RemoteException {
                    if (listener == null) {
                        return;
                    }

                    sUIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                listener.onRoomBroadcastNotification(msg);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public final void onChatRoomSlotMachineEmotionNotify(final int startid, final int resultid, 
                    final long seqId,final int startts, final List timeinterval, final List resultitems)
                    throws RemoteException {
                    if (listener == null) {
                        return;
                    }

                    // timeinterval and resultitems are forwarded as the same List references the
                    // stub received.
                    sUIHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                listener.onChatRoomSlotMachineEmotionNotify(startid, resultid, 
                                    seqId, startts, timeinterval, resultitems);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            // If registering the stub throws, the exception is printed and the method returns
            // normally, so callers cannot detect the failure.
            e.printStackTrace();
        }
    }

}
