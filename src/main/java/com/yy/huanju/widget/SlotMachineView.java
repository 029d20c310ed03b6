package com.yy.huanju.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 房主位中间的老虎机表情：动画与结果展示同 {@link LSlotMachineView}，结束时回调房主侧的监听。
 */
public class SlotMachineView extends LSlotMachineView {

    public SlotMachineView(Context context) {
        super(context);
    }

    public SlotMachineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlotMachineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 结果展示结束、老虎机隐藏后回调。
     */
    public void sendOwnerCallBack(callbackSmallSlotMachine callBack) {
        sendCallBack(callBack);
    }

    /**
     * Cancels every pending reveal and the delayed callback, and hides the digits and background
     * at once.
     */
    public void stopAnimation() {
        removeSlotMachine();
        hideFinalResult();
    }
}
