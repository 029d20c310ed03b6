/*
 * A base for image helpers that need their view: it keeps the given BigoViewSource for subclasses.
 */
package com.facebook.drawee.view.bigo.helper;

public abstract class BigoAbstractWithSourceView implements BigoImageHelper {
    public BigoViewSource viewSource;

    public BigoAbstractWithSourceView(BigoViewSource viewSource) {
        this.viewSource = viewSource;
    }
}
