/*
 * Builds and binds the rows of a music ListView. createConvertView inflates a row, and
 * createViewHolder caches its child views and sets the row height from the item type. refreshItem
 * then binds a MusicInfoEntity, choosing the name colour, tag label, play/download icon or playing
 * animation, and attaching click handlers. The caller must store the ViewHolder as the row's plain
 * tag before refreshItem runs; refreshItem also tags the row with its music under
 * R.id.music_list_item_first, which is how the updateDownload* methods find visible rows and
 * repaint their progress control as download events arrive. Clicks go through a permission request
 * and a network check, then play a file already on disk, queue a download, or show a toast or
 * removal dialog for a server-side rejection.
 */
package com.yy.huanju.musiccenter.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.chatroom.internal.ShareUtils;
import com.yy.huanju.commonModel.FileUtil;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.content.entity.MusicFileUtils;
import com.yy.huanju.content.entity.MusicInfoEntity;
import com.yy.huanju.content.util.MyMusicListDbUtils;
import com.yy.huanju.image.SquareNetworkImageView;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.musiccenter.MusicPlayControlFragment;
import com.yy.huanju.musiccenter.MusicUploaderActivity;
import com.yy.huanju.musiccenter.manager.DownloadMusicManager;
import com.yy.huanju.musiccenter.manager.ErrorToastUtils;
import com.yy.huanju.musiccenter.manager.MusicManager;
import com.yy.huanju.musiccenter.manager.MusicPlaybackServiceManager;
import com.yy.huanju.musiccenter.view.PlayControlView;
import com.yy.huanju.permission.PermissionRequest;
import com.yy.huanju.permission.PermissionUtils;
import com.yy.huanju.permission.PermissionsManager;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.NetworkStatUtils;
import com.yy.sdk.util.Daemon;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import sg.bigo.common.AppContext;
import sg.bigo.common.ToastUtils;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.sdk.blivestat.BLiveStatSdk;

public class MusicListItem {

    /**
     * Log tag; no method in this class reads it.
     */
    private static final String TAG = "MusicListItem";

    /**
     * Error code that checkStatus can report through onFailure; showCheckStatusToast answers it
     * with a dialog that offers to remove the track from the user's list.
     */
    public static final int Banned = 3;
    /**
     * Second removal error code from checkStatus; it gets the same removal dialog as Banned, with
     * a different message.
     */
    public static final int DELETE_BY_USER = 5;

    /**
     * Base class for clickable text spans that keeps the link colour and click handling of
     * ClickableSpan but draws no underline; subclasses supply onClick.
     */
    public abstract static class NoLineClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // super is called first so the default link styling is applied before the underline is
            // turned off; a subclass that overrides this again must also call super to keep the
            // underline off.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Only static members are used, so instances are never created.
     */
    private MusicListItem() {
    }

    /**
     * Cached child views of one row, so that rebinding a recycled row skips findViewById lookups;
     * it is stored as the row view's plain tag.
     */
    public static class ViewHolder {

        /**
         * Source-retained IntDef, so lint checks that callers pass TYPE_PLAY or TYPE_UPLOADER,
         * with no runtime cost.
         */
        @IntDef({TYPE_PLAY, TYPE_UPLOADER})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ItemType {}
        public static final int TYPE_PLAY = 0;
        public static final int TYPE_UPLOADER = 1;

        @ItemType
        int mItemType = TYPE_PLAY;
        TextView musicNameView;
        TextView musicTypeView;
        // file_size 和 author
        TextView sizeAndAuthorView;
        TextView uploaderNameView;
        ImageView indicatorView;
        /**
         * Circular control that shows the download progress and a centre icon for ready, waiting
         * or downloading; the play button click listener is attached to it.
         */
        PlayControlView playControllerView;
        SquareNetworkImageView playControlAnimationView;
    }

    /**
     * Looks up every child view once and fixes the row height by type. Uploader rows hide the
     * uploader line and are 68dp tall, while play rows show it and are 96dp tall. The layout
     * params are cast to FrameLayout.LayoutParams, so ll_item_view must sit inside a FrameLayout,
     * or the cast throws ClassCastException.
     */
    public static ViewHolder createViewHolder(View convertView, @ViewHolder.ItemType final int itemType) {
        ViewHolder holder = new ViewHolder();
        holder.mItemType = itemType;
        LinearLayout listItemView  = (LinearLayout) convertView.findViewById(R.id.ll_item_view);
        FrameLayout.LayoutParams llParams = (FrameLayout.LayoutParams) listItemView.getLayoutParams();

        holder.musicNameView =  (TextView) convertView.findViewById(R.id.tv_music_name);
        holder.musicTypeView =  (TextView) convertView.findViewById(R.id.tv_music_type);
        // file_size 和 author
        holder.sizeAndAuthorView =  (TextView) convertView.findViewById(R.id.tv_size_and_author);

        holder.uploaderNameView =  (TextView) convertView.findViewById(R.id.tv_uploader_name);
        if (itemType == ViewHolder.TYPE_UPLOADER) {
            holder.uploaderNameView.setVisibility(View.GONE);
            llParams.height = OsUtil.dpToPx(68);
        } else {
            holder.uploaderNameView.setVisibility(View.VISIBLE);
            llParams.height = OsUtil.dpToPx(96);
        }
        // The height was changed on the params object, so the params are set back on the view to
        // request a new layout.
        listItemView.setLayoutParams(llParams);

        holder.indicatorView =  (ImageView) convertView.findViewById(R.id.iv_play_indicator);
        holder.playControllerView =  (PlayControlView) convertView.findViewById(R.id.play_controller);

        holder.playControlAnimationView = (SquareNetworkImageView) convertView.findViewById(R.id.play_controller_animation);
        // A transparent default keeps the view blank until the animation URI is set in
        // refreshItem.
        holder.playControlAnimationView.setDefaultImageResId(R.drawable.default_transparent);
        return holder;
    }

    public static View createConvertView(Context context) {
        // Passing a null root means the row's root layout params are not resolved against a parent
        // when inflating.
        return View.inflate(context, R.layout.music_info_list_item, null);
    }

    /**
     * Binds one music entry to a row, which may be a recycled one. Every visible state is set on
     * both branches, or reset first, so that nothing from the previous entry is left over. A row
     * without a tag is skipped entirely. playingMusicId is compared with music.getId() to choose
     * the highlight and the animation.
     */
    public static void refreshItem(final Context context, View convertView, final MusicInfoEntity music,
            final long playingMusicId) {
        if (convertView != null && convertView.getTag() != null) {
            // A fresh MusicManager is created per bind and captured by the play button listener
            // for its checkStatus/addToMyList chain.
            final MusicManager musicManager = new MusicManager(context);
            final DownloadMusicManager downloadMusicManager = DownloadMusicManager.getInstance();
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            // Re-tagging on every bind keeps the id-to-row lookup in the updateDownload* methods
            // correct after the ListView recycles a row for another entry.
            convertView.setTag(R.id.music_list_item_first, music);
            // 当前播放的音乐
            if (playingMusicId == music.getId()) {
                holder.indicatorView.setVisibility(View.VISIBLE);
                // ARGB colour for the playing entry's name; the else branch restores white so that
                // a recycled row does not keep the highlight.
                holder.musicNameView.setTextColor(0xfff077b7);
            } else {
                holder.indicatorView.setVisibility(View.GONE);
                holder.musicNameView.setTextColor(0xffffffff);
            }

            final String musicName = music.getTitle();
            holder.musicNameView.setText(musicName);
            //去除伴唱或则本地的tag 标签
            holder.musicTypeView.setVisibility(View.GONE);
            final String musicUrl = music.getUrl();
            final long musicId = music.getId();
            final String musicPath = music.getPath();
            int musicType = music.getType();
            // Progress is reset before the branches because only the active-download branch sets
            // it again.
            holder.playControllerView.setProgress(0);
            // An empty URL means a local-only track. It gets the local label and the ready icon
            // only when a path is set.
            if (TextUtils.isEmpty(musicUrl)){
                // 本地音乐
                if (!TextUtils.isEmpty(musicPath)) {
                    holder.musicTypeView.setText(R.string.music_type_local);
                    holder.musicTypeView.setBackgroundColor(0xff5b4859);
                    holder.musicTypeView.setVisibility(View.VISIBLE);
                    holder.playControllerView.setCenterIcon(R.drawable.music_ready);
                }
            } else {
                // Type 1 is labelled as accompaniment; any other type keeps the label hidden from
                // the reset above.
                if (musicType == 1) {
                    holder.musicTypeView.setText(R.string.music_type_accompaniment);
                    holder.musicTypeView.setBackgroundColor(0xff4c4861);
                    holder.musicTypeView.setVisibility(View.VISIBLE);
                }
                long downloadSize = DownloadMusicManager.getInstance().getDownloadSize(musicId);
                long totalSize = DownloadMusicManager.getInstance().getTotalSize(musicId);
                //fix: download 之前的状态接口为0
                if (downloadSize == 0 || totalSize == 0) {
                    if (MusicFileUtils.isExist(context, musicUrl) && MusicFileUtils.isMusicFileExist(music.getPath())) {
                        holder.playControllerView.setCenterIcon(R.drawable.music_ready);
                    } else if (!DownloadMusicManager.getInstance().checkIfTaskExist(musicId)) {
                        holder.playControllerView.setCenterIcon(R.drawable.music_wait_download);
                    }
                } else {
                    // Max is set before progress so that the progress is measured against the
                    // right range. For example, 1,500,000 of 3,000,000 bytes draws half of the
                    // ring.
                    holder.playControllerView.setMax((int) totalSize);
                    holder.playControllerView.setProgress((int) downloadSize);
                    holder.playControllerView.setCenterIcon(R.drawable.music_download_ing);
                }
            }

            //refresh music play animation and button view
            if (playingMusicId == music.getId() && isPlayingMusic()){
                holder.playControllerView.setVisibility(View.GONE);
                String url = "res://com.yy.huanju/" + R.drawable.music_play_animation;
                holder.playControlAnimationView.setImageUrl(url);
                holder.playControlAnimationView.setVisibility(View.VISIBLE);
            } else {
                holder.playControllerView.setVisibility(View.VISIBLE);
                holder.playControlAnimationView.setVisibility(View.GONE);
            }

            // 文件大小和演唱者
            int fileSize = music.getFileSize();
            String author = music.getSinger();
            // Formatter.formatFileSize turns the byte count into a locale-formatted size string,
            // which is combined with the singer through a format resource.
            holder.sizeAndAuthorView.setText(context.getString(R.string.music_size_and_author,
                    Formatter.formatFileSize(context, fileSize), author));

            //上传者
            final int uploaderId = music.getUploadUid();

            // Uploader id 0 means there is no uploader, so the line is cleared rather than left
            // with a recycled row's text.
            if (uploaderId != 0) {
                final String uploaderName = music.getUploadUserName();
                final String displayUploaderName = context.getString(R.string.music_uploader_name, uploaderName);
                // Only the trailing uploader name becomes clickable. The span starts at the
                // formatted length minus the name length; for example, a 13-character formatted
                // string ending in a 3-character name gives a span from 10 to 13. This only lines
                // up if the format resource places the name at the very end.
                SpannableStringBuilder ssb = new SpannableStringBuilder(displayUploaderName);
                ssb.setSpan(new NoLineClickSpan() {
                    @Override
                    public void onClick(View widget) {

                        // Opens the uploader's page, passing the uploader id and name as extras,
                        // then reports the navigation as a stats event tagged with the current
                        // page id.
                        Intent i = new Intent(context, MusicUploaderActivity.class);
                        i.putExtra("uploader", uploaderId);
                        i.putExtra("uploader_name", uploaderName);
                        context.startActivity(i);

                        // An empty page id is used when the context is not a BaseActivity.
                        String pageId = "";
                        if (context instanceof BaseActivity) {
                            pageId = ((BaseActivity) context).getPageId();
                        }
                        HashMap<String, String> map = BigoStatUtil.setEventMap(
                                pageId,
                                MusicPlayControlFragment.class,
                                MusicUploaderActivity.class.getSimpleName(),
                                null);
                        BLiveStatSdk.getInstance().reportEvent("0100077", map);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Runs after the base class removes the underline, so the name gets its
                        // own colour while staying un-underlined.
                        ds.setColor(ContextCompat.getColor(context, R.color.color9c77f6));
                    }
                }, displayUploaderName.length() - uploaderName.length(), displayUploaderName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                holder.uploaderNameView.setText(ssb);
            } else {
                holder.uploaderNameView.setText("");
            }

            // 点击条目播放
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback is reached only through the permission callback.
                    // onPermissionGranted runs the network check and play logic, and a denial
                    // shows the storage permission dialog.
                    PermissionRequest request = new PermissionRequest.Builder(context, 1005)
                            .setPermRequestListener(new PermissionsManager.PermissionRequestListener() {
                                @Override
                                public void onPermissionGranted() {
                                    // 先检查网络
                                    if (checkNetWorkState(context)) {
                                       // refreshItem刷新条目view状态
                                        if (isPlayingMusic() && playingMusicId == music.getId() ) {
                                            holder.playControllerView.setVisibility(View.GONE);
                                            String url = "res://com.yy.huanju/" + R.drawable.music_play_animation;
                                            holder.playControlAnimationView.setImageUrl(url);
                                            holder.playControlAnimationView.setVisibility(View.VISIBLE);
                                        } else if (TextUtils.isEmpty(musicUrl) || MusicFileUtils.isExist(context, musicUrl)) {
                                            holder.playControllerView.setVisibility(View.VISIBLE);
                                            holder.playControllerView.setCenterIcon(R.drawable.music_ready);
                                            holder.playControlAnimationView.setVisibility(View.GONE);
                                        } else {
                                            if (!DownloadMusicManager.getInstance().checkIfTaskExist(musicId)) {
                                                holder.playControllerView.setCenterIcon(R.drawable.music_wait_download);
                                                holder.playControllerView.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        String url = music.getUrl();
                                        String path = music.getPath();
                                        long id =  music.getId();
                                        //播放逻辑
                                        if (!TextUtils.isEmpty(url)) {
                                            // 如果下载过了就检查状态然后播放
                                            if (MusicFileUtils.isExist(context, url) && MusicFileUtils.isMusicFileExist(music.getPath())) {
                                                // Remote tracks go through the server status check
                                                // before playing, so a removed track ends in a
                                                // removal dialog instead of playback.
                                                checkStatusAndPlay(context, music);
                                            }
                                        } else if (FileUtil.isExist(path)) {
                                            // 查看下文件是否存在
                                            playNow(id);
                                        } else {
                                            ToastUtils.show(R.string.music_file_not_found_tips, Toast.LENGTH_SHORT);
                                        }
                                    } else {
                                        ToastUtils.show(R.string.network_not_capable, Toast.LENGTH_SHORT);
                                    }
                                }
                                @Override
                                public void onPermissionDenied() {
                                    PermissionUtils.showStoragePermDialog(context);
                                }
                            })
                            .build();
                    // The request is made against the current foreground activity, not the bound
                    // context, which may be a non-activity context.
                    PermissionsManager.getInstance().requestPermissions(AppContext.getCurrentActivity(), request);
                }
            });

            // 下载播放按钮
            holder.playControllerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionRequest request = new PermissionRequest.Builder(context, 1005)
                            .setPermRequestListener(new PermissionsManager.PermissionRequestListener() {
                                @Override
                                public void onPermissionGranted() {
                                    // 先检查网络
                                    if (checkNetWorkState(context)) {
                                        String url = music.getUrl();
                                        String path = music.getPath();
                                        long id =  music.getId();
                                        //播放逻辑
                                        if (!TextUtils.isEmpty(url)) {
                                            // 如果下载过了就检查状态然后播放  不可以跳转播放页面
                                            if (MusicFileUtils.isExist(context, url)) {
                                                checkStatusAndPlay(context, music);
                                            } else if (!downloadMusicManager.checkIfTaskExist(id)) {
                                                // 下载逻辑
                                                if (context != null && context instanceof MusicUploaderActivity) {
                                                    HashMap<String, String> map = BigoStatUtil.setEventMap(((MusicUploaderActivity) context).getPageId(),
                                                            MusicUploaderActivity.class, MusicUploaderActivity.class.getSimpleName(), null);
                                                    // Masking with 0xFFFFFFFFL reports the uid as
                                                    // unsigned; for example, an int of -1 is reported as
                                                    // 4294967295.
                                                    map.put("upload_uid", String.valueOf(uploaderId & 0xFFFFFFFFL));
                                                    BLiveStatSdk.getInstance().reportEvent("0100078", map);

                                                }
                                                // 如果是第一次下载
                                                if (SharePrefManager.isFirstDownloadMusic(context)){
                                                    final AlertDialog mAlertDlg = new AlertDialog.Builder(context).create();
                                                    mAlertDlg.setMessage(Html.fromHtml(context.getResources().getString(R.string.download_music_info)));
                                                    mAlertDlg.setButton(AlertDialog.BUTTON_POSITIVE, context.getText(R.string.ok), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {

                                                            holder.playControllerView.setCenterIcon(R.drawable.music_download_ing);
                                                            // Download chain: the server status check gives the
                                                            // list id, addToMyList confirms it, and then the
                                                            // file is queued and the database entry is written.
                                                            // Each failure puts the waiting icon back, replacing
                                                            // the downloading icon set just before.
                                                            musicManager.checkStatus(id, new MusicManager.OperateListener() {
                                                                @Override
                                                                public void onSuccess(long myListId) {
                                                                    musicManager.addToMyList(myListId, new MusicManager.OperateListener() {
                                                                        @Override
                                                                        public void onSuccess(final long myListId) {
                                                                            downloadMusicManager.queue(id, url, musicName);
                                                                            // Database writes are posted to the shared database
                                                                            // handler so they run off the calling thread.
                                                                            // addOrUpdateMusicInfo runs first so that the row
                                                                            // exists when its path is set to the file location
                                                                            // derived from the URL.
                                                                            Daemon.dbHandler().post(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    MyMusicListDbUtils.addOrUpdateMusicInfo(context, music);
                                                                                    String newPath = MusicFileUtils.getPath(url);
                                                                                    MyMusicListDbUtils.updatePathByMusicId(context, myListId, newPath);
                                                                                }
                                                                            });
                                                                        }

                                                                        @Override
                                                                        public void onFailure(int error) {
                                                                            holder.playControllerView.setCenterIcon(R.drawable.music_wait_download);
                                                                            ErrorToastUtils.show(context, error);
                                                                        }
                                                                    });
                                                                }

                                                                @Override
                                                                public void onFailure(int error) {
                                                                    holder.playControllerView.setCenterIcon(R.drawable.music_wait_download);
                                                                    showCheckStatusToast(context, error, music);
                                                                }
                                                            });
                                                        }
                                                    });
                                                    mAlertDlg.setButton(AlertDialog.BUTTON_NEGATIVE, context.getText(R.string.cancel), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            mAlertDlg.dismiss();
                                                        }
                                                    });
                                                    mAlertDlg.setCanceledOnTouchOutside(false);
                                                    mAlertDlg.show();
                                                    // The flag is cleared as soon as the dialog is
                                                    // shown, whichever button is pressed later. After a
                                                    // cancel, the next tap skips the dialog and goes
                                                    // straight to the queue check.
                                                    SharePrefManager.setIsFirstDownloadMusic(context, false);
                                                } else {
                                                    // 如果下载队列满了
                                                    if (downloadMusicManager.checkIfQueueIsFull()) {
                                                        ToastUtils.show(context.getString(R.string.music_download_queue_full_tips, 6),
                                                                Toast.LENGTH_SHORT);
                                                        return;
                                                    }

                                                    // The downloading icon is shown at once so the tap
                                                    // has feedback while the server calls are in flight.
                                                    holder.playControllerView.setCenterIcon(R.drawable.music_download_ing);
                                                    musicManager.checkStatus(id, new MusicManager.OperateListener() {
                                                        @Override
                                                        public void onSuccess(long myListId) {
                                                            musicManager.addToMyList(myListId, new MusicManager.OperateListener() {
                                                                @Override
                                                                public void onSuccess(final long myListId) {
                                                                    downloadMusicManager.queue(id, url, musicName);
                                                                    Daemon.dbHandler().post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            MyMusicListDbUtils.addOrUpdateMusicInfo(context, music);
                                                                            String newPath = MusicFileUtils.getPath(url);
                                                                            MyMusicListDbUtils.updatePathByMusicId(context, myListId, newPath);
                                                                        }
                                                                    });

                                                                }

                                                                @Override
                                                                public void onFailure(int error) {
                                                                    holder.playControllerView.setCenterIcon(R.drawable.music_wait_download);
                                                                    ErrorToastUtils.show(context, error);
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onFailure(int error) {
                                                            holder.playControllerView.setCenterIcon(R.drawable.music_wait_download);
                                                            showCheckStatusToast(context, error, music);
                                                        }
                                                    });
                                                }
                                            } else {
                                                // pause downloading
                                                downloadMusicManager.pause(id);
                                            }
                                        } else if (FileUtil.isExist(path)) {
                                            // 查看下文件是否存在
                                            playNow(id);
                                        } else {
                                            ToastUtils.show(R.string.music_file_not_found_tips, Toast.LENGTH_SHORT);
                                        }

                                        // refreshItem刷新条目view状态
                                        if (isPlayingMusic() && playingMusicId == music.getId()) {
                                            holder.playControllerView.setVisibility(View.GONE);
                                            String animationUrl = "res://com.yy.huanju/" + R.drawable.music_play_animation;
                                            holder.playControlAnimationView.setImageUrl(animationUrl);
                                            holder.playControlAnimationView.setVisibility(View.VISIBLE);
                                        } else if (MusicFileUtils.isExist(context, url) || FileUtil.isExist(path)) {
                                            holder.playControllerView.setCenterIcon(R.drawable.music_ready);
                                            holder.playControllerView.setVisibility(View.VISIBLE);
                                            holder.playControlAnimationView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        ToastUtils.show(R.string.network_not_capable, Toast.LENGTH_SHORT);
                                    }
                                }
                                @Override
                                public void onPermissionDenied() {
                                    PermissionUtils.showStoragePermDialog(context);
                                }
                            })
                            .build();
                    PermissionsManager.getInstance().requestPermissions(AppContext.getCurrentActivity(), request);
                }
            });
        }
    }
    /**
     * The following update* methods scan only the ListView's attached children, so rows scrolled
     * out of view are not touched and get their correct state at the next refreshItem. Each
     * matches rows by the music tag set in refreshItem. This one marks a newly started download:
     * downloading icon with empty progress.
     */
    public static void updateDownloadPrepare(ListView listView, long id) {
        int listViewChildCount = listView.getChildCount();
        for (int i = 0; i < listViewChildCount; i++) {
            View view = listView.getChildAt(i);
            MusicInfoEntity musicInfoEntity = (MusicInfoEntity) view.getTag(R.id.music_list_item_first);
            if (musicInfoEntity != null && id == musicInfoEntity.getId()) {
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.playControllerView.setCenterIcon(R.drawable.music_download_ing);
                // Progress 0 clears any progress left from an earlier attempt on the same row.
                holder.playControllerView.setProgress(0);
            }
        }
    }

    /**
     * Applies a progress event to the matching visible row. Max is set before progress; for
     * example, progress 40 and max 160 draws a quarter of the ring.
     */
    public static void updateDownloadProgress(ListView listView, long id, int progress, int max) {
        int listViewChildCount = listView.getChildCount();
        for (int i = 0; i < listViewChildCount; i++) {
            View view = listView.getChildAt(i);
            MusicInfoEntity musicInfoEntity = (MusicInfoEntity) view.getTag(R.id.music_list_item_first);
            if (musicInfoEntity != null && id == musicInfoEntity.getId()) {
                ViewHolder holder = (ViewHolder) view.getTag();
                // The icon is set on every event, so a row bound before the download started still
                // switches to the downloading look.
                holder.playControllerView.setCenterIcon(R.drawable.music_download_ing);
                holder.playControllerView.setMax(max);
                holder.playControllerView.setProgress(progress);
            }
        }
    }

    /**
     * On completion the row shows the ready icon and its progress ring is cleared.
     */
    public static void updateDownloadCompleted(ListView listView, long id) {
        int listViewChildCount = listView.getChildCount();
        for (int i = 0; i < listViewChildCount; i++) {
            View view = listView.getChildAt(i);
            MusicInfoEntity musicInfoEntity = (MusicInfoEntity) view.getTag(R.id.music_list_item_first);
            if (musicInfoEntity != null && id ==musicInfoEntity.getId()) {
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.playControllerView.setCenterIcon(R.drawable.music_ready);
                holder.playControllerView.setProgress(0);
            }
        }
    }

    /**
     * On pause the row returns to the waiting icon with cleared progress, so a later tap on the
     * play button queues the download again.
     */
    public static void updateDownloadPause(ListView listView, long id) {
        int listViewChildCount = listView.getChildCount();
        for (int i = 0; i < listViewChildCount; i++) {
            View view = listView.getChildAt(i);
            MusicInfoEntity musicInfoEntity = (MusicInfoEntity) view.getTag(R.id.music_list_item_first);
            if (musicInfoEntity != null && id == musicInfoEntity.getId()) {
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.playControllerView.setCenterIcon(R.drawable.music_wait_download);
                holder.playControllerView.setProgress(0);
            }
        }
    }

    /**
     * Plays only when both gates pass. Because && short-circuits, the KTV room check and its toast
     * run only after the mic seat check has passed, so at most one refusal toast is shown.
     */
    private static void playNow(long id) {
        if (MicSeatManager.getInstance().canIPlayMusicIfNotToast(MyApplication.getContext()) && !isKtvRoomThenToast()) {
            MusicPlaybackServiceManager.getInstance().play(id);
        }
    }

    /**
     * Returns true and shows an unsupported-feature toast when the current room's status is 1.
     * When the user is in no room or the status differs, it returns false with no toast.
     */
    private static boolean isKtvRoomThenToast() {
        RoomSessionManager roomSessionManager = RoomSessionManager.getInstance();
        RoomInfo2 currentRoomInfo = roomSessionManager.getCurrentRoom();
        boolean isKtvRoom = false;
        if (currentRoomInfo != null) {
            if (currentRoomInfo.getStatus() == 1) {
                isKtvRoom = true;
                ToastUtils.show(R.string.ktv_room_did_not_support_this_feature, Toast.LENGTH_SHORT);
            }
        }
        return isKtvRoom;
    }

    private static boolean isPlayingMusic() {
        return MusicPlaybackServiceManager.getInstance().isPlaying();
    }

    /**
     * Uses the strict availability check, so a connection that is present but unusable counts as
     * offline and triggers the network toast.
     */
    private static boolean checkNetWorkState(Context context) {
       return NetworkStatUtils.isNetworkStrictlyAvailable(context);
    }

    /**
     * Asks the server whether the track is still allowed, adds it to the user's list, and plays
     * it. The id that addToMyList passes back is the one handed to playNow, and after playback
     * starts the entry is saved to the database on the database handler. A null context or music
     * returns silently.
     */
    private static void checkStatusAndPlay(final Context context, final MusicInfoEntity music) {
        if (context == null) {
            return;
        }
        if(music == null){
            return;
        }
        final MusicManager musicManager = new MusicManager(context);
        // A status failure goes to showCheckStatusToast, which can turn it into a removal dialog,
        // while an add failure only shows the generic error toast.
        musicManager.checkStatus(music.getId(), new MusicManager.OperateListener() {
            @Override
            public void onSuccess(long myListId) {
                musicManager.addToMyList(myListId, new MusicManager.OperateListener() {
                    @Override
                    public void onSuccess(final long myListId) {
                        playNow(myListId);
                        Daemon.dbHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                MyMusicListDbUtils.addOrUpdateMusicInfo(context, music);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int error) {
                        ErrorToastUtils.show(context, error);
                    }
                });
            }

            @Override
            public void onFailure(int error) {
                showCheckStatusToast(context, error, music);
            }
        });
    }

    /**
     * Maps a failed status check to feedback. Negative codes get the generic error toast, Banned
     * and DELETE_BY_USER get a removal dialog with their own message, and any other code of zero
     * or above shows nothing.
     */
    private static void showCheckStatusToast(final Context context, int error, final MusicInfoEntity music) {
        if (context == null) {
            return;
        }
        // No dialog is shown for a finished activity, because a window added to it would fail with
        // a bad token.
        if (context instanceof BaseActivity && ((BaseActivity) context).isFinished()) {
            return;
        }
        if (error < 0) {
            ErrorToastUtils.show(context, error);
        } else if (error == Banned) {
            final long id = music.getId();
            final AlertDialog mAlertDlg = new AlertDialog.Builder(context).create();
            String str = context.getResources().getString(R.string.music_content_illegal);
            mAlertDlg.setMessage(Html.fromHtml(str));
            // Only a positive button is added and outside touches do not dismiss the dialog.
            // Pressing OK is the only action that removes the track; a back press dismisses the
            // dialog without removing it.
            mAlertDlg.setButton(AlertDialog.BUTTON_POSITIVE,context.getText(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MusicManager musicManager =  new MusicManager(context);
                            // On a successful server removal, the local state is removed in order:
                            // the database row, the file on disk if a path is set, the playback
                            // queue entry, and any pending download. A failure leaves all of it in
                            // place and shows the error toast.
                            musicManager.removeToMyList(id, new MusicManager.OperateListener() {
                                @Override
                                public void onSuccess(long myListId) {
                                    MyMusicListDbUtils.deleteByMusicId(context, myListId);
                                    String musicPath = music.getPath();
                                    if (!TextUtils.isEmpty(musicPath)) {
                                        FileUtil.delete(musicPath);
                                    }
                                    MusicPlaybackServiceManager.getInstance().removeTrack(myListId);
                                    DownloadMusicManager.getInstance().pause(myListId);
                                    ShareUtils.showToast(R.string.remove_my_music_success_tips);
                                }

                                @Override
                                public void onFailure(int error) {
                                    ErrorToastUtils.show(context, error);
                                }
                            });
                        }
                    }
            );
            mAlertDlg.setCanceledOnTouchOutside(false);
            mAlertDlg.show();
        } else if (error == DELETE_BY_USER) {
            // The same removal flow as Banned, differing only in the message resource shown.
            final long id = music.getId();
            final AlertDialog mAlertDlg = new AlertDialog.Builder(context).create();
            String str = context.getResources().getString(R.string.music_delete_by_uploader);
            mAlertDlg.setMessage(Html.fromHtml(str));
            mAlertDlg.setButton(AlertDialog.BUTTON_POSITIVE, context.getText(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MusicManager musicManager = new MusicManager(context);
                            // The cleanup steps match the Banned branch, so a change to one should
                            // be made to both.
                            musicManager.removeToMyList(id, new MusicManager.OperateListener() {
                                @Override
                                public void onSuccess(long myListId) {
                                    MyMusicListDbUtils.deleteByMusicId(context, myListId);
                                    String musicPath = music.getPath();
                                    if (!TextUtils.isEmpty(musicPath)) {
                                        FileUtil.delete(musicPath);
                                    }
                                    MusicPlaybackServiceManager.getInstance().removeTrack(myListId);
                                    DownloadMusicManager.getInstance().pause(myListId);
                                    ShareUtils.showToast(R.string.remove_my_music_success_tips);
                                }

                                @Override
                                public void onFailure(int error) {
                                    ErrorToastUtils.show(context, error);
                                }
                            });
                        }
                    }
            );
            mAlertDlg.setCanceledOnTouchOutside(false);
            mAlertDlg.show();
        }
    }
}
