/*
 * Implementations create the expand-more panel's view and open or close that panel.
 */
package com.drarario.daily.ui.home.expandmore;

import android.view.View;

/**
 * “展开更多”面板的控制：创建面板 View、展开、收起。
 */
public interface ExpandMoreController {

    View instanceExpandMoreView();

    void openExpandMoreView();

    void closeExpandMoreView();
}
