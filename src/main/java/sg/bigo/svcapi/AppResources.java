/*
 * Groups a single int constant in nested, uninstantiable holder classes.
 */
package sg.bigo.svcapi;

public final class AppResources {
	public static final class StringRes {
		public static final int app_name = 2131755323;

		private StringRes() {}
	}

	private AppResources() {}
}
