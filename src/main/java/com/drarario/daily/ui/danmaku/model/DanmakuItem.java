/*
 * Holds one danmaku entry: avatar URL, title, text and a timestamp. Equality and hashing use only
 * id, so two items with the same id match in lists and sets whatever their text.
 */
package com.drarario.daily.ui.danmaku.model;

public final class DanmakuItem {
	public long id;

	/**
	 * 头像
	 */
	public String avatarUrl;
	
	/**
	 * 评论内容
	 */
	public String title;
	
	public long timestamp; 
	
	/**
	 * 评论人
	 */
	public String content;

    @Override
	public final boolean equals(Object v) {
		return v != null && v instanceof DanmakuItem && this.id == ((DanmakuItem)v).id;
	}

	@Override
	public final int hashCode() {
		// Folds the high 32 bits of the id onto the low 32 bits, the same result Long.hashCode
		// gives.
		return (int) (id ^ (id >>> 32));
	}


}
