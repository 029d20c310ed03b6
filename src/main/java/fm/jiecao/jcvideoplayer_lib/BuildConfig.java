package fm.jiecao.jcvideoplayer_lib;

/**
 * Build configuration constants of this library.
 */
public final class a_2 {
  /**
   * Compile-time constants stay inlined in compiled callers until those callers are rebuilt.
   */
  public static final boolean a = false;
  public static final String b = "fm.jiecao.jcvideoplayer_lib";
  @Deprecated
  public static final String c = "fm.jiecao.jcvideoplayer_lib";
  public static final String d = "release";
  public static final String e = "";
  public static final int f = 33;
  public static final String g = "4.1_alpha";
}
