/*
 * Holds the failure code that WebTokenSecurity reports for failures it decides itself.
 */
package sg.bigo.web.security;

public final class ErrorCodes {

	public static final int ERROR_CODE = 9;
	
}
