/*
 * Shows the emoji set as three swipeable pages of grids with a circle indicator, and reports each
 * tap to a listener. load() must run before paging works: it wires the ViewPager to EmojiAdapter,
 * which builds one GridAdapter per page from 17 EmojiManager bitmaps plus a delete cell. A tap
 * becomes either a backspace call or a SpannableString looked up by a key derived from the emoji's
 * absolute index.
 */
package com.yy.huanju.chat.message.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yy.huanju.R;
import com.yy.huanju.widget.viewpager.CirclePageIndicator;
import com.yy.huanju.widget.viewpager.PageIndicator;
import com.yy.sdk.module.msg.EmojiManager;

import java.util.List;

public class EmojiPanel extends LinearLayout {
    private ViewPager mViewPager;
    private PageIndicator mIndicator;
    /**
     * Guards load() so the pager and indicator are wired only on the first call.
     */
    private boolean hasLoad = false;

    class GridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        /**
         * Each page has 18 cells: positions 0 to 16 hold emojis and position 17 holds the delete
         * button.
         */
        private static final int EMOJIS_COUNT_PER_PAGE = 18;
        private List<Bitmap> emojis;
        private int startIndex;

        public GridAdapter(List<Bitmap> emojis, int startIndex) {
            super();
            this.emojis = emojis;
            this.startIndex = startIndex;
        }

        @Override
        public int getCount() {
            return EMOJIS_COUNT_PER_PAGE;
        }

        @Override
        public Object getItem(int position) {
            if (position < emojis.size())
                return emojis.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Cells past the page's emojis are disabled so taps on them are ignored, while
            // position 17, the delete cell, stays enabled.
            if (position < emojis.size() || position >= 17)
                return true;
            return false;
        }

        @Override
        public View getView(int position, View convertView,
                ViewGroup parent) {
            // A recycled cell may have been hidden as an empty slot, so it is made visible again
            // before being filled.
            if (convertView == null)
                convertView = new ImageView(parent.getContext());
            else
                convertView.setVisibility(View.VISIBLE);

            ImageView iv = (ImageView) convertView;
            if (position < emojis.size()) {
                iv.setImageBitmap(emojis.get(position));
            } else if (position == 17) {
                iv.setImageResource(R.drawable.btn_emoji_delete);
            } else {
                convertView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // With no listener set, taps do nothing.
            if (mListener == null)
                return;

            if (position == 17) {
                mListener.onBackspace();
            } else {
                // The absolute index is split into a group of six and an index within that group
                // to form the lookup key. For example, on page 1 (startIndex 17), position 3 gives
                // absPosition 20, group 3, index 2 and key "fp32".
                int absPosition = startIndex + position;
                int group = absPosition / 6;
                int index = absPosition % 6;

                String key = "fp" + group + index;
                SpannableString ss = EmojiManager.getInstance(getContext()).getExpressionString(key);
                mListener.onEmojiPicked(ss);
            }
        }
    }

    class EmojiAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count is fixed at three, so EmojiManager must supply at least 51 bitmaps.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gv = (GridView) View.inflate(getContext(),
                    R.layout.layout_emoji_gridview, null);
            List<Bitmap> bmps = EmojiManager.getInstance(getContext()).getFacesBmps();
            // Page p takes bitmaps p*17 up to but not including (p+1)*17, and subList throws
            // IndexOutOfBoundsException if the list is shorter. The same GridAdapter serves as
            // both the grid's adapter and its click listener.
            int index = position * 17;
            List<Bitmap> emojis = bmps.subList(index, (position + 1) * 17);
            GridAdapter adapter = new GridAdapter(emojis, index);
            gv.setAdapter(adapter);
            gv.setOnItemClickListener(adapter);

            container.addView(gv);
            return gv;
        }
    }

    public EmojiPanel(Context context) {
        this(context, null);
    }

    public EmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_emoji_panel, this);
        setOrientation(VERTICAL);
    }

    /**
     * Calls after the first do nothing, so the adapter and indicator are built only once.
     */
    public void load() {
        if (!hasLoad) {
            mViewPager = (ViewPager) findViewById(R.id.pager);
            EmojiAdapter adapter = new EmojiAdapter();
            mViewPager.setAdapter(adapter);

            mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
            mIndicator.setViewPager(mViewPager);

            hasLoad = true;
        }
    }

    /**
     * Does nothing until load() has created the pager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mViewPager != null)
            mViewPager.setOnPageChangeListener(listener);
    }

    public int getCurrentItem() {
        // Returns page 0 before load() has run.
        return (mViewPager != null) ? mViewPager.getCurrentItem() : 0;
    }

    public interface OnEmojiPickedListener {
        public void onEmojiPicked(SpannableString originString);

        public void onBackspace();
    }

    /**
     * Every GridAdapter reads this at tap time, so a listener set after load() still receives
     * events.
     */
    private OnEmojiPickedListener mListener;

    public void setEmojiListener(OnEmojiPickedListener listener) {
        mListener = listener;
    }
}
