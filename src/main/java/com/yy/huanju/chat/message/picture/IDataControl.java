/*
 * Position-indexed picture data for FilePagerAdapterV2: count, local paths, URLs, and whether each
 * item is incoming or outgoing.
 */
package com.yy.huanju.chat.message.picture;

public interface IDataControl {

	public Object getItem(int id);

	public String getPath(int id);

	public String getOriginalUrl(int id);

	public String getThumbUrl(int id);

	public boolean isLocked(int id);

	public int getCount();

	public DIRECTION getDirection(int id);

	public enum DIRECTION {
		OUT, IN
	}
}
