/*
 * Holds the binding-variable ids that the id-to-name table in DataBinderMapperImpl mirrors.
 */
package com.yy.huanju;

public class BR {
    public static final int _all = 0;
    public static final int chatVM = 1;
}
