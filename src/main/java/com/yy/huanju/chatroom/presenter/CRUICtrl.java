/*
 * Forwards UI requests (a toast from a string resource or text, hiding the room keyboard,
 * needGeeTestByCRIM, and a chat send result) to every view in mIViewList that implements
 * ICRUIView. register and unRegister are empty here.
 */
package com.yy.huanju.chatroom.presenter;

import com.yy.huanju.chatroom.view.ICRBaseView;
import com.yy.huanju.chatroom.view.ICRUIView;

public class CRUICtrl extends CRBaseCtrl<ICRUIView> {

    static final String TAG = CRUICtrl.class.getSimpleName();

    public void makeToast(int strID) {
        // Entries are typed ICRBaseView, so each one is checked and views without the UI interface
        // are skipped; every method below follows this pattern.
        for(ICRBaseView v: mIViewList){
            if(v instanceof ICRUIView){
                ((ICRUIView)v).makeToast(strID);
            }
        }
    }

    public void makeToast(String content) {
        for(ICRBaseView v: mIViewList){
            if(v instanceof ICRUIView){
                ((ICRUIView)v).makeToast(content);
            }
        }
    }

    public void hideKeyboard() {
        for(ICRBaseView v: mIViewList){
            if(v instanceof ICRUIView){
                ((ICRUIView)v).hideRoomKeyboard();
            }
        }
    }

    public void needGeeTestByCRIM() {
        for(ICRBaseView v: mIViewList){
            if(v instanceof ICRUIView){
                ((ICRUIView)v).needGeeTestByCRIM();
            }
        }
    }

    public void sendChatRoomMsgResult(int result) {
        for(ICRBaseView v: mIViewList){
            if(v instanceof ICRUIView){
                ((ICRUIView)v).sendChatRoomMsgResult(result);
            }
        }
    }


    /**
     * Both lifecycle hooks are empty, so registering or unregistering this controller has no
     * effect.
     */
    @Override
    public void register() {

    }

    @Override
    public void unRegister() {

    }
}
