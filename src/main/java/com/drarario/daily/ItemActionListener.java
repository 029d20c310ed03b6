/*
 * Receives a list item's click and its share click, each with its ImStatus.
 */
package com.drarario.daily;

import com.drarario.daily.im.ImStatus;

public interface ItemActionListener {
    void onItemClick(ImStatus topic);

    void onShareClick(ImStatus topic);
}
