package com.drarario.daily.permission;

@SuppressWarnings("unused")
public final class R2 {
  /**
   * The private constructor prevents instances; the class only holds constant resource ids.
   */
  private R2() {
  }

  public static final class string {
    // resource id of the app name string
    public static final int app_name = 2131755323;

    private string() {
    }
  }
}
