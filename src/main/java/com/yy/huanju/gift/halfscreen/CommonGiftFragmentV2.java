package com.yy.huanju.gift.halfscreen;

import android.view.View;
import android.widget.AdapterView;

import com.yy.huanju.gift.CommonGiftFragment;
import com.yy.huanju.gift.model.CurrentSelectedGift;
import com.yy.sdk.module.gift.GiftInfo;

/**
 * Common-gift page of the half-screen board ({@link GiftBoardFragmentV2}): same grid as
 * {@link CommonGiftFragment}, but a tap only selects the gift. The selection is published to
 * GiftBoardFragmentV2's shared mCurrentSelected (pager {@link GiftBoardFragmentV2#COMMON_GIFT}),
 * and the board's own send button sends it.
 */
public class CommonGiftFragmentV2 extends CommonGiftFragment {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isDetached() || getActivity() == null) {
            return;
        }
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof GiftInfo)) {
            return;
        }
        GiftBoardFragmentV2.Companion.getMCurrentSelected().setValue(
                new CurrentSelectedGift(GiftBoardFragmentV2.COMMON_GIFT, (GiftInfo) item, 0));
    }
}
