/*
 * Declares the callbacks that end a middle-gift effect or report its SVGA parse failure.
 */
package com.yy.huanju.component.gift.commonGift;

import sg.bigo.core.component.registry.LifecycleComponent2;

public interface ICommonGiftComponent extends LifecycleComponent2 {
    void middleGiftEmotionFinished();

    boolean middleGiftEmotionParseSVGAFailed();
}
