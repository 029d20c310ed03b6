// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) (minified b.d = PageViewInstantiateListener): makes the view of one emoticon page.
package sj.keyboard.b;

import android.view.View;
import android.view.ViewGroup;

public interface d_2<T> {
    View a(ViewGroup container, int position, T pageEntity);
}
