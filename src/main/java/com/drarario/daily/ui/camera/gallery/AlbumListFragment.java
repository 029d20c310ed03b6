/*
 * Lists the albums returned by AlbumLoader as a two-column grid of covers and titles, and opens an
 * album's photos when one is tapped. loadApiData runs AlbumLoader on a background task, which
 * fills albumNames and returns a map from those names to albums; the map's values are copied into
 * albums and then posted to the main thread into the adapter. The grid therefore shows albums in
 * the map's key order while taps look albums up by albumNames position, so a tap opens the album
 * shown only when those two orders match. AlbumAdapter sizes each cover square from the screen
 * width.
 */
package com.drarario.daily.ui.camera.gallery;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.UIHelper;
import com.drarario.daily.BaseFragment;
import com.drarario.daily.R;
import com.drarario.daily.logic.task.BackgroundTask;
import com.drarario.daily.logic.task.TaskManager;
import com.drarario.daily.logic.camera.model.Album;
import com.drarario.daily.logic.camera.model.PhotoItem;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.AlbumLoader;
import com.drarario.daily.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 画廊相册列表Fragment 展现所有相册分组
 */
public class AlbumListFragment extends BaseFragment {
    private List<Album> albums = new ArrayList<Album>();
    private List<String> albumNames = new ArrayList<String>();
    /**
     * Written on the background thread before showAlbums posts, so it is set by the time the grid
     * has items to tap.
     */
    private Map<String, Album> albumMap;
    private GridView gridView;
    private AlbumAdapter adapter;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_album_list, null);
        gridView = (GridView) contentView.findViewById(R.id.albums);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Album album = (Album) albumMap.get(albumNames.get(position));
                UIHelper.openAlbumWithPhotos(attachActivity, album.getTitle(), album.getPhotos());
            }
        });

        // The adapter starts empty; the grid shows nothing until showAlbums delivers the loaded
        // list.
        adapter = new AlbumAdapter(context);
        gridView.setAdapter(adapter);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setButtonEnable(true, false);
        titleBar.setTitle("我的图库");
    }

    @Override
    protected void loadApiData() {
        TaskManager.submit(new BackgroundTask() {

            @Override
            public void execute() {
                albumMap = AlbumLoader.loadAlbums(attachActivity, albumNames, 0L); // 加载相册，albumNames 按顺序保存相册的键
                if (albumMap != null && !albumMap.isEmpty()) {
                    for (String string : albumMap.keySet()) {
                        // Albums are appended to the albums field, which is not cleared, so every
                        // run of this task adds to what earlier runs left.
                        albums.add(albumMap.get(string));
                    }
                }
                // Called even when the map is null or empty, in which case the adapter simply
                // receives whatever albums already holds, possibly nothing.
                showAlbums(albums);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 显示所有画册
     *
     * @param albumList 画册列表
     */
    private void showAlbums(final List<Album> albumList) {
        // The argument here is the albums field, which is never reassigned and so never null; the
        // check only matters for other callers.
        if (albumList == null) {
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // setAlbums copies into the adapter's own list on the main thread, so later
                // changes to albums reach the grid only through another setAlbums call.
                adapter.setAlbums(albumList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    class AlbumAdapter extends BaseAdapter {
        private List<Album> albums = new ArrayList<Album>();
        private Context context;
        private int itemSize;
        private int paddingTotal;
        public AlbumItemHolder viewHolder;

        public AlbumAdapter(Context context) {
            this.context = context;
            // The horizontal spacing is counted once for the single gap between two columns, plus
            // the side padding on both edges. Example: a 10 px gap, 15 px side padding and a 1080
            // px screen give paddingTotal = 10 + 30 = 40 and itemSize = (1080 - 40) / 2 = 520;
            // integer division drops any odd pixel.
            paddingTotal = this.context.getResources().getDimensionPixelSize(R.dimen.album_gridview_padding_horizontal) * (2 - 1) +
                    this.context.getResources().getDimensionPixelSize(R.dimen.album_fragment_padding_LR) * 2;
            itemSize = (ScreenUtil.getScreenWidth(this.context) - paddingTotal) / 2;
        }

        public void setAlbums(List<Album> albums) {
            this.albums.clear();
            this.albums.addAll(albums);
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so ids stay stable only while the album list is
            // unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumItemHolder holder = null;
            // A new row is inflated only when no recycled view is offered; the holder kept in the
            // tag saves the view lookups on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_list, null);
                holder = new AlbumItemHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.gallery_sample_image);
                // Covers are square, itemSize on each side, and the size is set once per inflated
                // row rather than on every bind.
                holder.image.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
                holder.title = (TextView) convertView.findViewById(R.id.gallery_sample_title);
                convertView.setTag(holder);
            } else {
                holder = (AlbumItemHolder) convertView.getTag();
            }

            Album album = (Album) getItem(position);
            List<PhotoItem> photos = album.getPhotos();
            // The image view is cast to SimpleDraweeView, so the layout's image must be one or the
            // cast throws; the cover is the first photo's path, or an empty string when the album
            // has no photos.
            ImageDisplayer2.displayFileView((com.facebook.drawee.view.SimpleDraweeView) holder.image, photos != null && !photos.isEmpty() ? photos.get(0).getPath() : "");
            holder.title.setText(album.getTitle());
            return convertView;
        }

        class AlbumItemHolder {
            ImageView image;
            TextView title;
        }
    }

}
