/*
 * Holds one picker option as an id plus display text; the picker reads only the text through
 * getPickerViewText, while toString joins both, so id 3 with text "A" prints "3 - A".
 */
package com.drarario.daily.ui.d;

import com.bigkoo.pickerview.model.IPickerViewData;

public final class PickerItem implements IPickerViewData {
	
    long id;
    public String text;

    public PickerItem(long id, String string) {
        this.id = id;
        this.text = string;
    }

    private long getId() {
        return id;
    }

    /**
     * The int argument widens into the long field, so ids beyond the int range cannot be set
     * through this method.
     */
    private void setId(int id) {
        this.id = id;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    @Override
    public final String getPickerViewText() {
        return text;
    }

    @Override
    public final String toString() {
        return id + " - " + text;
    }
}
