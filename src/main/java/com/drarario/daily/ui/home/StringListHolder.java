/*
 * Holder of a string list that is set only through the private members or the package-visible
 * field; getValues returns it as held, which is null by default.
 */
package com.drarario.daily.ui.home;

import java.util.List;

public final class StringListHolder {
	
	List<String> values;

	public StringListHolder() {
	}

	private StringListHolder(List<String> values) {
		this.values = values;
	}

	public List<String> getValues() {
		return values;
	}

	private void setValues(List<String> values) {
		this.values = values;
	}
	
}
