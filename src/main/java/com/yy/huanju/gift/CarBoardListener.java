/*
 * Declares a one-method callback, onChange, with no arguments or result.
 */
package com.yy.huanju.gift;

public interface CarBoardListener {
    void onChange();
}
