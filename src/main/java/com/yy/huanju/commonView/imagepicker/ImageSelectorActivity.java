/*
 * Lets the user pick up to a maximum number of local JPEG or PNG images, grouped by the name of
 * the folder that holds them, and returns the chosen file paths to the caller. onCreate reads the
 * limit, builds the views, wires the listeners and then scans MediaStore on a worker thread into
 * mGroupMap. A SCAN_OK message brings control back to mHandler, which turns that map into a sorted
 * folder list plus an "all images" folder and shows the largest folder. Picking finishes in
 * onResult, either directly or after ImagePreviewActivity reports back under request code 0X44.
 */
package com.yy.huanju.commonView.imagepicker;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.util.Log;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sg.bigo.common.ToastUtils;
import sg.bigo.core.task.TaskType;
import sg.bigo.core.task.TaskExecutor;

public class ImageSelectorActivity extends BaseActivity {

    private static final String TAG = "ImageSelectorActivity";

    /**
     * Message code that the worker thread sends once mGroupMap is filled and the cursor is closed.
     */
    private static final int SCAN_OK = 1;

    public static final String SELECT_IMAGE = "select_image";

    public static final int SELECTED_OUTPUT = 0X90;
    /**
     * Static, so it is shared by every instance of this activity; startPreview refills it with the
     * images chosen for preview.
     */
    public static List<LocalMedia> mImageList = new ArrayList<>();
    private DefaultRightTopBar mTopBar;
    private TextView mDoneText;
    private TextView mPreviewText;
    private GridView mGridView;
    private FolderLinearLayout mFolderLinearLayout;
    private LinearLayout mFolderLayout;
    private TextView mFolderName;
    private ImageListAdapter mImageListAdapter;

    /**
     * Keyed by the parent directory's bare name, not its full path, so two directories with the
     * same name share one group. The worker thread writes it and the main thread reads it only
     * after SCAN_OK.
     */
    private HashMap<String, List<LocalMedia>> mGroupMap = new HashMap<String, List<LocalMedia>>();
    private ArrayList<LocalMediaFolder> mImageFolders = new ArrayList<LocalMediaFolder>();
    public static final String MAX_NUM = "max_num";
    /**
     * Defaults to 9 and is replaced by handleIntent before the adapter is built.
     */
    private int maxSelectNum = 9;
    /**
     * Nothing in this class changes it, so a tap on a picture always opens the preview.
     */
    private boolean enablePreview = true;

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, where
     * views may be touched. If the scan found no images, it returns before binding anything and
     * the grid stays empty.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCAN_OK:
                    subGroupOfImage(mGroupMap);
                    // After sorting, index 0 is the folder with the most images, so a count of
                    // zero there means there is nothing to show.
                    if (mImageFolders.isEmpty() || mImageFolders.get(0).getImageNum() <= 0) {
                        return;
                    }
                    mFolderLinearLayout.bindFolder(mImageFolders);
                    mImageListAdapter.bindImages(mImageFolders.get(0).getImages());
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageselector);
        // handleIntent must run before initView, because the adapter is built with maxSelectNum.
        // initView must run before registerListener, because the listeners attach to the views it
        // looks up.
        handleIntent();
        initView();
        registerListener();
        scanImages();
    }

    /**
     * 读取所有图片
     */
    private void scanImages() {
        String status = Environment.getExternalStorageState();
        // Without mounted external storage, no scan starts and no SCAN_OK is ever sent.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(R.string.No_ExternalStorage, 0);
            return;
        }

        // Any exception is logged and SCAN_OK is skipped, so a failed scan leaves the screen empty
        // rather than showing partial folders.
        TaskExecutor.getInstance().execute(TaskType.WORK,() -> {
             try {
                 Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                 ContentResolver mContentResolver = getContentResolver();
                 Cursor mCursor = null;
                 try {
                     // Selects only image/jpeg and image/png rows, ordered by DATE_MODIFIED
                     // ascending. That order is later replaced by sortImage.
                     mCursor = mContentResolver.query(mImageUri, null,
                             MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                             new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
                     // Returning here skips SCAN_OK, but the finally block still runs first.
                     if (mCursor == null) {
                         return;
                     }
                     int filePathColumnIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);

                     while (mCursor.moveToNext()) {
                         String path = mCursor.getString(filePathColumnIndex);
                         // Rows with no file path are skipped rather than added as broken entries.
                         if (path == null) {
                             continue;
                         }
                         File file = new File(path);
                         // File.lastModified gives 0 for a file that no longer exists, so such
                         // entries sort after all real files.
                         LocalMedia image = new LocalMedia(path, file.lastModified());

                         //根据外层文件夹区分
                         File parentFile = new File(path);
                         // For example, a path ending in DCIM/Camera/a.jpg is grouped under
                         // "Camera".
                         String parentName = parentFile.getParentFile().getName();

                         if (!mGroupMap.containsKey(parentName)) {
                             List<LocalMedia> childList = new ArrayList<LocalMedia>();
                             childList.add(image);
                             mGroupMap.put(parentName, childList);
                         } else {
                             mGroupMap.get(parentName).add(image);
                         }
                     }
                 } finally {
                     Utils.closeQuietly(mCursor);
                 }
                 // Sent only after the loop and the cursor close have finished, so the handler
                 // sees the complete map.
                 mHandler.sendEmptyMessage(SCAN_OK);
             } catch (Exception e) {
                 Log.e(TAG, "scanImages exception", e);
             }
        });
    }

    /**
     * 组装分组界面GridView的数据源，因为我们扫描手机的时候将图片信息放在HashMap中
     * 所以需要遍历HashMap将数据组装成List
     *
     * @param groupMap
     */
    private void subGroupOfImage(HashMap<String, List<LocalMedia>> groupMap) {
        // With an empty map, no folders are added and the handler returns early.
        if (groupMap.size() == 0) {
            return;
        }
        Iterator<Map.Entry<String, List<LocalMedia>>> it = groupMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<LocalMedia>> entry = it.next();
            String key = entry.getKey();
            List<LocalMedia> value = entry.getValue();
            if (value.isEmpty()) {
                continue;
            }
            LocalMediaFolder mImageFolder = new LocalMediaFolder();
            mImageFolder.setName(key);
            mImageFolder.setImageNum(value.size());
            // The images are sorted before the cover is taken, so each folder's first image is its
            // newest one.
            sortImage(value);
            mImageFolder.setFirstImagePath(value.get(0).getPath());
            mImageFolder.setImages(value);
            mImageFolders.add(mImageFolder);
        }
        LocalMediaFolder imageSum = new LocalMediaFolder();
        List<LocalMedia> allImages = new ArrayList<>();
        // Every folder added above is non-empty, so this loop gathers all scanned images into one
        // list.
        for (int i = 0; i < mImageFolders.size(); i++) {
            if (mImageFolders.get(i).getImageNum() <= 0) {
                break;
            }
            allImages.addAll(mImageFolders.get(i).getImages());
        }
        if (!allImages.isEmpty()) {
            sortImage(allImages);
            imageSum.setImages(allImages);
            imageSum.setImageNum(imageSum.getImages().size());
            imageSum.setFirstImagePath(allImages.get(0).getPath());
            // The merged folder's count is the sum of all other folders' counts. When there are
            // two or more folders, it is strictly largest and sorts to index 0.
            imageSum.setName(getString(R.string.all_image));
            mImageFolders.add(imageSum);
        }
        // For example, folders Camera(30) and Download(5) plus all(35) end up ordered as all,
        // Camera, Download.
        sortFolder(mImageFolders);
    }

    /**
     * 文件夹按图片数量降序排序
     *
     * @param imageFolders
     */
    private void sortFolder(List<LocalMediaFolder> imageFolders) {
        Collections.sort(imageFolders, new Comparator<LocalMediaFolder>() {
            @Override
            public int compare(LocalMediaFolder lhs, LocalMediaFolder rhs) {
                // A folder with a null image list compares equal to every other folder, so it
                // keeps its relative place.
                if (lhs.getImages() == null || rhs.getImages() == null) {
                    return 0;
                }
                int lsize = lhs.getImageNum();
                int rsize = rhs.getImageNum();
                // Returning 1 when the left folder is smaller puts larger folders first. Equal
                // counts return 0, and Collections.sort is stable, so ties keep their insertion
                // order.
                return lsize == rsize ? 0 : (lsize < rsize ? 1 : -1);
            }
        });
    }

    /**
     * 图片文件按修改时间排序
     *
     * @param images
     */
    private void sortImage(List<LocalMedia> images) {
        Collections.sort(images, new Comparator<LocalMedia>() {
            @Override
            public int compare(LocalMedia lhs, LocalMedia rhs) {
                // Newest first: for times 100 and 200, the comparator returns 1, so the 200 image
                // comes before the 100 image.
                if (lhs.getLastUpdateAt() < rhs.getLastUpdateAt()) {
                    return 1;
                } else if (lhs.getLastUpdateAt() == rhs.getLastUpdateAt()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
    }

    private void handleIntent() {
        // Falls back to 9 when the caller passes no MAX_NUM extra.
        maxSelectNum = getIntent().getIntExtra(MAX_NUM, 9);
    }

    private void initView() {
        mFolderLinearLayout = (FolderLinearLayout) findViewById(R.id.folder_window);
        mTopBar = (DefaultRightTopBar) findViewById(R.id.toolbar);
        mTopBar.setTitle(getString(R.string.pick_picture));
        mTopBar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);
        mDoneText = (TextView) findViewById(R.id.done_text);
        mPreviewText = (TextView) findViewById(R.id.preview_text);
        mGridView = (GridView) findViewById(R.id.image_list);
        mFolderLayout = (LinearLayout) findViewById(R.id.folder_layout);
        mFolderName = (TextView) findViewById(R.id.folder_name);

        // The adapter enforces the selection limit and owns the selected list, which the done,
        // preview and result paths all read back.
        mImageListAdapter = new ImageListAdapter(this, maxSelectNum, false,true);
        mGridView.setAdapter(mImageListAdapter);
    }

    public void registerListener() {
        // Back first closes an open folder panel, and only leaves the screen when the panel is
        // already hidden.
        mTopBar.setLeftClickListener(v -> {
            if (mFolderLinearLayout.getVisibility() == View.VISIBLE) {
                hideFolderLayout();//隐藏文件夹选择界面
            } else {
                finish();
            }
        });

        // Toggles the folder panel open or closed.
        mFolderLayout.setOnClickListener(v -> {
            if (mFolderLinearLayout.getVisibility() == View.VISIBLE) {
                hideFolderLayout();//隐藏文件夹选择界面
            } else {
                mFolderLinearLayout.setVisibility(View.VISIBLE);
                showFolderLayout();
            }
        });

        mImageListAdapter.setOnImageSelectChangedListener(new ImageListAdapter.OnImageSelectChangedListener() {
            public void onChange(List<LocalMedia> selectImages) {
                // Both buttons are enabled only for a non-null, non-empty selection. With 3 picked
                // and a limit of 9, the done text is formatted from "3" and "9", and the preview
                // text from "3".
                final boolean enable = selectImages != null && selectImages.size() > 0;
                mDoneText.setEnabled(enable);
                mPreviewText.setEnabled(enable);
                if (enable) {
                    mDoneText.setText(getString(R.string.done_num, String.valueOf(selectImages.size()),
                            String.valueOf(maxSelectNum)));
                    mDoneText.setTextColor(getResources().getColor(R.color.mainpage_indicator));
                    mPreviewText.setText(getString(R.string.preview_num, String.valueOf(selectImages.size())));
                    mPreviewText.setTextColor(getResources().getColor(R.color.color333333));
                } else {
                    mDoneText.setText(R.string.done);
                    mDoneText.setTextColor(getResources().getColor(R.color.half_DA49AE));
                    mPreviewText.setText(R.string.preview);
                    mPreviewText.setTextColor(getResources().getColor(R.color.half_333333));
                }
            }

            public void onPictureClick(LocalMedia image, int position) {
                if (enablePreview) {
                    // Previews the whole current folder, starting at the tapped image.
                    startPreview(mImageListAdapter.getImages(), position);
                } else {
                    onSelectDone(image.getPath());
                }
            }
        });
        // Returns every currently selected image, in the order the adapter keeps them.
        mDoneText.setOnClickListener(v -> onSelectDone(mImageListAdapter.getSelectedImages()));
        mFolderLinearLayout.setOnItemClickListener(new ImageFolderAdapter.OnItemClickListener() {
            // Switching folders closes the panel, swaps the grid's images and relabels the folder
            // button.
            public void onItemClick(String name, List<LocalMedia> images) {
                hideFolderLayout();
                mImageListAdapter.bindImages(images);
                mFolderName.setText(name);
            }
        });
        mFolderLinearLayout.mCancelLayout.setOnClickListener(v -> hideFolderLayout());
        mPreviewText.setOnClickListener(v -> {
            // Preview of the selection always starts at its first image.
            startPreview(mImageListAdapter.getSelectedImages(), 0);
        });
    }

    public void hideFolderLayout() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.down_out);
        mFolderLinearLayout.mListView.startAnimation(animation);
        // The listener sets GONE only when down_out ends, so the panel stays visible while it
        // slides away.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {
            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {
            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                mFolderLinearLayout.setVisibility(View.GONE);
            }
        });
    }

    public void showFolderLayout() {
        // The panel must be visible before up_in starts, or the animation would not be seen.
        mFolderLinearLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_in);
        mFolderLinearLayout.mListView.startAnimation(animation);
    }


    /**
     * 返回选中的图片
     *
     * @param images
     */
    public void onSelectDone(List<LocalMedia> images) {
        // Keeps only the file paths, in the order they were given.
        ArrayList<String> mSelectImages = new ArrayList<String>();
        for (LocalMedia image : images) {
            mSelectImages.add(image.getPath());
        }
        onResult(mSelectImages);
    }

    /**
     * 返回选中的图片
     *
     * @param path
     */
    public void onSelectDone(String path) {
        ArrayList<String> mSelectImages = new ArrayList<String>();
        mSelectImages.add(path);
        onResult(mSelectImages);
    }

    public void startPreview(List<LocalMedia> previewImages, int position) {
        // Reuses the static list when it already has items and replaces it otherwise, then fills
        // it with previewImages.
        if (mImageList != null && !mImageList.isEmpty()) {
            mImageList.clear();
        } else {
            mImageList = new ArrayList<LocalMedia>();
        }
        if (mImageList != null) {
            mImageList.addAll(previewImages);
        }
        if (mImageList != null && mImageList.isEmpty()) {
        }
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        // The preview receives the adapter's current selection, the start position and the limit.
        // Its result comes back to onActivityResult under 0X44.
        intent.putExtra("previewSelectList",
                (ArrayList<LocalMedia>) mImageListAdapter.getSelectedImages());
        intent.putExtra("position", position);
        intent.putExtra("maxSelectNum", maxSelectNum);
        startActivityForResult(intent, 0X44);
    }

    public void onResult(ArrayList<String> images) {
        // The caller reads an ArrayList of path strings under SELECT_IMAGE. The activity closes
        // right after the result is set.
        Intent intent = new Intent();
        intent.putExtra(SELECT_IMAGE, images);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled preview, change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0X44://由预览界面选择完成or返回结果
                    if (data != null) {
                        boolean isDone = data.getBooleanExtra("isDone", false);
                        List<LocalMedia> images = (List<LocalMedia>) data.getSerializableExtra("outputList");
                        // If isDone is true, the preview's output list ends the picking. Otherwise
                        // that list replaces the grid's selection, so changes made in the preview
                        // show up here.
                        if (isDone) {
                            onSelectDone(images);
                        } else {
                            mImageListAdapter.bindSelectImages(images);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
