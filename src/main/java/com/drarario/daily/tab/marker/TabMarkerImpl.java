/*
 * Empty implementation of the tab contract's ViewMarker interface.
 */
package com.drarario.daily.tab.marker;

import com.drarario.daily.tab.contract.TabContract;

public final class TabMarkerImpl implements TabContract.ViewMarker {
}
