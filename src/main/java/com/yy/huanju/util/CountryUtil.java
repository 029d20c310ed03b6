/*
 * Reads country lists from raw XML resources and keeps the user's current country in a static
 * cache. Each country element gives its ISO code as attribute 0, a string-resource reference as
 * attribute 1 and a third value as attribute 2; the display name is resolved through the app's
 * string resources. Loading a list also sets the cached country when an entry matches the device
 * ISO code. Otherwise currentCountry falls back to a code saved in the "userinfo" preferences,
 * then the device code, then the default country. setCurCountry overrides the cache directly.
 */
package com.yy.huanju.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Xml;

import com.yy.huanjulib.R;
import com.yy.sdk.util.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CountryUtil {
    /**
     * Returned by countryByISOCode when no entry matches or the XML cannot be read.
     */
    private static Country DEF_COUNTRY_INFO = new Country("CN", "中国", "86");
    /**
     * The cached current country, written by loadCountries, currentCountry and setCurCountry;
     * nothing here resets it to null.
     */
    private static Country sCurrentCountry;



    public static ArrayList<Country> allCountries(Context ctx) {
        return loadCountries(ctx, R.raw.countries);
    }

    public static ArrayList<Country> hotCountries(Context ctx) {
        return loadCountries(ctx, R.raw.hot_countries);
    }

    /**
     * Returns null instead of a partial list when the XML cannot be parsed or read, so callers
     * must handle null.
     */
    private static ArrayList<Country> loadCountries(Context ctx, int res) {
        XmlPullParser parser;
        Resources resource = ctx.getResources();
        String pk = ctx.getPackageName();
        InputStream in = resource.openRawResource(res);
        try {
            parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            ArrayList<Country> result = new ArrayList<Country>();
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("country")) {
                        // Attribute 1 is a reference such as "@string/china": '/' is at index 7,
                        // so the name is "china". When there is no '/', idx is -1 and the whole
                        // value is used.
                        int idx = parser.getAttributeValue(1).indexOf('/');
                        String name = parser.getAttributeValue(1).substring(idx + 1);
                        // getIdentifier returns 0 when there is no such string, and getText(0)
                        // then throws NotFoundException.
                        int nameID = resource.getIdentifier(name, "string", pk);
                        String displayName = "";
                        try {
                            CharSequence tempName = resource.getText(nameID);
                            displayName = tempName.toString();
                        } catch (Resources.NotFoundException e) {
                            // Entries whose name cannot be resolved are left out of the list and
                            // can never become the current country.
                            continue;
                        }
                        Country c = new Country(parser.getAttributeValue(0), displayName, parser.getAttributeValue(2));
                        // This check runs for every entry, so just loading a list can replace a
                        // country set earlier through setCurCountry.
                        if (c.code.equals(DeviceInfo.countryISOCode(ctx))) {
                            sCurrentCountry = c;
                        }
                        result.add(c);
                    }
                }
            }
            return result;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取当前用户的国家
     */
    public static Country currentCountry(Context ctx) {
        // The country is resolved only on the first call; after that the cached value is returned
        // until setCurCountry or a list load changes it.
        if (sCurrentCountry == null) {
            //此时考虑用户自己设置的国家代码
            String countryCode = loadCountryCode(ctx);
            // A saved code wins over the device code, and an empty string counts as unset. For
            // example, saved "" and device "US" leads to countryByISOCode(ctx, "US").
            sCurrentCountry = countryByISOCode(ctx, TextUtils.isEmpty(countryCode) ? DeviceInfo.countryISOCode(ctx) : countryCode);
        }
        return sCurrentCountry;
    }

    /**
     * 设置当前国家
     */
    public static void setCurCountry(Country c) {
        if (c != null) {
            sCurrentCountry = c;
        }
    }

    /**
     * 通过ISO code 返回Country
     */
    public static Country countryByISOCode(Context ctx, String iso) {
        XmlPullParser parser;
        Country result = null;
        Resources resource = ctx.getResources();
        String pk = ctx.getPackageName();

        InputStream in = resource.openRawResource(R.raw.countries);

        try {
            parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);

            // Only R.raw.countries is scanned, and the loop stops at the first entry whose ISO
            // code matches.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("country")) {
                        int idx = parser.getAttributeValue(1).indexOf('/');
                        String name = parser.getAttributeValue(1).substring(idx + 1);
                        int nameID = resource.getIdentifier(name, "string", pk);
                        String displayName = "";
                        try {
                            CharSequence tempName = resource.getText(nameID);
                            displayName = tempName.toString();
                        } catch (Resources.NotFoundException e) {
                            continue;
                        }
                        String tempIso = parser.getAttributeValue(0);
                        // equals is exact and case-sensitive, so "cn" does not match "CN". A null
                        // iso never matches, which ends in the default.
                        if (tempIso.equals(iso)) {
                            result = new Country(tempIso, displayName, parser.getAttributeValue(2));
                            break;
                        }
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Never returns null: no match, a null iso or a parse error all give DEF_COUNTRY_INFO.
        return result == null ? DEF_COUNTRY_INFO : result;
    }

    public static void saveCountryCode(Context ctx, String countryCode) {
        // apply writes the preference asynchronously. Saving does not update sCurrentCountry; it
        // only affects the next time currentCountry resolves an empty cache.
        SharedPreferences.Editor editor = ctx.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
        editor.putString("country_code", countryCode);
        editor.apply();
    }

    public static String loadCountryCode(Context ctx) {
        // Returns "" when nothing has been saved, which currentCountry treats as unset.
        String result = ctx.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString(
                "country_code",
                "");
        return result;
    }

}
