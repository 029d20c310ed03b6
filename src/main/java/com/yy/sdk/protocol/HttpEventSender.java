/*
 * Collects login statistics reports into batches and uploads them over HTTP. Each send() queues a
 * report and restarts a 30-second delay on the shared other handler, so the upload runs only after
 * 30 seconds pass with no new report. The task then takes the queue under its lock, wraps each
 * report in JSON twice, and uploads the whole array as one string, doing nothing with the result.
 */
package com.yy.sdk.protocol;

import android.content.Context;

import com.yy.huanju.util.Log;
import com.yy.sdk.http.HttpManager;
import com.yy.sdk.http.OnHttpUploadListener;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.network.stat2.LoginProtoStat.StatListener;
import sg.bigo.sdk.network.stat2.LoginProtoStat.StatReport;

public class HttpEventSender implements StatListener {
	private static final String TAG = "LoginProtoHttpEventSender";
	
	private static final long SEND_INTERV_MILLIS = TimeUnit.SECONDS.toMillis(30); 

	private final Context mContext;
	/**
	 * Guarded by its own monitor, because send() and mSendTask may run on different threads.
	 */
	private ArrayList<StatReport> mPendingList = new ArrayList<StatReport>();
	
	public HttpEventSender(Context context) {
		mContext = context;
	}
	
	@Override
	public void send(StatReport report) {
		synchronized (mPendingList) {
			mPendingList.add(report);
		}
		
		// Removing the pending task before posting turns the delay into a debounce: a steady
		// stream of reports keeps pushing the upload back.
		Daemon.otherHandler().removeCallbacks(mSendTask);
		Daemon.otherHandler().postDelayed(mSendTask, SEND_INTERV_MILLIS);
	}
	
	private Runnable mSendTask = new Runnable() {
		@Override
		public void run() {
			ArrayList<StatReport> pendingList;
			synchronized (mPendingList) {
				if (mPendingList.isEmpty()) {
					return;
				}

				// Copies and clears the queue under the lock, so new reports can be queued while
				// this batch is encoded and uploaded.
				pendingList = new ArrayList<StatReport>(mPendingList);
				mPendingList.clear();
			}
			
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			
			boolean alt = false;
			for (StatReport report : pendingList) {
				JSONObject dataJson = new JSONObject();
				try {
					// Report fields map onto upload keys: appId is sent unsigned as uid, tag as
					// deviceid, retryCount as nettype, host as countrycode, type as uri and costMs
					// as restime, while platform is fixed at 0.
					dataJson.put("uid", ((long)report.appId & 0xFFFFFFFFL));
					dataJson.put("deviceid", report.tag);
					dataJson.put("platform", 0);
					dataJson.put("nettype", report.retryCount);
					dataJson.put("countrycode", report.host);
					dataJson.put("uri", report.type);
					dataJson.put("restime", report.costMs);
					dataJson.put("clientver", Utils.getPackageVersionCode(mContext));
				} catch (JSONException e) {
					// When a put fails, the error is logged and the object is still sent with
					// whatever keys were already added.
					Log.e(TAG, "compose json failed", e);
				}
				
				JSONObject reportJson = new JSONObject();
				try {
					reportJson.put("suburi", 105);
					reportJson.put("data", dataJson);
				} catch (JSONException e) {
					Log.e(TAG, "compose json failed", e);
				}
				
				JSONObject finalJson = new JSONObject();
				try {
					// The inner object is stored as a string, so the body value is escaped JSON
					// text rather than a nested object.
					finalJson.put("body", reportJson.toString());
				} catch (JSONException e) {
					Log.e(TAG, "compose json failed", e);
				}
				
				// Adds a comma before every element except the first, giving a result like
				// [{...},{...}].
				if (!alt) {
					alt = true;
				} else {
					sb.append(",");
				}
				sb.append(finalJson.toString());
			}
			
			sb.append("]");
			final String jsonStr = sb.toString();
			
			// The callbacks are empty, and the batch has already been cleared from the queue, so
			// nothing further happens after the upload whatever its outcome.
			HttpManager.getInstance().uploadNormalStatisticInfo(jsonStr, new OnHttpUploadListener() {
				@Override
				public void onSuccess(int url, String content) {
				}

				@Override
				public void onProgress(int current, int total) {
				}

				@Override
				public void onFailure(int url, String content, Throwable error) {
				}
			});
		}
	};
}
