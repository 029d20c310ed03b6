package com.yy.huanju.login.signup;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.yy.sdk.http.HttpManager;
import com.yy.sdk.http.OnHttpUploadListener;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Utils;

/**
 * Sends statistics information, keeping failed ones in a persistent queue.
 */

public class StatisInfoSendManager {
  /**
   * Delay in ms, 2000, before each queued entry is sent.
   */
  private static final int SEND_INTERNAL = 2 * 1000;
  private static StatisInfoSendManager instance;
  private Context mContext;
  private StatisInfoQueue mStatisQueue;
  private String mStatisInfoToSend;
  /**
   * send() decrements first, so starting from 1 a failed upload is retried once (1 to 0, then 0 to
   * -1) before it is queued.
   */
  private int mRetryTimes = 1;
  private Handler mHandler = Daemon.handler();
  private final String TAG = this.getClass().getSimpleName();
  /**
   * Private constructor, use getInstance().
   */
  private StatisInfoSendManager() {
  }

  /**
   * Initializes the manager with the context and its persistent queue.
   */
  public synchronized void init(Context context) {
    // Must run before any send: mContext and mStatisQueue are set only here.
    mContext = context;
    mStatisQueue = new StatisInfoQueue(context);
  }

  /**
   * Get the example of StatisInfoSendManager
   */
  public static synchronized StatisInfoSendManager getInstance() {
    if (instance == null) {
      instance = new StatisInfoSendManager();
    }
    return instance;
  }

  /**
   *Send the static information which is saved before;
   */
  public synchronized void send() {
    // Only schedules the first upload; each success schedules the next, so the queue drains one
    // entry every 2 s.
    Log.i(TAG , "Begin to send statis info saved in file. " + "mStatisQueue.size() == " + mStatisQueue.size());
    if (!mStatisQueue.isEmpty()) {
      startSendTask();
    }
  }

  /**
   * Sends one statistics info string to the server.
   */
  public synchronized void send(final String sendJson) {
    mRetryTimes -- ;
    Log.i(TAG , "The statis info is == " + sendJson + " , mRetryTimes== " + mRetryTimes);
    HttpManager.getInstance().uploadNormalStatisticInfo(sendJson, new OnHttpUploadListener() {
      @Override
      public void onSuccess(int statusCode, String url) {
        onSendSuccess();
      }

      @Override
      public void onFailure(int statusCode, String url, Throwable error) {
        onSendFailed(sendJson);
      }
      @Override
      public void onProgress(int current, int total) {

      }});
  }

  private void onSendSuccess() {
    Log.i(TAG ,"HttpUtils.uploadNormalStatisInfo success!");
    // Resetting here gives each entry its own retry budget.
    mRetryTimes = 1;
    startSendTask();
  }

  private void onSendFailed(String sendJson){
    Log.e(TAG ,"HttpUtils.uploadNormalStatisInfo failed!");
    // Retries at once only while the network is reported stable; otherwise the entry is queued,
    // where push may replace the newest saved entry when full.
    if (Utils.isNetworkStabled(mContext) && mRetryTimes >= 0) {
      send(sendJson);
    } else {
      mRetryTimes = 1;
      mStatisQueue.push(sendJson);
    }
    // A failure stops the queued chain; it resumes on the next send() or success.
    stopSendTask();
  }

  /**
   * Sends the saved statistics one by one.
   */
  private Runnable mSendTask = new Runnable() {
    @Override
    public void run() {
      // The queue's synchronized methods lock the same instance, so count and entry are read
      // together. The manager lock is taken first, in the same order as send().
      synchronized (StatisInfoSendManager.this) {
      synchronized (mStatisQueue) {
        if (mStatisQueue.isEmpty()) {
          stopSendTask();
        } else {
          // Null for an empty stored entry; nothing is sent then and the chain stops until the
          // next send() or success.
          mStatisInfoToSend = mStatisQueue.getAndRemoveFirst();
          if (mStatisInfoToSend != null) {
            send(mStatisInfoToSend);
          }
        }
      }
      }
    }
  };

  /**
   * Schedules the send task.
   */
  private synchronized void startSendTask() {
    mHandler.postDelayed(mSendTask, SEND_INTERNAL);
  }

  /**
   * Cancels the scheduled send task.
   */
  private synchronized void stopSendTask(){
    mHandler.removeCallbacks(mSendTask);
  }

}
