package com.yy.huanju.commonView;

import android.view.View;

/**
 * Contract for giving a status view a single click listener.
 */
public interface IStatusFragment {
    void setListener(View.OnClickListener listener);

}
