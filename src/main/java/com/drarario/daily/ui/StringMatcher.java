/*
 * Tests whether a single text string matches; implementations define the rule.
 */
package com.drarario.daily.ui;

public interface StringMatcher {
	
	public boolean matches(String text);
}
