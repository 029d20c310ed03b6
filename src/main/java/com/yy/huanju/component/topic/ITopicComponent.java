/*
 * Contract for a lifecycle component that takes the room's current topic string.
 */
package com.yy.huanju.component.topic;

import sg.bigo.core.component.registry.LifecycleComponent2;

public interface ITopicComponent extends LifecycleComponent2 {

    void updateTopicState(String topic);
}
