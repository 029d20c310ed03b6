// Stand-in for Android-PickerView (bigkoo) IPickerViewData: an option item that knows its display text.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
