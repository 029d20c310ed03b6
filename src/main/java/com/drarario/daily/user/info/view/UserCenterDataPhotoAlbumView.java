/*
 * A photo album section that turns each UserInfoAlbum into a PhotoItem built from img and
 * largeImg. It pushes those items into a DragPhotoGridView, or shows an empty view when there are
 * no photos. setShowEditView turns the drag hint, the add button, dragging and deleting on or off
 * together, and setIsMe picks the empty-state text. Taps, deletes and add clicks are passed on to
 * an optional listener, and drag events go to a separate drag listener.
 */
package com.drarario.daily.user.info.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.daily.api.model.UserInfoAlbum;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.xiaozu.R;
import com.yy.huanju.widget.gridview.DragPhotoGridView;
import com.yy.huanju.widget.gridview.PhotoItem;
import com.yy.huanju.widget.gridview.dynamicgrid.DynamicGridView;

import java.util.ArrayList;

public class UserCenterDataPhotoAlbumView extends LinearLayout {
    private DragPhotoGridView mPhotoAlbumView;
    private LinearLayout albumEmptyView;
    private TextView dragDropTv;
    private TextView addImageTv;
    private TextView photoNullText;

    /**
     * This runs in parallel with mAlbumList: index i here is the source of the PhotoItem at index
     * i there.
     */
    private ArrayList<UserInfoAlbum> userInfoAlbums = new ArrayList<UserInfoAlbum>();
    private ArrayList<PhotoItem> mAlbumList = new ArrayList<>();

    public UserCenterDataPhotoAlbumView(Context context) {
        super(context);
        initView();
    }

    public UserCenterDataPhotoAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserCenterDataPhotoAlbumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setData(ArrayList<UserInfoAlbum> userInfoData) {
        if (mAlbumList == null || userInfoAlbums == null) {
            return;
        }
        // Both lists are cleared together so that they always hold the same number of entries.
        mAlbumList.clear();
        userInfoAlbums.clear();
        if (userInfoData != null && !userInfoData.isEmpty()) {
            albumEmptyView.setVisibility(View.GONE);
            mPhotoAlbumView.setVisibility(View.VISIBLE);
            userInfoAlbums.addAll(userInfoData);
            for (int i = 0; i < userInfoData.size(); i++) {
                PhotoItem photoAlbum = new PhotoItem(userInfoData.get(i).img, userInfoData.get(i).largeImg);
                mAlbumList.add(photoAlbum);
            }

            // The grid starts at 0 and gets a subList that covers every entry, then the full list,
            // then a refresh.
            mPhotoAlbumView.setStartPoint(0);
            mPhotoAlbumView.setPhotos(mAlbumList.subList(0, mAlbumList.size()));
            mPhotoAlbumView.setAllPhotos(mAlbumList);
            mPhotoAlbumView.notifyDataChanged();
        } else {
            mPhotoAlbumView.setVisibility(View.GONE);
            albumEmptyView.setVisibility(View.VISIBLE);
            //没有头像，所以不显示拖动提示
            dragDropTv.setVisibility(View.GONE);
        }

    }

    /**
     * 设置是否可拖拽，显示编辑条
     */
    public void setShowEditView(boolean visible) {
        // All four edit controls follow the one flag. A later setData with no photos hides only
        // the drag hint.
        dragDropTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        addImageTv.setVisibility(visible ? View.VISIBLE : View.GONE);
        mPhotoAlbumView.setDragEnable(visible);
        mPhotoAlbumView.setDeleteImageEnable(visible);
    }

    private boolean isMe = false;

    /**
     * set the title is me or other
     */
    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
        // The empty-state text depends only on this flag, and it changes only when setIsMe is
        // called.
        photoNullText.setText(this.isMe ? getResources().getString(
                R.string.s_user_center_null_me_image_text) : getResources()
                .getString(R.string.s_user_center_null_image_text));
    }

    private void initView() {
        View photoAlbumView = LayoutInflater.from(getContext()).inflate(R.layout.view_user_center_data_photo_album, this, true);

        mPhotoAlbumView = (DragPhotoGridView) photoAlbumView.findViewById(R.id.user_center_data_photo_album_view);
        mPhotoAlbumView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    try {
                        // Throws for a position outside the album list. The catch then skips the
                        // callback, so onItemClick fires only for real album entries.
                        userInfoAlbums.get(position);
                        onItemClickListener.onItemClick(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mPhotoAlbumView.setOnDeleteClickListener(new DragPhotoGridView.OnDeleteClickListener() {

            @Override
            public void onDeleteClick(int position) {
                if (onItemClickListener != null) {
                    // The delete position is passed on without being checked against
                    // userInfoAlbums.
                    onItemClickListener.onDeleteClick(position);
                }
            }
        });

        addImageTv = (TextView) photoAlbumView.findViewById(R.id.album_add_image);
        // The add callback runs through DebouncedClickListener's onMultiClick hook.
        addImageTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onAddImageClick();
                }
            }
        });

        albumEmptyView = (LinearLayout) photoAlbumView.findViewById(R.id.album_null_view);

        dragDropTv = (TextView) photoAlbumView.findViewById(R.id.drag_drop_tv);
        //默认不显示
        dragDropTv.setVisibility(GONE);

        photoNullText = (TextView) photoAlbumView.findViewById(R.id.photo_null_text);
    }

    public void setOnDragListener(DynamicGridView.OnDragListener listener) {
        mOnDragListener = listener;
        // The listener is stored and also handed straight to the grid, so it applies right away.
        mPhotoAlbumView.setOnDragListener(mOnDragListener);
    }

    private DynamicGridView.OnDragListener mOnDragListener;

    public interface OnPhotoAlbumActionListener {
        void onItemClick(int position);

        void onDeleteClick(int position);

        void onAddImageClick();
    }

    /**
     * This one listener receives item taps, delete taps and add taps, and each callback is skipped
     * while it is null.
     */
    private OnPhotoAlbumActionListener onItemClickListener;

    public void setOnItemClickListener(OnPhotoAlbumActionListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
