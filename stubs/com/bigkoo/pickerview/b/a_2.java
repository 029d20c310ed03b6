// Stand-in for Android-PickerView (bigkoo) (minified b.a = CustomListener): customizes the picker's inflated layout.
package com.bigkoo.pickerview.b;

import android.view.View;

public interface a_2 {
    void a(View v);
}
