/*
 * Points Fresco drawee views at PNG files inside the unzipped folder of a theme, chosen by the
 * theme manager's current version and the theme's enName and id. Each setter stores the URI it
 * loads in the view's tag. setTheme compares the tag with the new file URI and skips the load when
 * they are equal. The resource setters also write the tag, so a later theme URI is never mistaken
 * for the one shown.
 */
package com.yy.huanju.theme;

import android.net.Uri;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.huanju.R;
import com.yy.huanju.util.StorageManager;
import com.yy.sdk.module.theme.ThemeInfo;

import java.io.File;

public class ThemeImageUtil {

    private static final String TAG = "ThemeImageUtil";

    /**
     * The private constructor stops instantiation, since all members are static.
     */
    private ThemeImageUtil()
    {

    }

    public static void setTheme(ThemeInfo themeInfo, int drawableId, SimpleDraweeView draweeView) {
        // For enName "night", id 3 and drawableId 7 the file name is "night_3_7.png".
        final String name = themeInfo.enName + "_" + themeInfo.id + "_" + drawableId + ".png";
        setTheme(themeInfo,name,draweeView);
    }

    public static void setTheme(ThemeInfo themeInfo,  String name,  SimpleDraweeView draweeView) {

        // The folder depends on ThemeManager's current version, so the same theme resolves to a
        // different path after the version changes.
        final String unzippedThemeDir = StorageManager.getThemeUnzipFolder(ThemeManager.getInstance().getCurrentVersion(), themeInfo.enName + "_" + themeInfo.id) + File.separator;

        final String filePath = unzippedThemeDir + name;
        final Uri fileUri = Uri.parse("file://" + filePath);

        Uri currentUri = (Uri)draweeView.getTag();
        // An equal tag means this file is already set, so reloading is skipped.
        if (currentUri != null && currentUri.equals(fileUri)) {
            return;
        }

        // The tag is written before loading so the next call with the same file returns early.
        draweeView.setTag(fileUri);
        draweeView.setImageURI(fileUri);
    }


    /**
     * Builds the same file URI as setTheme with a drawable id, but returns it without touching any
     * view.
     */
    public static Uri getThemeUri(ThemeInfo themeInfo, int drawableId) {
        final String name = themeInfo.enName + "_" + themeInfo.id + "_" + drawableId + ".png";

        final String unzippedThemeDir = StorageManager.getThemeUnzipFolder(ThemeManager.getInstance().getCurrentVersion(), themeInfo.enName + "_" + themeInfo.id) + File.separator;

        final String filePath = unzippedThemeDir + name;
        final Uri fileUri = Uri.parse("file://" + filePath);
        return fileUri;
    }

    public static void setDefaultBackground( SimpleDraweeView draweeView){
        Uri currentUri = UriUtil.getUriForResourceId(R.drawable.bg_chatroom);
        draweeView.setImageURI(currentUri);
        // The tag now holds a resource URI, which never equals a theme file URI, so a later
        // setTheme call always loads.
        draweeView.setTag(currentUri);
    }

    public static void setImageResource( SimpleDraweeView draweeView,int resId){
        Uri resUri = UriUtil.getUriForResourceId(resId);
        draweeView.setImageURI(resUri);
        draweeView.setTag(resUri);
    }
}
