/*
 * Formats a distance for display as a localized "nearby" label, a two-decimal or whole-number km
 * figure, or an empty string.
 */
package com.yy.huanju.commonModel;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;

import java.text.DecimalFormat;

public class NearbyUtil {

    private static final String TAG = "NearbyUtil";

    /**
     * 转换距离为 km
     */
    public static String transferDistance(long distance) {
        String tmpText = "";
        // Zero and values of 10,000,000 or more stay empty, and negative values get the nearby
        // label; for example 50 gives the label, 2500 gives 2.50km and 15600 gives 15km.
        if (distance != 0) {
            if (distance < 100) {
                tmpText = MyApplication.getContext().getResources().getString(R.string.hello_nearby_distance_nearby);
            } else if (distance / 1000 < 10L) {
                // DecimalFormat follows the default locale, so the decimal separator may be a
                // comma.
                tmpText = new DecimalFormat("##0.00").format(((double) distance) / 1000);
                tmpText = tmpText + "km";
            } else if (distance / 1000 < 10000L) {
                tmpText = distance / 1000 + "km";
            }
        }
        return tmpText;
    }
}
