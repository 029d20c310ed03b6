/*
 * Holds a mode and two integer lists that may be null, compares instances by value, and renders
 * them as one space-separated line. The line holds the mode, then the primary count and items,
 * then the secondary count and items.
 */
package com.lorlator.mobile.videosdk;

import java.util.Collections;
import java.util.List;

public final class VideoParams {
	
	public int mode;
	public List<Integer> primaryList;
	public List<Integer> secondaryList;
	
	public VideoParams() {
		mode = 0;
		primaryList = null;
		secondaryList = null;
	}
	
	public final void setMode(int mode) {
		this.mode = mode;
	}
	
	public final void setPrimaryList(List<Integer> primaryList) {
		this.primaryList = primaryList;
	}
	
	public final void setSecondaryList(List<Integer> secondaryList) {
		this.secondaryList = secondaryList;
	}
	
	public final int getMode() {
		return mode;
	}
	
	public final List<Integer> getPrimaryList() {
		return primaryList;
	}
	
	public final List<Integer> getSecondaryList() {
		return secondaryList;
	}
	
	@Override
	public final boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof VideoParams)) {
			return false;
		}
		
		VideoParams params = (VideoParams) object;
		// Null lists equal only null lists; non-null lists compare element by element through
		// List.equals.
		return mode == params.mode
				&& (primaryList == null ? params.primaryList == null : primaryList.equals(params.primaryList))
				&& (secondaryList == null ? params.secondaryList == null : secondaryList.equals(params.secondaryList));
	}
	
	@Override
	public final int hashCode() {
		// A null list hashes as 0, so instances that are equal under equals above get equal
		// hashes.
		int result = mode;
		result = 31 * result + (primaryList == null ? 0 : primaryList.hashCode());
		result = 31 * result + (secondaryList == null ? 0 : secondaryList.hashCode());
		return result;
	}
	
	@Override
	public final String toString() {
		// A list that is still null is written as an empty one.
		List<Integer> primary = primaryList == null ? Collections.<Integer>emptyList() : primaryList;
		List<Integer> secondary = secondaryList == null ? Collections.<Integer>emptyList() : secondaryList;
		// For mode 2, primary [5, 6] and secondary [7], the result is "2 2 5 6 1 7".
		String string = mode + " ";
		string += primary.size() + " ";
		for(Integer i : primary) {
			string += i + " ";
		}
		string += secondary.size() + " ";
		for(int i = 0; i < secondary.size(); i++) {
			// The final secondary item gets no trailing space; an empty secondary list leaves the
			// text ending with its count followed by a space.
			if(i != secondary.size() - 1) {
				string += secondary.get(i) + " ";
			}else{
				string += secondary.get(i);
			}
		}
		return string;
	}
	
}
