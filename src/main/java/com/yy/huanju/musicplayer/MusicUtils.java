/*
 * Binds callers to MediaPlaybackService and wraps a few playback calls on it, queries local music
 * from MediaStore, loads and caches album artwork, and formats durations. Each bindToService call
 * starts the service and binds it through its own ServiceBinder, registered in sConnectionMap
 * under a fresh ContextWrapper. The returned ServiceToken is how unbindFromService finds and
 * releases that binding. sService is shared by all bindings: any connecting binding sets it, and
 * it is cleared on disconnect or when the last registered binding is removed. Music queries run on
 * Daemon's other handler and report back on the main looper.
 */
package com.yy.huanju.musicplayer;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.MediaStore;

import com.yy.huanju.util.Log;
import com.yy.sdk.util.Daemon;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 点歌播放服务的绑定与常用操作，以及本地音乐查询、专辑封面缓存与时间格式化。
 */
public class MusicUtils {

    private static final String TAG = "MusicUtils";

    /**
     * The album id is appended as the last path segment to address one album's artwork.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    /**
     * Decoded artwork is scaled to exactly 160x160 pixels, ignoring the source aspect ratio.
     */
    private static final int ARTWORK_SIZE = 160;

    /**
     * Shared by every binding; null until some ServiceBinder connects, so readers must handle
     * null.
     */
    public static IMediaPlaybackService sService = null;

    /**
     * Each bind call uses its own ContextWrapper as the key, so each token maps to exactly one
     * binder; access is guarded by locking the map itself.
     */
    private static final HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<>();
    /**
     * Album id to artwork; only successful loads are stored and nothing is removed, so an album
     * without artwork is retried on every call.
     */
    private static final HashMap<Long, Drawable> sArtCache = new HashMap<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * onQueryFaild fires when the query yields null (null cursor or exception); an empty id list
     * still reaches onQueryComplete with an empty list.
     */
    public interface OnQueryMusicItemCallback {
        void onQueryComplete(List<MusicItem> items);

        void onQueryFaild();
    }

    /**
     * Opaque handle whose wrapped context is both the sConnectionMap key and the context later
     * used to unbind.
     */
    public static class ServiceToken {
        final ContextWrapper mWrappedContext;

        ServiceToken(ContextWrapper context) {
            mWrappedContext = context;
        }
    }

    private static class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mCallback;

        ServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Set before forwarding so the caller's callback already sees isBounded() true and can
            // use the playback helpers.
            sService = IMediaPlaybackService.Stub.asInterface(service);
            if (mCallback != null) {
                mCallback.onServiceConnected(className, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }
            // Cleared after forwarding, so the callback can still reach the old proxy while
            // handling the disconnect.
            sService = null;
        }
    }

    public static ServiceToken bindToService(Context context) {
        return bindToService(context, null);
    }

    /**
     * 启动并绑定播放服务；callback 会收到连接/断开通知。失败返回 null。
     */
    public static ServiceToken bindToService(Context context, ServiceConnection callback) {
        ContextWrapper cw = new ContextWrapper(context);
        // Starting before binding keeps the service alive as a started service even after every
        // client unbinds.
        cw.startService(new Intent(cw, MediaPlaybackService.class));
        ServiceBinder sb = new ServiceBinder(callback);
        if (cw.bindService(new Intent(cw, MediaPlaybackService.class), sb, Context.BIND_AUTO_CREATE)) {
            synchronized (sConnectionMap) {
                // Registered only when bindService reports success; on failure the map is
                // untouched and null is returned.
                sConnectionMap.put(cw, sb);
            }
            return new ServiceToken(cw);
        }
        Log.e(TAG, "Failed to bind to service");
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token == null) {
            return;
        }
        ServiceBinder sb;
        synchronized (sConnectionMap) {
            // Removing before unbinding makes a second unbind with the same token a no-op, since
            // the lookup then yields null.
            sb = sConnectionMap.remove(token.mWrappedContext);
        }
        if (sb == null) {
            return;
        }
        token.mWrappedContext.unbindService(sb);
        synchronized (sConnectionMap) {
            // Other tokens may still be bound, so the shared proxy is dropped only once no
            // registered binding remains.
            if (sConnectionMap.isEmpty()) {
                sService = null;
            }
        }
    }

    public static boolean isBounded() {
        return sService != null;
    }

    public static boolean isPlaying() {
        // Reading the field once means a concurrent disconnect cannot null it between the check
        // and the call; the same holds in isPaused and stopMusic.
        IMediaPlaybackService service = sService;
        if (service == null) {
            return false;
        }
        try {
            return service.isPlaying();
        } catch (RemoteException e) {
            return false;
        }
    }

    public static boolean isPaused() {
        IMediaPlaybackService service = sService;
        if (service == null) {
            return false;
        }
        try {
            return service.isPaused();
        } catch (RemoteException e) {
            return false;
        }
    }

    public static void stopMusic() {
        IMediaPlaybackService service = sService;
        if (service == null) {
            return;
        }
        try {
            service.stop();
        } catch (RemoteException e) {
            Log.w(TAG, "stopMusic failed", e);
        }
    }

    /**
     * 秒数格式化为 "m:ss"，满一小时为 "h:mm:ss"。
     */
    public static String makeTimeString(Context context, long secs) {
        // Negative input is clamped, so -5 formats as "0:00".
        if (secs < 0) {
            secs = 0;
        }
        // Example: 3725 gives 1 hour, 2 minutes, 5 seconds, so "1:02:05"; 125 gives "2:05".
        // Locale.US keeps ASCII digits.
        long hours = secs / 3600;
        long minutes = (secs % 3600) / 60;
        long seconds = secs % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * 专辑封面（缓存）；没有封面时返回 defaultArtwork。
     */
    public static Drawable getCachedArtwork(Context context, long albumId, BitmapDrawable defaultArtwork) {
        // The load runs outside the lock, so concurrent misses for one album may both decode it,
        // and the later put replaces the earlier entry.
        synchronized (sArtCache) {
            Drawable cached = sArtCache.get(albumId);
            if (cached != null) {
                return cached;
            }
        }
        Drawable artwork = loadArtwork(context, albumId);
        // Failures are not cached; the caller's default is returned instead.
        if (artwork == null) {
            return defaultArtwork;
        }
        synchronized (sArtCache) {
            sArtCache.put(albumId, artwork);
        }
        return artwork;
    }

    private static Drawable loadArtwork(Context context, long albumId) {
        // A negative album id never has artwork, so the caller gets the default.
        if (albumId < 0) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(Uri.withAppendedPath(ALBUM_ART_URI, String.valueOf(albumId)));
            if (in == null) {
                return null;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution before the fixed-size scale below.
            opts.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            if (bitmap == null) {
                return null;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, ARTWORK_SIZE, ARTWORK_SIZE, true);
            // createScaledBitmap can return the same instance when the size already matches, so
            // the source is recycled only when a new bitmap was made.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return new BitmapDrawable(context.getResources(), scaled);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 在后台查询本地音乐（ids 为 null 时查询全部，否则只查这些音频 id），结果在主线程回调。
     */
    public static void queryMusicItem(final Context context, final List<Long> ids, final OnQueryMusicItemCallback callback) {
        // The background job holds only the application context, not the caller's context.
        final Context appContext = context.getApplicationContext();
        Daemon.otherHandler().post(new Runnable() {
            @Override
            public void run() {
                final List<MusicItem> items = queryMusicItemSync(appContext, ids);
                // Results hop back to the main looper, so callbacks always run on the main thread.
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (items == null) {
                            callback.onQueryFaild();
                        } else {
                            callback.onQueryComplete(items);
                        }
                    }
                });
            }
        });
    }

    private static List<MusicItem> queryMusicItemSync(Context context, List<Long> ids) {
        // Without this early return an empty list would build the malformed clause "IN ()".
        if (ids != null && ids.isEmpty()) {
            return new ArrayList<>();
        }
        // Restricts results to tracks flagged as music.
        StringBuilder selection = new StringBuilder(MediaStore.Audio.Media.IS_MUSIC + " != 0");
        String[] args = null;
        if (ids != null) {
            // Example: ids [5, 9] give "is_music != 0 AND _id IN (?,?)" with args {"5", "9"}.
            selection.append(" AND ").append(MediaStore.Audio.Media._ID).append(" IN (");
            args = new String[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                selection.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids.get(i));
            }
            selection.append(")");
        }
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION
        };
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Rows come back ordered by TITLE_KEY.
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection.toString(),
                    args, MediaStore.Audio.Media.TITLE_KEY);
            if (cursor == null) {
                return null;
            }
            List<MusicItem> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                MusicItem item = new MusicItem();
                // Column indices follow the projection order above; reordering the projection
                // means changing these indices.
                item.mAudioId = cursor.getLong(0);
                item.mTitle = cursor.getString(1);
                item.mArtist = cursor.getString(2);
                item.mAlbum = cursor.getString(3);
                item.mAlbumId = cursor.getLong(4);
                item.mDuration = cursor.getInt(5);
                items.add(item);
            }
            return items;
        } catch (Exception e) {
            Log.e(TAG, "queryMusicItem failed", e);
            return null;
        } finally {
            // The cursor is closed on every path, including the early return and exceptions.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
