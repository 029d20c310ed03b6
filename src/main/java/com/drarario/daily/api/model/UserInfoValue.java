/*
 * Id and value option that the pickerview library can display, with a select flag that marks the
 * chosen entry.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfoValue implements IPickerViewData, Serializable {

    @SerializedName("id")
    public String             id;

    @SerializedName("value")
    public String             value;

    // Model默认的Select为0·则此处也为0
    public int                select           = 0;

    public boolean isSelect() {
	// Only exactly 1 means selected; select has no key annotation and starts at 0.
	return (select == 1);
    }

    @Override
    public String getPickerViewText() {
	// Falls back to empty text when value is null or empty, so the picker is never handed null.
	String viewText = "";
	if (!TextUtils.isEmpty(value)) {
	    viewText = value;
	}
	return viewText;
    }

}
