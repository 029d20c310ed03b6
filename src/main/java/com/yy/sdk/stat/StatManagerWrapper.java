/*
 * Receives chat-room statistics through the IStatManager stub and forwards them to the
 * IStatManagerExt sink, tagging each send with a sequence number. The number comes from a
 * synchronized counter that is seeded from the wall clock on first use and then incremented on
 * each call.
 */
package com.yy.sdk.stat;

import android.content.Context;
import android.os.RemoteException;

import com.yy.huanju.stat.IStatManagerExt;
import com.yy.sdk.protocol.roomstat.PChatRoomStat;

import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.stat.StatSink;

public class StatManagerWrapper extends IStatManager.Stub {
    private static final String TAG = "stat-StatManagerWrapper";
    private int mSeqBegin = 0;
    private Context mContext;
    private UserAccount mConfig;
    private StatSink mStatManager;
    private IStatManagerExt mStatManagerExt;

    public StatManagerWrapper(Context context, UserAccount userAccount, StatSink statSink,
                              IStatManagerExt statExt) {
        this.mContext = context;
        this.mConfig = userAccount;
        this.mStatManager = statSink;
        this.mStatManagerExt = statExt;
    }


    @Override
    public void sendChatRoomStats(PChatRoomStat stats, int tag) throws RemoteException {
        // The incoming PChatRoomStat is copied into a DraraRioPChatRoomStat, which is what
        // sendBainaNormalStats takes.
        DraraRioPChatRoomStat baiNaStat = new DraraRioPChatRoomStat();
        baiNaStat.copy(stats);
        // getSeq is evaluated once per send, so each forwarded stat gets its own number.
        mStatManagerExt
                .sendBainaNormalStats(baiNaStat, tag, getSeq());
    }

    @Override
    public synchronized int getSeq() {
        // Zero marks an unseeded counter. The (int) cast keeps only the low 32 bits of the clock,
        // so the seed may be negative, and if counting later reaches zero the next call reseeds
        // from the clock.
        if (mSeqBegin == 0) {
            mSeqBegin = (int) System.currentTimeMillis();
        }
        return mSeqBegin++;
    }

}
