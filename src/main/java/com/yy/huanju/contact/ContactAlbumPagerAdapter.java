/*
 * Pages a contact's album into ViewPager pages, each a DragPhotoGridView grid of up to nine
 * photos. setAlbumString parses the album JSON through AlbumParser into mAlbumUrls, and
 * convertData turns that into mPhotos with full thumbnail URLs. In editable mode, building a page
 * puts an add-photo item at index 0 of mPhotos; in read-only mode it takes that item out. Every
 * page shows its nine-item slice of mPhotos and also receives the whole list for dragging. Because
 * getItemPosition returns POSITION_NONE, each notifyDataSetChanged rebuilds all pages from the
 * current mPhotos and mode.
 */
package com.yy.huanju.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.viewpager.widget.PagerAdapter;

import com.yy.huanju.R;
import com.yy.huanju.widget.gridview.DragPhotoGridView;
import com.yy.huanju.widget.gridview.PhotoItem;
import com.yy.huanju.widget.gridview.dynamicgrid.DynamicGridView;
import com.yy.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContactAlbumPagerAdapter extends PagerAdapter {

    private final static String TAG = "ContactAlbumPagerAdapter";

    /**
     * With PAGE_COLUMN, this gives nine slots per page, used both for counting pages and for
     * slicing mPhotos.
     */
    private static final int PAGE_ROW = 3;
    private static final int PAGE_COLUMN = 3;

    private AdapterView.OnItemLongClickListener mAlbumItemLongClickListener;
    private AdapterView.OnItemClickListener mAlbumItemClickListener;
    private int mSubItemHeight;
    private boolean mIsEditable;

    private String mAlbumUrlString;
    private SparseArray<AlbumParser.AlbumInfo.AlbumUrl> mAlbumUrls = new SparseArray<>();

    private DynamicGridView.OnDragListener mOnDragListener;

    private Context mContext;
    /**
     * Pages hold subList views of this list. Adding to or clearing it structurally invalidates
     * those views, so pages must be rebuilt afterwards, which notifyDataSetChanged does.
     */
    public List<PhotoItem> mPhotos = new ArrayList<>();

    public ContactAlbumPagerAdapter(Context context) {
        mContext = context;
    }

    public void setmSubItemHeight(int mSubItemHeight) {
        this.mSubItemHeight = mSubItemHeight;
    }

    public void setAlbumString(String albumString) {
        // An empty string clears the album and is stored, so the next non-empty string is always
        // parsed.
        boolean needUpdate = true;
        if (TextUtils.isEmpty(albumString)) {
            mAlbumUrlString = albumString;
            mAlbumUrls.clear();
            convertData();
        } else if (!TextUtils.isEmpty(mAlbumUrlString) && Utils.md5(mAlbumUrlString).equals(Utils.md5(albumString))) {
            // Same content as the string already shown: no reparse and no notify. This keeps any
            // unsaved reordering in mPhotos.
            needUpdate = false;
        } else {
            mAlbumUrlString = albumString;
            // A string that fails to parse gives an empty album, not an error.
            SparseArray<AlbumParser.AlbumInfo.AlbumUrl> albumUrls = AlbumParser.str2Object(mAlbumUrlString).getAlbum();
            mAlbumUrls = albumUrls;
            convertData();
        }
        if (needUpdate) {
            notifyDataSetChanged();
        }
    }

    public void setEditable(boolean editable) {
        mIsEditable = editable;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces ViewPager to destroy and recreate every page on notifyDataSetChanged, so the
        // slices and the edit mode are always current.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeViewInLayout((View) object);
    }

    @Override
    public int getCount() {
        // The editable add item takes one slot. Example: 9 photos editable gives 10 slots, so 2
        // pages; not editable gives 1 page; 0 photos not editable gives 0 pages.
        int size = mAlbumUrls == null ? 0 : mAlbumUrls.size();
        if (mIsEditable) {
            size++;
        }
        int npages = size % (PAGE_ROW * PAGE_COLUMN) == 0
                ? (size / (PAGE_ROW * PAGE_COLUMN))
                : (size / (PAGE_ROW * PAGE_COLUMN)) + 1;

        return npages;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DragPhotoGridView albumDisplayView = (DragPhotoGridView) View.inflate(mContext,
                R.layout.layout_contact_info_album_viewpager, null);
        albumDisplayView.setOnItemClickListener(mAlbumItemClickListener);
        albumDisplayView.setOnDragListener(mOnDragListener);
        // Resource URI of the add-button drawable. The add item is recognised only by comparing
        // image URLs with this string.
        String firstItemPath = "res://com.yy.huanju/" + R.drawable.btn_add_album_item;
        if (mIsEditable) {
            if (position == 0) {
                albumDisplayView.setIsFirstPage(true);
            } else {
                albumDisplayView.setIsFirstPage(false);
            }
            albumDisplayView.setDragEnable(true);
            // This runs for every page that is built, so the item is inserted only if it is not
            // already first. That keeps exactly one add item at the front.
            if (!mPhotos.isEmpty()) {
                if (!mPhotos.get(0).getImageUrl().equals(firstItemPath)) {
                    PhotoItem photoItem = new PhotoItem(firstItemPath, firstItemPath);
                    mPhotos.add(0, photoItem);
                }
            } else {
                PhotoItem photoItem = new PhotoItem(firstItemPath, firstItemPath);
                mPhotos.add(0, photoItem);
            }
        } else {
            albumDisplayView.setDragEnable(false);
            // Leaving edit mode removes the add item, so photo indexes again match the album
            // entries.
            if (!mPhotos.isEmpty()) {
                if (mPhotos.get(0).getImageUrl().equals(firstItemPath)) {
                    mPhotos.remove(0);
                }
            }
        }
        container.addView(albumDisplayView);

        // Each page starts at position*9, and page 0 gives 0 either way. Example: 10 items over 2
        // pages gives page 1 the range 9 to 10. The last page runs to the list end rather than to
        // a full nine.
        int start = position == 0 ? 0 : position * PAGE_ROW * PAGE_COLUMN;
        int end = position == getCount() - 1 ? mPhotos.size() : (position + 1) * PAGE_ROW * PAGE_COLUMN;
        // The start offset tells the grid where its slice begins in the full list passed to
        // setAllPhotos.
        albumDisplayView.setStartPoint(start);
        albumDisplayView.setPhotos(mPhotos.subList(start, end));
        albumDisplayView.setAllPhotos(mPhotos);
        return albumDisplayView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener albumItemClickListener) {
        mAlbumItemClickListener = albumItemClickListener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener albumItemLongClickListener) {
        mAlbumItemLongClickListener = albumItemLongClickListener;
    }

    /**
     * Reads mAlbumUrls.get(i) for i from 0 to size-1, so keys must be 0..n-1. Thumbnails not
     * starting with http (any case) get the download host prefixed; image paths are kept as they
     * are. Does not notify, so the caller must.
     */
    public void convertData() {
        mPhotos.clear();
        for(int i = 0; i < mAlbumUrls.size(); i++) {
            StringBuilder thumbUrl = new StringBuilder();
            if (!mAlbumUrls.get(i).img_thumb.toLowerCase().startsWith("http")) {
                thumbUrl.append(AlbumParser.IMAGE_DOWNLOAD_HTTP_HOST);
                thumbUrl.append(mAlbumUrls.get(i).img_thumb);
            } else {
                thumbUrl.append(mAlbumUrls.get(i).img_thumb);
            }
            PhotoItem item = new PhotoItem(mAlbumUrls.get(i).img_url, thumbUrl.toString());
            mPhotos.add(item);
        }
    }

    public List<PhotoItem> getAllPhotos() {
        return mPhotos;
    }

    /**
     * Copies into the existing list instead of replacing it, so the list object stays the same,
     * then rebuilds all pages.
     */
    public void setAllPhotos(List<PhotoItem> photos) {
        mPhotos.clear();
        mPhotos.addAll(photos);
        notifyDataSetChanged();
    }

    public void setOnDragListener(DynamicGridView.OnDragListener onDragListener) {
        mOnDragListener = onDragListener;
    }
}
