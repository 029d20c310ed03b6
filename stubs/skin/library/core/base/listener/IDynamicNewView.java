// Stand-in for skin.library (theme skin engine) IDynamicNewView: registers views created in code for skinning.
package skin.library.core.base.listener;

import android.view.View;

import java.util.List;

import skin.library.core.base.attr.SkinAttr;

public interface IDynamicNewView {
    void applyDynamicViews(View parent, List<SkinAttr> skinAttrs);
}
