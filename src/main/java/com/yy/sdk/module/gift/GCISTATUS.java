/*
 * Int status codes for cars; the values 1 to 4 are each used exactly once.
 */
package com.yy.sdk.module.gift;

/**
 * 豪车状态
 */
public class GCISTATUS {
    public static final int GCIS_Buy = 1; // 可购买
    public static final int GCIS_Preheat = 4; // 预售
    public static final int GCIS_Shelves = 3;
    public static final int GCIS_SoldOut = 2; // 售罄
    public GCISTATUS() {
    }
}
