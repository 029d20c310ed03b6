// Stand-in for the Tencent GDT ads SDK NativeADDataRef: one native ad's data and its exposure/click reports.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAPP();

    int getAPPStatus();

    int getAPPScore();

    double getAPPPrice();

    int getProgress();

    void onExposured(View view);

    void onClicked(View view);
}
