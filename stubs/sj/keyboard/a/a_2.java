// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) (minified a.a = EmoticonsAdapter): grid adapter of one emoticon page, with the optional delete button.
package sj.keyboard.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import sj.keyboard.data.EmoticonPageEntity;

public class a_2<T> extends BaseAdapter {
    protected static final int DEF_HEIGHT_MAX_RATIO = 2;

    protected final Context d;
    /** Default item height (px). */
    protected final int c;
    protected final LayoutInflater e;
    /** The page's items (null slots pad up to the delete button). */
    protected ArrayList<T> f_3 = new ArrayList<>();
    protected EmoticonPageEntity g_3;
    /** Max item height as a ratio of the item height. */
    protected double h = DEF_HEIGHT_MAX_RATIO;
    /** Max item height (px); 0 = from h. */
    protected int i;
    /** Min item height (px); 0 = the item height. */
    protected int j;
    /** Item height (px). */
    protected int k;
    protected int l = -1;
    protected sj.keyboard.b.b_2<T> m;
    protected sj.keyboard.b.a_2 n;

    @SuppressWarnings("unchecked")
    public a_2(Context context, EmoticonPageEntity pageEntity, sj.keyboard.b.a_2 onEmoticonClickListener) {
        d = context;
        e = LayoutInflater.from(context);
        g_3 = pageEntity;
        n = onEmoticonClickListener;
        c = (int) (48 * context.getResources().getDisplayMetrics().density + 0.5f);
        k = c;
        if (pageEntity.emoticonList != null) {
            f_3.addAll(pageEntity.emoticonList);
        }
        checkDelBtn(pageEntity);
    }

    private void checkDelBtn(EmoticonPageEntity entity) {
        EmoticonPageEntity.DelBtnStatus status = entity.delBtnStatus;
        if (status == null || !status.isShow()) {
            return;
        }
        if (status == EmoticonPageEntity.DelBtnStatus.LAST) {
            int max = entity.b * entity.c;
            while (f_3.size() < max - 1) {
                f_3.add(null);
            }
        }
        l = f_3.size();
        f_3.add(null);
    }

    @Override
    public int getCount() {
        return f_3 == null ? 0 : f_3.size();
    }

    @Override
    public Object getItem(int position) {
        return f_3 == null ? null : f_3.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Whether this position is the delete button. */
    public boolean a(int position) {
        return position == l;
    }

    public void a(sj.keyboard.b.b_2<T> listener) {
        m = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        a_3 holder;
        if (convertView == null) {
            holder = new a_3();
            LinearLayout root = new LinearLayout(d);
            root.setGravity(android.view.Gravity.CENTER);
            ImageView image = new ImageView(d);
            root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, k));
            holder.a = root;
            holder.c = root;
            holder.b = image;
            convertView = root;
            convertView.setTag(holder);
        } else {
            holder = (a_3) convertView.getTag();
        }
        if (m != null) {
            m.a(holder, f_3.get(position), a(position));
        }
        i = i != 0 ? i : (int) (k * h);
        j = j != 0 ? j : k;
        View grid = (View) parent.getParent();
        int lines = Math.max(1, g_3.b);
        int height = grid == null ? k : Math.max(Math.min(grid.getMeasuredHeight() / lines, i), j);
        holder.c.setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return convertView;
    }

    /** Item view holder: a the item root, b the emoticon view, c the layout sized to the row. */
    public static class a_3 {
        public View a;
        public ImageView b;
        public View c;
    }
}
