/*
 * Sends a note with text and a vote list to the note manager from YYGlobals. It wraps the listener
 * for the remote call and reports code 9 through LetUtil if the manager is missing or the call
 * throws.
 */
package com.yy.huanju.outlets;

import android.os.RemoteException;

import com.yy.sdk.module.note.INoteManager;
import com.yy.sdk.module.note.ISendNoteListener;
import com.yy.sdk.module.note.SendNoteListenerWrapper;

import java.util.List;

public class NoteLet {
    private static final String TAG = "NoteLet";
    
    public static void sendNote(long targetId, String text, List<Integer> voteList, ISendNoteListener listener) {
        INoteManager noteManager = YYGlobals.noteManager();
        if (null == noteManager) {
            LetUtil.notifySendNoteFailed(listener, 9);
            return;
        }
        
        try {
            // targetId, text and voteList pass through unchanged.
            noteManager.sendNote(targetId, text, voteList, new SendNoteListenerWrapper(listener));
        }
        catch (RemoteException e) {
            e.printStackTrace();
            LetUtil.notifySendNoteFailed(listener, 9);
        }
    }
}
