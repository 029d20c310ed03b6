/*
 * Maps a system language code to the short language ids declared below. It compares the code,
 * ignoring case, against the language of several Locale constants and falls back to EN (2) for
 * anything unmatched.
 */
package com.yy.sdk.proto.lbs;

import android.text.TextUtils;

import java.util.Locale;

public class PYYLang
{
  public static final short AR = 11;
  public static final short DE = 4;
  public static final short EN = 2;
  public static final short ES = 8;
  public static final short FR = 5;
  public static final short JA = 6;
  public static final short KO = 10;
  public static final short NONE = 0;
  public static final short PT = 9;
  public static final short RU = 7;
  public static final short ZH_CN = 1;
  public static final short ZH_TW = 3;

  public static short fromSys(String language)
  {
    short s;
    // Empty or null input yields ZH_CN (1), the same as Chinese. ES, PT, RU and AR are never
    // returned here, so those languages come out as EN.
    if (Locale.CHINA.getLanguage().equalsIgnoreCase(language))
      s = 1;
    else if (TextUtils.isEmpty(language))
      s = 1;
    else if (Locale.TAIWAN.getLanguage().equalsIgnoreCase(language))
      s = 3;
    else if (Locale.GERMANY.getLanguage().equalsIgnoreCase(language))
      s = 4;
    else if (Locale.FRANCE.getLanguage().equalsIgnoreCase(language))
      s = 5;
    else if (Locale.JAPAN.getLanguage().equalsIgnoreCase(language))
      s = 6;
    else if (Locale.KOREA.getLanguage().equalsIgnoreCase(language))
      s = 10;
    else
      s = 2;
    return s;
  }
}
