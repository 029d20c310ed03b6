package com.yy.huanju.component.note;

import sg.bigo.core.component.registry.LifecycleComponent2;

/**
 * Interface for RoomNoteComponent
 */

public interface IRoomNoteComponent extends LifecycleComponent2 {
}
