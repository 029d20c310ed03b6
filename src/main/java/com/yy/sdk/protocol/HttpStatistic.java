/*
 * Links HTTP requests to statistics reporting through marker ids. Callers first tag a URL or a
 * POST request with a marker, using the mark*Image methods or markUploadHeadIcon. When the request
 * goes out, markHttpGet or markHttpPost looks up the marker, opens a statistics record and returns
 * its handle, or returns 0 if the request isn't tracked. That handle is later passed to
 * markHttpRes, markHttpCanceled or markHttpFailed, each of which ignores 0. For big-image requests
 * the start time is also kept, so the response can report elapsed time as a separate event. All
 * callers share one lazily created instance.
 */
package com.yy.sdk.protocol;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.LruCache;

import com.yy.sdk.http.HttpManager;
import com.yy.sdk.outlet.StatisticLet;
import com.yy.sdk.proto.IProtoHelper;

import okhttp3.Request;

public class HttpStatistic {
	private static final String TAG = "HttpLogStat";
	
	/**
	 * Timeout in milliseconds (30 000) that image GET records are opened with.
	 */
	public static final long kHttpTimeout = 30 * 1000;

	private static volatile HttpStatistic sInstance;

    /**
     * All these values lie in -128..127, where Integer.valueOf returns cached instances, so an
     * autoboxed 100 from elsewhere is the same object as kFakeUriBigImage.
     */
    public static final Integer kFakeUriBigImage = 100;
	public static final Integer kFakeUriMiddleImage = 101;
	public static final Integer kFakeUriThumbImage = 102;
	public static final Integer kFakeUriUploadHeadIcon = 103;
    public static final Integer kFakeUriLoadBackupUrl = 116;
    public static final Integer kFakeUriLoadCommissionUrl = 117;
    public static final Integer kFakeUriLoadYYLoginUrl = 118;

    public static final Integer kFakeUriGeeCaptchaUrl = 120;
    public static final Integer kFakeUriGeeValidateUrl = 121;
    public static final Integer kFakeUriGeeFirstReq = 122;

    public static final Integer kFakeUriAirTiketEnterRoom = 135;

    public static final Integer kFakeUriGeeSuccessRate = 123;


	private static final int kReqCacheSize = 100;
	
	/**
	 * Holds one marker per URL, up to 100 entries; once an entry is evicted, a GET of that URL
	 * goes untracked.
	 */
	private LruCache<String, Integer> mOnFlightReqs = new LruCache<String, Integer>(kReqCacheSize);
	/**
	 * Holds one marker per POST tag hash, up to 20 entries.
	 */
	private LruCache<Integer, Integer> mOnFlightPosts = new LruCache<Integer, Integer>(20);
	
	// 记录每个大头像请求的开始时间
	private SparseArray<Long> mOnFlightBigAvatarReqs = new SparseArray<Long>();
	// 记录每个上传视频请求的开始时间
	private SparseArray<Long> mOnFlightUploadMp4Reqs = new SparseArray<Long>();
	
	private HttpStatistic() {
	}
	
	/**
	 * Uses double-checked locking; because sInstance is volatile, no thread can see a partly built
	 * instance.
	 */
	public static HttpStatistic instance() {
		if (sInstance == null) {
			synchronized (HttpStatistic.class) {
				if (sInstance == null) {
					sInstance = new HttpStatistic();
				}
			}
		}
		
		return sInstance;
	}
	
	public void markBigImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			mOnFlightReqs.put(url, kFakeUriBigImage);
		}		
	}
	
	public void markMiddleImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			mOnFlightReqs.put(url, kFakeUriMiddleImage);
		}
	}
	
	public void markThumbImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			mOnFlightReqs.put(url, kFakeUriThumbImage);
		}
	}
	
	public void markUploadHeadIcon(Request req) {
		// A request with no tag uses hash 0, so every untagged request shares one entry.
		int hashCode = (req.tag(Object.class) != null)
				? req.tag(Object.class).hashCode() : 0;
		mOnFlightPosts.put(hashCode, kFakeUriUploadHeadIcon);
	}
	
	public boolean isUploadHeadIconRequest(Request req) {
		int hashCode = (req.tag(Object.class) != null)
				? req.tag(Object.class).hashCode() : 0;
		Integer fakeUri = mOnFlightPosts.get(hashCode);
		return (fakeUri != null && fakeUri.equals(kFakeUriUploadHeadIcon));
	}

	/**
	 * Looks up the URL's marker and opens a record for any of the three image kinds; any other
	 * marker, or none, returns 0. Only big images also store a start time under the returned
	 * handle. The marker stays in the cache, so each repeated GET of the same URL opens its own
	 * record.
	 */
	public int markHttpGet(String url) {
        if (!TextUtils.isEmpty(url)) {
            Integer fakeUri = mOnFlightReqs.get(url);

			// identity comparison against the shared marker instances
			if (fakeUri == kFakeUriBigImage) {
				int httpRequestHandle = StatisticLet.reportProtoStatisticMarkHttpRequest(kFakeUriBigImage, kHttpTimeout);
				markBigAvatarRequest(httpRequestHandle);
				return httpRequestHandle;
			} else if (fakeUri == kFakeUriMiddleImage) {
				return StatisticLet.reportProtoStatisticMarkHttpRequest(kFakeUriMiddleImage, kHttpTimeout);
			} else if (fakeUri == kFakeUriThumbImage) {
				return StatisticLet.reportProtoStatisticMarkHttpRequest(kFakeUriThumbImage, kHttpTimeout);
			}
		}
		
		return 0;
	}

	public int markHttpPost(Request req) {
		Integer fakeUri;

		Object tag = req.tag(Object.class);
		// Unlike markUploadHeadIcon, this method does not track an untagged request and returns 0
		// for it.
		if (tag == null) {
			return 0;
		} else {
			fakeUri = mOnFlightPosts.get(tag.hashCode());
		}
		
		// Upload records use HttpManager's POST read timeout instead of kHttpTimeout.
		int httpTimeout = HttpManager.getInstance()
				.getHttpPostReadTimeout();
		if (fakeUri != null && fakeUri.equals(kFakeUriUploadHeadIcon)) {
			return StatisticLet.reportProtoStatisticMarkHttpRequest(kFakeUriUploadHeadIcon, httpTimeout);
		} else {
			return 0;
		}
	}

	/**
	 * Opens a record for any sender id and returns its handle directly, without going through
	 * markers.
	 */
	public int markHttpRequest(int sender, long timeoutMs) {
		return StatisticLet
				.reportProtoStatisticMarkHttpRequest(sender, timeoutMs);
	}

	public void markHttpRes(int handle) {
		if (handle != 0) {
			StatisticLet.reportProtoStatisticMarkHttpResponse(handle);
			// For a big image, reports the time since markBigAvatarRequest as an event; other
			// handles have no stored start time and skip this step.
			Long startTime = removeBigAvatarRequest(handle);
			if (startTime != null) {
				StatisticLet.reportProtoStatisticReportEvent(IProtoHelper.FAKE_URI_HOME_PAGE_AVATERS, (int) (SystemClock.uptimeMillis() - startTime));
			}
		}
	}

	public void markHttpCanceled(int handle) {
		if (handle != 0) {
			// Clears any stored start time, so a cancelled request never reports elapsed time.
			StatisticLet.reportProtoStatisticMarkReqCanceled(handle);
			removeBigAvatarRequest(handle);
			removeUploadMp4Request(handle);
		}
	}

	public void markHttpFailed(int handle) {
		if (handle != 0) {
			// The failure is reported to statistics as a timeout, and a big image also records a
			// failed event.
			StatisticLet.reportProtoStatisticMarkTimeout(handle);
			Long startTime = removeBigAvatarRequest(handle);
			if (startTime != null) {
				StatisticLet.reportProtoStatisticReportEventFailed(IProtoHelper.FAKE_URI_HOME_PAGE_AVATERS);
			}
		}
	}

	private void markBigAvatarRequest(int handle) {
		// uptimeMillis is monotonic, so the later difference is not affected by changes to the
		// wall clock.
		long startTime = SystemClock.uptimeMillis();
		synchronized (mOnFlightBigAvatarReqs) {
			mOnFlightBigAvatarReqs.put(handle, startTime);
		}
	}
	
	private Long removeBigAvatarRequest(int handle) {
		synchronized (mOnFlightBigAvatarReqs) {
			// Returns null when the handle was not a big-image request or was already removed, so
			// each handle reports elapsed time at most once.
			Long startTime = mOnFlightBigAvatarReqs.get(handle);
			if (startTime != null) {
				mOnFlightBigAvatarReqs.remove(handle);
			}
			
			return startTime;
		}
	}
	
	/**
	 * Uses the same start-time bookkeeping as big images, keyed by handle, and guarded by this
	 * array's own lock.
	 */
	private void markUploadMp4Request(int handle) {
		long startTime = SystemClock.uptimeMillis();
		synchronized (mOnFlightUploadMp4Reqs) {
			mOnFlightUploadMp4Reqs.put(handle, startTime);
		}
	}
	
	private Long removeUploadMp4Request(int handle) {
		synchronized (mOnFlightUploadMp4Reqs) {
			Long startTime = mOnFlightUploadMp4Reqs.get(handle);
			if (startTime != null) {
				mOnFlightUploadMp4Reqs.remove(handle);
			}
			
			return startTime;
		}
	}
}
