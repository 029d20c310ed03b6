package com.yy.huanju.component.gift.giftToast;

import sg.bigo.core.component.registry.LifecycleComponent2;

/**
 * Lifecycle component for gift toasts; it adds no methods of its own.
 */
public interface IGiftToastComponent extends LifecycleComponent2 {
}
