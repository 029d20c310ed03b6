/*
 * Lifecycle component contract that adds no methods of its own.
 */
package com.yy.huanju.component.userenterNotify;

import sg.bigo.core.component.registry.LifecycleComponent2;

public interface IUserEnterComponent extends LifecycleComponent2 {

}
