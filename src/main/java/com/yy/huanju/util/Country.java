/*
 * Plain value holder for a country's code, display name and dialling prefix; toString renders
 * "name(+prefix)", for example China(+86).
 */
package com.yy.huanju.util;

/**
 * 国家/地区：ISO 代码（如 "CN"）、显示名与电话区号（如 "86"）。
 */
public class Country {
    public final String code;
    public final String name;
    public final String prefix;

    public Country(String code, String name, String prefix) {
        this.code = code;
        this.name = name;
        this.prefix = prefix;
    }

    @Override
    public String toString() {
        return name + "(+" + prefix + ")";
    }
}
