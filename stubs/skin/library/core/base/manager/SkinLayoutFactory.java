// Stand-in for skin.library (theme skin engine) SkinLayoutFactory: a LayoutInflater factory that records each inflated view's skinnable attributes and reapplies them on a skin change.
package skin.library.core.base.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import skin.library.core.base.attr.SkinAttr;

/**
 * As a LayoutInflater factory, builds only views with a supported "@" attribute of color, drawable
 * or mipmap type, returning null otherwise so the inflater creates the view itself; bare names are
 * tried under android.widget, android.view and android.webkit. Views are held weakly with their
 * SkinAttr lists, applied at creation only while SkinManager has skin resources, and applied again
 * by applySkin over a copy of the entries. createView tracks a reflectively built view with an
 * empty list that applyAttrs can fill later.
 */
public class SkinLayoutFactory implements LayoutInflater.Factory {
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    private final Map<View, List<SkinAttr>> mSkinItems = new WeakHashMap<>();

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        List<SkinAttr> skinAttrs = parseAttrs(context, attrs);
        if (skinAttrs.isEmpty()) {
            return null;
        }
        View view = inflate(name, context, attrs);
        if (view != null) {
            mSkinItems.put(view, skinAttrs);
            if (SkinManager.getInstance().getSkinResources() != null) {
                for (SkinAttr attr : skinAttrs) {
                    attr.apply(view);
                }
            }
        }
        return view;
    }

    private static View inflate(String name, Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            if (name.indexOf('.') == -1) {
                for (String prefix : PREFIXES) {
                    try {
                        return inflater.createView(name, prefix, attrs);
                    } catch (ClassNotFoundException ignored) {
                        // try the next package
                    }
                }
                return null;
            }
            return inflater.createView(name, null, attrs);
        } catch (ClassNotFoundException | InflateException e) {
            return null;
        }
    }

    private static List<SkinAttr> parseAttrs(Context context, AttributeSet attrs) {
        List<SkinAttr> result = new ArrayList<>();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);
            if (!SkinAttr.isSupported(attrName) || attrValue == null || !attrValue.startsWith("@")) {
                continue;
            }
            try {
                int id = Integer.parseInt(attrValue.substring(1));
                if (id == 0) {
                    continue;
                }
                String entryName = context.getResources().getResourceEntryName(id);
                String typeName = context.getResources().getResourceTypeName(id);
                if ("color".equals(typeName) || "drawable".equals(typeName) || "mipmap".equals(typeName)) {
                    result.add(new SkinAttr(attrName, id, entryName, typeName));
                }
            } catch (NumberFormatException | android.content.res.Resources.NotFoundException ignored) {
                // not a resource reference
            }
        }
        return result;
    }

    /** Creates a view of the named class in the parent at the given index and tracks it for skinning. */
    public void createView(Context context, View parent, String name, int viewIndex) {
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        try {
            Class<?> cls = Class.forName(name.indexOf('.') == -1 ? "android.widget." + name : name);
            View view = (View) cls.getConstructor(Context.class).newInstance(context);
            ViewGroup group = (ViewGroup) parent;
            group.addView(view, Math.max(0, Math.min(viewIndex, group.getChildCount())));
            mSkinItems.put(view, new ArrayList<SkinAttr>());
        } catch (ReflectiveOperationException | ClassCastException e) {
            android.util.Log.w("SkinLayoutFactory", "cannot create " + name, e);
        }
    }

    /** Tracks the given attributes of a view created in code and applies them now. */
    public void applyAttrs(Context context, View view, List<SkinAttr> skinAttrs) {
        if (view == null || skinAttrs == null) {
            return;
        }
        List<SkinAttr> list = mSkinItems.get(view);
        if (list == null) {
            list = new ArrayList<>();
            mSkinItems.put(view, list);
        }
        list.addAll(skinAttrs);
        for (SkinAttr attr : skinAttrs) {
            attr.apply(view);
        }
    }

    /** Reapplies every tracked attribute with the current skin. */
    public void applySkin() {
        for (Map.Entry<View, List<SkinAttr>> entry : new ArrayList<>(mSkinItems.entrySet())) {
            for (SkinAttr attr : entry.getValue()) {
                attr.apply(entry.getKey());
            }
        }
    }

    public void release() {
        mSkinItems.clear();
    }
}
