// Stand-in for skin.library (theme skin engine) SkinAttr: one skinnable attribute of a view (background, textColor, src) and the resource it names.
package skin.library.core.base.attr;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import theme.skin.content.res.color.ThemeResources;

/**
 * Holds one view attribute (background, textColor or src) with its resource id, and apply sets it
 * from ThemeResources: color-typed ids as colors, others as drawables; textColor and src act only
 * on TextView and ImageView.
 */
public class SkinAttr {
    public static final String BACKGROUND = "background";
    public static final String TEXT_COLOR = "textColor";
    public static final String SRC = "src";

    public final String attrName;
    public final int attrValueRefId;
    public final String attrValueRefName;
    public final String attrValueTypeName;

    public SkinAttr(String attrName, int attrValueRefId, String attrValueRefName, String attrValueTypeName) {
        this.attrName = attrName;
        this.attrValueRefId = attrValueRefId;
        this.attrValueRefName = attrValueRefName;
        this.attrValueTypeName = attrValueTypeName;
    }

    public static boolean isSupported(String attrName) {
        return BACKGROUND.equals(attrName) || TEXT_COLOR.equals(attrName) || SRC.equals(attrName);
    }

    /** Applies the current skin's value of the resource to the view. */
    public void apply(View view) {
        ThemeResources res = ThemeResources.getInstance();
        boolean isColor = "color".equals(attrValueTypeName);
        if (BACKGROUND.equals(attrName)) {
            if (isColor) {
                view.setBackgroundColor(res.getColor(attrValueRefId));
            } else {
                view.setBackground(res.getDrawable(attrValueRefId));
            }
        } else if (TEXT_COLOR.equals(attrName) && view instanceof TextView) {
            ColorStateList colors = res.getColorStateList(attrValueRefId);
            if (colors != null) {
                ((TextView) view).setTextColor(colors);
            }
        } else if (SRC.equals(attrName) && view instanceof ImageView) {
            if (isColor) {
                ((ImageView) view).setImageDrawable(new android.graphics.drawable.ColorDrawable(res.getColor(attrValueRefId)));
            } else {
                Drawable drawable = res.getDrawable(attrValueRefId);
                ((ImageView) view).setImageDrawable(drawable);
            }
        }
    }
}
