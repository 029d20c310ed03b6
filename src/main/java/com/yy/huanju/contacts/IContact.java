/*
 * Common contract for phone-book entries: pinyin ordering, phone access and a text filter match.
 */
package com.yy.huanju.contacts;

/**
 * 联系人接口，规范联系人需要的基本信息
 */
public interface IContact extends Comparable<IContact>{
	public int compareTo(IContact another);

	public String getPinyin();
    public String getPhone();

    public boolean matchFilter(String filter);
}
