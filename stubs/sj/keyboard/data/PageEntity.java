// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) PageEntity: one page of the emoticon pager; keeps its root view once made.
package sj.keyboard.data;

import android.view.View;
import android.view.ViewGroup;

import sj.keyboard.b.d_2;

public class PageEntity<T extends PageEntity> {
    protected View mRootView;
    protected d_2<T> mPageViewInstantiateItem;

    /** The page's root view, or null before it was made. */
    public View e() {
        return mRootView;
    }

    public void a(View rootView) {
        mRootView = rootView;
    }

    public void setIPageViewInstantiateItem(d_2<T> listener) {
        mPageViewInstantiateItem = listener;
    }

    @SuppressWarnings("unchecked")
    public View instantiateItem(ViewGroup container, int position, T pageEntity) {
        if (mPageViewInstantiateItem != null) {
            return mPageViewInstantiateItem.a(container, position, (T) this);
        }
        return mRootView;
    }
}
