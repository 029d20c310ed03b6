/*
 * Keeps one lazily created main controller that owns the IM, UI and member-click controllers and
 * drives their lifecycle together. init first runs clear, which unregisters every push handler,
 * then initializes the base and each child and registers them all again.
 */
package com.yy.huanju.chatroom.presenter;

public class CRMainCtrl extends CRBaseCtrl {
    private static final String TAG = "CRMainCtrl";
    private static CRMainCtrl mInst;
    private CRClickMemberCtrl mClickMemberCtrl;
    private CRIMCtrl mImCtrl;
    private CRUICtrl mUICtrl;

    public static CRMainCtrl Inst() {
        if (mInst == null) {
            mInst = new CRMainCtrl();
        }
        return mInst;
    }

    public CRMainCtrl() {
        this.mImCtrl = new CRIMCtrl();
        this.mUICtrl = new CRUICtrl();
        this.mClickMemberCtrl = new CRClickMemberCtrl();
    }

    @Override
    public void init() {
        // Starting with clear means a repeated init unregisters the earlier handlers before
        // registering them again.
        clear();
        super.init();
        getImCtrl().init();
        getUICtrl().init();
        getClickMemberCtrl().init();
        register();
    }

    @Override
    public void clear() {
        unRegister();
        super.clear();
        getImCtrl().clear();
        getUICtrl().clear();
        getClickMemberCtrl().clear();
    }

    @Override
    public void register() {
        getImCtrl().register();
        getUICtrl().register();
        getClickMemberCtrl().register();
    }

    @Override
    public void unRegister() {
        getImCtrl().unRegister();
        getUICtrl().unRegister();
        getClickMemberCtrl().unRegister();
    }

    public CRIMCtrl getImCtrl() {
        return this.mImCtrl;
    }

    public CRUICtrl getUICtrl() {
        return this.mUICtrl;
    }

    public CRClickMemberCtrl getClickMemberCtrl() {
        return this.mClickMemberCtrl;
    }
}
