/*
 * Full-screen image viewer that pages through pictures from either a list of chat picture messages
 * or a list of parcelable general items, chosen by a boolean intent extra. Either list is wrapped
 * in an IDataControl implementation, which FilePagerAdapterV2 reads to render pages inside a
 * ViewPager. A long press on a page, or the top bar's more button once the current image is on
 * disk, opens a popup whose single action saves that image to the album on a background handler.
 * Tapping a zoomable page, the back button or the back key closes the viewer.
 */
package com.yy.huanju.chat.message.picture;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.facebook.samples.zoomable.ZoomableDraweeView;
import com.download.core.util.StoragePath;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.BitmapUtil;
import com.yy.huanju.util.StorageManager;
import com.yy.huanju.commonModel.TimeUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.datatypes.YYPictureMessage;
import com.yy.huanju.image.ImageHelper;
import com.yy.huanju.settings.InternalStorageContentProvider;
import com.yy.huanju.util.Log;
import com.yy.huanju.widget.dialog.CommonPopupDialog;
import com.yy.sdk.http.HttpHelpUtil;
import com.yy.sdk.util.Daemon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.common.ToastUtils;
import sg.bigo.fileshare.FileShareUtils;

/**
 * 图片浏览界面.
 */
public final class PictureViewerActivityV2 extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PictureViewerActivityV2";

    /**
     * key: 是否为聊天图片消息
     */
    public static final String KEY_IS_YYPICTURE_MESSAGE = "key_is_yypicture_message";

    /**
     * Intent keys for the general mode: a parcelable ArrayList of GeneralItem and the int page
     * index to open first (default 0).
     */
    public static final String KEY_GENERAL_PIC_ITEMS = "key_general_items";
    public static final String KEY_GENERAL_DEFAULT_INDEX = "key_general_default_index";

    private static final int SELECT_LIMIT_NUM = 10;
    private RelativeLayout mTopBar;

    /**
     * 标题title
     */
    private TextView mTvTitle;

    /**
     * 后退键
     */
    private ImageView mIvBack;

    /**
     * "更多"键
     */
    private ImageView mIvMore;

    private long mLastPreMsgTime;
    private long mLastNextMsgTime;

    private static final int DIRECTION_NEXT = 0;
    private static final int DIRECTION_PRE = 1;
    private static final int DIRECTION_MIDDLE = 2;
    /**
     * Scratch file named temp_photo.jpg under the storage path from StoragePath.filesPath; it
     * receives camera output and copies of gallery picks.
     */
    private File mTempPhotoFile;
    /**
     * Set to true in onPause and back to false in onPostResume, so it is true exactly while the
     * activity is paused; showMoreDialog refuses to open in that window.
     */
    private boolean isOnResume;

    private ViewPager mViewPager;
    private FilePagerAdapterV2 mPagerAdapter;
    private ProgressBar mProgress;
    private CommonPopupDialog mMoreDialog;

    private OnSelectCallBack mNextOnSelectCallBack;
    private OnSelectCallBack mPreOnSelectCallBack;

    /**
     *是否是从聊天中跳转的
     */
    private boolean isYYPictureMsg = false;

    /**
     *是否是从Feedlist中跳转的
     */
    private boolean isStartFromFeedList= false;

    /**
     * Source of paths, URLs and counts for every page; the adapter, title, save and download check
     * all read through it, so it must be set before any of them run.
     */
    private IDataControl mDataControl;

    /**
     * Last page selected in chat-message mode, updated only when the selection actually changes.
     */
    private int lastIndex = 0;

    private boolean isMiddleSelectNoPicMsg = false;

    /**
     * Guards setAdapter so the pager gets its adapter at most once per activity instance.
     */
    private boolean mAdapterSetted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before the layout is inflated so the image can use the whole
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_download_and_view_picture_v2);
        mProgress = (ProgressBar) findViewById(R.id.download_progressbar);
        mViewPager = (ViewPager) findViewById(R.id.iv_image_viewer);
        // This flag picks the data source; the general branch runs when the extra is absent or
        // false.
        isYYPictureMsg = getIntent().getBooleanExtra(KEY_IS_YYPICTURE_MESSAGE, false);
        if (isYYPictureMsg) {
            initYYPictureMessage();
        } else {
            initOther();
        }

        // Read after the init branch, since neither init method depends on it.
        isStartFromFeedList = getIntent().getBooleanExtra(KEY_IS_START_FEEDLIST,false);

        // Runs after the adapter and page listener are attached, so an early onPageSelected can
        // see a null title view; updateTitle checks for that.
        initData();
    }

    private void initData() {
        //左上角的backbutton
        mIvBack = (ImageView) findViewById(R.id.iv_album_viewer_back);
        mIvMore = (ImageView) findViewById(R.id.iv_album_viewer_more);
        mTvTitle = (TextView) findViewById(R.id.tv_album_viewer_title);
        mTopBar = (RelativeLayout) findViewById(R.id.rl_album_topbar);

        // The top bar starts hidden, so the title and the more button are not visible unless
        // something else shows the bar.
        mTopBar.setVisibility(View.GONE);
        mIvBack.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        // Resolved from the application context, so the path does not depend on this activity
        // instance.
        mTempPhotoFile = StoragePath.filesPath(AppContext.getContext(),"temp_photo.jpg").file;
    }



    @Override
    public void onPause() {
        super.onPause();
        isOnResume = true;
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        isOnResume = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the viewer at once and reports the event handled, instead of passing
        // it to the base activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initOther() {
        // A missing, null or empty list ends the activity; onCreate still continues into initData
        // afterwards.
        ArrayList<GeneralItem> items = getIntent().getParcelableArrayListExtra(KEY_GENERAL_PIC_ITEMS);

        int defaultIndex = getIntent().getIntExtra(KEY_GENERAL_DEFAULT_INDEX, 0);

        if (items == null || items.isEmpty()) {
            finish();
            return;
        }

        // Uses the application context so the data control does not hold this activity.
        mDataControl = new GeneralDataControl(items, getApplicationContext());
        mPagerAdapter = new FilePagerAdapterV2(this, mDataControl);
        mPagerAdapter.setOnItemClickListener(this);
        mPagerAdapter.setOnItemLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PictureViewerActivityV2.this.showMoreDialog();
                // Returning false leaves the long press unconsumed after the save dialog is shown.
                return false;
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the pager on the selected index, then writes the "n/total" title for it.
                choosePage(arg0);
                updateTitle(arg0);
            }
        });
        if (!mAdapterSetted) {
            mAdapterSetted = true;
            mViewPager.setAdapter(mPagerAdapter);
        }
        // Placed outside the adapter guard, so the start page is applied even when the adapter was
        // already set; false jumps without animation.
        mViewPager.setCurrentItem(defaultIndex, false);
    }

    public static final String KEY_IS_START_FEEDLIST = "key_is_start_feedlist";

    private void initYYPictureMessage() {
        // Chat mode expects a serializable list under "yy_message" and a start position under
        // "yy_message_index" (default 0).
        List<YYPictureMessage> messages  = (List<YYPictureMessage>) getIntent().getSerializableExtra("yy_message");
        int index = getIntent().getIntExtra("yy_message_index", 0);

        // With nothing to show, the activity finishes and an error toast tells the user the
        // picture could not be opened.
        if (messages == null || messages.size() == 0) {
            finish();
            ToastUtils.show(R.string.error_open_picture, Toast.LENGTH_SHORT);
            return;
        }
        List<String> thumbUrls = new ArrayList<String>();


        for (int i = 0; i < messages.size(); i++) {
            thumbUrls.add(messages.get(i).path);
        }

        try {
            // messages.get(index) is the message the user tapped and becomes the default message
            // whose chatId getChatId returns; any exception while building the data control or
            // adapter is printed and swallowed.
            mDataControl = new PictureMessageData(messages, getApplicationContext(), messages.get(index));
            mPagerAdapter = new FilePagerAdapterV2(this, mDataControl);
            mPagerAdapter.setOnItemClickListener(this);
            mPagerAdapter.setOnItemLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    PictureViewerActivityV2.this.showMoreDialog();
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                choosePage(arg0);
                // Unlike the general mode, this listener does not update the title.
                if (PictureViewerActivityV2.this.lastIndex != arg0) {
                    PictureViewerActivityV2.this.lastIndex = arg0;
                }
            }
        });
        // Here the start page is set only together with the first setAdapter call.
        if (!mAdapterSetted) {
            mAdapterSetted = true;
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setCurrentItem(index, false);
        }
    }

    private boolean isFirstOne(int index) {
        return index <= 0;
    }

    private boolean isLastOne(int index) {
        return index >= (mPagerAdapter.getCount() - 1);
    }

    private void showMoreDialog() {
        // Ignored while paused, so no dialog is shown over a stopped activity.
        if (isOnResume) return;
        // The dialog is built once and reused; item 0 is "save picture" and the cancel item does
        // nothing.
        if (mMoreDialog == null) {
            mMoreDialog = new CommonPopupDialog(this);
            mMoreDialog.addItem(R.string.save_picture, 0);
            mMoreDialog.addCancelItem(R.string.cancel);
            mMoreDialog.setPopupDialogListener(new CommonPopupDialog.PopupDialogListener() {
                @Override
                public void onItemClicked(int index) {
                    if (index == 0) {
                        PictureViewerActivityV2.this.saveImageToAlbum();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }

        mMoreDialog.show();
    }

    private void updateTitle(int index) {
        if (mDataControl == null) return;
        // Rejects negative indexes; otherwise the title is index plus one over the count, e.g.
        // index 2 of 5 items shows "3/5".
        if (index < 0 || index > mDataControl.getCount()) return;
        if (mTvTitle == null) return;
        mTvTitle.setText((index + 1) + "/" + mDataControl.getCount());
    }

    public void saveImageToAlbum() {
        // Saves the picture on the current page, preferring its local file path when that file
        // exists.
        int index = mViewPager.getCurrentItem();
        String path = mDataControl.getPath(index);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            File mOriginImageFile = new File(path);
            save(getApplicationContext(),mOriginImageFile);
            return;
        }
        // Otherwise falls back to the image loader's disk cache entry for the original URL.
        String url = mDataControl.getOriginalUrl(index);
        File mOriginImageFile = ImageHelper.getImageFromDiskCache(getApplicationContext(), url);
        if (mOriginImageFile != null && mOriginImageFile.exists()) {
            save(getApplicationContext(),mOriginImageFile);
        } else {
            // No local file and no cached original yet, so the user is told the image is still
            // loading.
            ToastUtils.show(R.string.loading, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Copies the file into the album with a name of "img_" plus a timestamp and reports the
     * outcome in a toast; returns quietly when the file is null or missing.
     */
    private void save(final Context contxt, final File mOriginImageFile) {
        if (mOriginImageFile == null) return;
        if (mOriginImageFile.exists()) {
                // The progress bar stays visible until the UI-thread callback hides it, and
                // onClick will not open the more dialog while it is visible.
                mProgress.setVisibility(View.VISIBLE);
                // The copy is posted to the handler from Daemon.handler(), and the toast and
                // progress update are posted back with runOnUiThread because they touch views.
                Daemon.handler().post(new Runnable() {
                    @Override
                    public void run() {
                        final String s = BitmapUtil.saveImageToAlbum(contxt, mOriginImageFile.getAbsolutePath(),
                                "img_" + TimeUtil.generateFileNameTs());
                        PictureViewerActivityV2.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-null return from BitmapUtil.saveImageToAlbum counts as
                                // success and is shown inside the success message; null shows the
                                // failure message.
                                if (s != null) {
                                    ToastUtils.show(contxt.getString(R.string.save_picture_succ_tip,s), Toast.LENGTH_SHORT);
                                } else {
                                    ToastUtils.show(R.string.save_picture_fail_tip, Toast.LENGTH_SHORT);
                                }
                                mProgress.setVisibility(View.GONE);
                            }
                        });
                    }
                });
        }
    }

    @Override
    public void onClick(View v) {
        Log.i(TAG, "onClick");
        int id = v.getId();
        // Back finishes the activity; the more button opens the dialog only when the current image
        // is on disk and no save is in progress.
        if (id == R.id.iv_album_viewer_back) {
            finish();
        } else if (id == R.id.iv_album_viewer_more) {
            int index = mViewPager.getCurrentItem();
            if (checkDownloadFinished(index) && mProgress.getVisibility() == View.GONE) {
                showMoreDialog();
            }
        }
        // Page views pass clicks here through the adapter's item click listener, so tapping a
        // zoomable image closes the viewer.
        if (v instanceof ZoomableDraweeView) {
            finish();
        }
    }

    private void showOptionDialog() {
        CommonPopupDialog dialog = new CommonPopupDialog(this);
        dialog.addItem(getString(R.string.picture_viewer_pick_from_disk), 0)
                .addItem(getString(R.string.picture_viewer_take_photo),  0)
                .addCancelItem(R.string.cancel);
        dialog.setPopupDialogListener(new CommonPopupDialog.PopupDialogListener() {
            @Override
            public void onItemClicked(int which) {
                if (which == 0) {
                    selectPhotoFromAlbum();
                } else if (which == 1) {
                    if (!StorageManager.isSDCardExist()) {
                        ToastUtils.show(R.string.no_sdcard_to_take_photo, Toast.LENGTH_SHORT);
                        return;
                    }
                    PictureViewerActivityV2.this.takePhoto(PictureViewerActivityV2.this,mTempPhotoFile);
                }

            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }


    private static final int PHOTO_REQUEST_TAKEPHOTO = 3344;
    private static final int PHOTO_REQUEST_GALLERY = 3345;
    private static final int PHOTO_REQUEST_SAVE = 4400;

    /**
     * Starts a camera intent that writes into the given file; a missing camera app raises
     * ActivityNotFoundException, which is only printed.
     */
    private void takePhoto(Activity mActivity, File mTempPhotoFile) {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Uri photoUri;

            //外部存储可用时使用共享Uri，否则使用内部存储的ContentProvider
            if ("mounted".equals(Environment.getExternalStorageState())) {
                photoUri = FileShareUtils.toShareUri(mActivity, mTempPhotoFile);
            } else {
                photoUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        }catch(ActivityNotFoundException e){
            e.printStackTrace();
        }
    }

    private void selectPhotoFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        } catch (Exception e) {
            ToastUtils.show(R.string.setting_profile_cannot_open_gallery, Toast.LENGTH_SHORT);
        }
    }

    private void choosePage(int index) {
        mViewPager.setCurrentItem(index);
    }


    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);

        // Any result code other than RESULT_OK ends handling here, whatever the request.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                // A gallery pick is streamed from its content URI into mTempPhotoFile in 1024-byte
                // chunks until read returns -1; a copy failure is logged and returns before
                // cropPhoto.
                if (data != null) { // means pick
                    InputStream is = null;
                    FileOutputStream os = null;
                    try {
                        is = getContentResolver().openInputStream(data.getData());
                        os = new FileOutputStream(mTempPhotoFile);
                        byte[] buffer = new byte[1024];
                        int length = 0;
                        while ((length = is.read(buffer)) != -1) {
                            os.write(buffer, 0, length);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "failed to copy image");
                        return;
                    } finally {
                        // close errors are ignored
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                            }
                        }
                        if (os != null) {
                            try {
                                os.close();
                            } catch (Exception e) {
                            }
                        }
                    }

                    cropPhoto(mTempPhotoFile);
                }
                break;
            // The camera already wrote into mTempPhotoFile through EXTRA_OUTPUT, so the file is
            // passed straight on.
            case PHOTO_REQUEST_TAKEPHOTO: // means take
                cropPhoto(mTempPhotoFile);
                break;
            case PHOTO_REQUEST_SAVE:
                // A save request that returns without data shows the upload failure toast.
                if (data == null) {
                    ToastUtils.show(R.string.picture_viewer_upload_fail, Toast.LENGTH_SHORT);
                    return;
                }
                break;
            default:
                break;

        }

    }

    private void cropPhoto(File mFileImage) {
    }

    interface OnSelectCallBack {
        /**
         * 选图页面回调
         * @param list 被选择内容
         * @param chatId 来源聊天id
         */
        public void onSelectCallBack(List<YYPictureMessage> list,long chatId);
    }

    /**
     * True when the page's local path exists or the HTTP cache file for its original URL exists;
     * indexes outside 0 to count-1 give false.
     */
    private boolean checkDownloadFinished(int currentIndex) {
        if (currentIndex < 0) return false;
        if (currentIndex >= mDataControl.getCount()) return false;
        String path = mDataControl.getPath(currentIndex);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return true;
        }
        String url = mDataControl.getOriginalUrl(currentIndex);
        // Uses HttpHelpUtil's cache location, a different lookup from the ImageHelper disk cache
        // used by saveImageToAlbum.
        File f = HttpHelpUtil.getCacheFileLocation(getApplicationContext(), url);
        return (f.exists());
    }

    /**
     * One viewable picture passed through an Intent: local path, full-size URL, thumbnail URL, and
     * flags for local and locked.
     */
    public static class GeneralItem implements Parcelable {

        private String mPath;
        private String mUrl;
        private String mThumbUrl;

        private boolean isLocal = false;
        private boolean isLocked = false;

        public boolean isLocal() {
            return isLocal;
        }

        public void setLocal(boolean local) {
            isLocal = local;
        }

        public String getmThumbUrl() {
            return mThumbUrl;
        }

        public void setmThumbUrl(String mThumbUrl) {
            this.mThumbUrl = mThumbUrl;
        }

        public String getmUrl() {
            return mUrl;
        }

        public void setmUrl(String mUrl) {
            this.mUrl = mUrl;
        }

        public String getmPath() {
            return mPath;
        }

        public void setmPath(String mPath) {
            this.mPath = mPath;
        }

        public boolean isLocked() {
            return isLocked;
        }

        public void setIsLocked(boolean isLocked) {
            this.isLocked = isLocked;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mPath);
            dest.writeString(mUrl);
            dest.writeString(mThumbUrl);
            dest.writeInt(isLocal ? 1 : 0);
            dest.writeInt(isLocked ? 1 : 0);
        }

        public GeneralItem() {}

        public GeneralItem(Parcel src) {
            this.mPath = src.readString();
            this.mUrl = src.readString();
            this.mThumbUrl = src.readString();
            // Flags come back as ints, and only 1 means true, e.g. isLocal written as 1 is read as
            // true and 0 as false.
            isLocal = src.readInt() == 1;
            isLocked = src.readInt() == 1;
        }

        /**
         * Android looks up this static CREATOR field by name to rebuild GeneralItem objects from a
         * Parcel.
         */
        public static final Parcelable.Creator CREATOR = new Parcelable.Creator<GeneralItem>() {
            public GeneralItem createFromParcel(Parcel source) {
                return new GeneralItem(source);
            }

            public GeneralItem[] newArray(int size) {
                return new GeneralItem[size];
            }
        };
    }


    /**
     * Adapts a GeneralItem list to IDataControl; every position accessor returns null, false or IN
     * when the list is null or the position is not below its size.
     */
    static class GeneralDataControl implements IDataControl {
        List<GeneralItem> items = new ArrayList<>();
        private Context mContext;
        private GeneralDataControl(List<GeneralItem> items, Context c) {
            this.items = items;
            this.mContext = c;
        }

        public List<GeneralItem> getItems() {
            return items;
        }

        public void setItems(List<GeneralItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items == null) return 0;
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            if (!checkValid(position)) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public String getThumbUrl(int position) {
            if (!checkValid(position)) {
                return null;
            }
            return items.get(position).getmThumbUrl();
        }

        @Override
        public String getOriginalUrl(int position) {
            if (!checkValid(position)) {
                return null;
            }
            return items.get(position).getmUrl();
        }

        @Override
        public String getPath(int position) {
            if (!checkValid(position)) {
                return null;
            }
            return items.get(position).getmPath();
        }

        /**
         * Items flagged local are reported as OUT, remote or invalid positions as IN.
         */
        @Override
        public DIRECTION getDirection(int position) {
            if (!checkValid(position)) {
                return DIRECTION.IN;
            }
            if (items.get(position).isLocal) {
                return DIRECTION.OUT;
            } else {
                return DIRECTION.IN;
            }
        }

        @Override
        public boolean isLocked(int position) {
            if (!checkValid(position)) {
                return false;
            }
            return items.get(position).isLocked;
        }

        /**
         * Only the upper bound and a null list are checked here.
         */
        private boolean checkValid(int position) {
            if (items == null) return false;
            if (position >= items.size()) return false;
            return true;
        }
    }

    /**
     * Adapts chat picture messages to IDataControl and keeps the message that was opened as the
     * default.
     */
    public static class PictureMessageData implements IDataControl {
        private Context mContext;
        private List<YYPictureMessage> mPictureMsgs = new ArrayList<>();
        private YYPictureMessage mDefaultMsg;

        public PictureMessageData(List<YYPictureMessage> msgs, Context c, YYPictureMessage msg) {
            this.mPictureMsgs = msgs;
            this.mDefaultMsg = msg;
            this.mContext = c;

        }

        public List<YYPictureMessage> getPictureMsgs() {
            return mPictureMsgs;
        }

        public void setPictureMsgs(List<YYPictureMessage> mPictureMsgs) {
            this.mPictureMsgs = mPictureMsgs;
        }

        /**
         * Reads the chat id from the default message, so it needs a non-null default message.
         */
        public long getChatId() {
            return mDefaultMsg.chatId;
        }

        public YYPictureMessage getDefaultMsg() {
            return mDefaultMsg;
        }

        @Override
        public int getCount() {
            if (mPictureMsgs == null) {
                return 0;
            }
            return mPictureMsgs.size();
        }

        @Override
        public Object getItem(int position) {
            if (!checkValid(position)) {
                return null;
            }
            return mPictureMsgs.get(position);
        }

        @Override
        public String getThumbUrl(int position) {
            if (!checkValid(position)) {
                return null;
            }
            return mPictureMsgs.get(position).getThumbUrl();
        }

        private boolean checkValid(int position) {
            if (mPictureMsgs == null) return false;
            if (position >= mPictureMsgs.size()) return false;
            return true;
        }

        @Override
        public String getOriginalUrl(int position) {
            if (!checkValid(position)) {
                return null;
            }
            return mPictureMsgs.get(position).getUrl();
        }

        @Override
        public String getPath(int position) {
            if (!checkValid(position)) {
                return null;
            }
            return mPictureMsgs.get(position).path;
        }

        @Override
        public DIRECTION getDirection(int position) {
            if (!checkValid(position)) {
                return DIRECTION.IN;
            }
            // A direction value of 0 maps to OUT; any other value, or an invalid position, maps to
            // IN.
            if (mPictureMsgs.get(position).direction == 0) {
                return DIRECTION.OUT;
            } else {
                return DIRECTION.IN;
            }
        }

        /**
         * Chat pictures are never reported as locked, whatever the position.
         */
        @Override
        public boolean isLocked(int position) {
            return false;
        }
    }

}
