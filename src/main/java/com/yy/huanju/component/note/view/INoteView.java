/*
 * Callback through which the note data source tells the screen about an incoming note.
 */
package com.yy.huanju.component.note.view;

import sg.bigo.core.mvp.view.MvpView;

public interface INoteView extends MvpView {
    //收到新备忘录
    void receiveNewNote(String content);
}
