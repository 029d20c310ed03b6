/*
 * Generic wrapper over a TimeLimitTaskQueue for room animation tasks. Callers add tasks, then
 * report each animation's success or failure code, which is passed to the inner queue as
 * onTaskSuccess or onTaskFail. The constructor binds the queue to the activity's running state.
 */
package com.yy.huanju.component.gift.global;

import androidx.annotation.NonNull;

import com.yy.huanju.component.wrapper.IActivityServiceWrapper;
import com.yy.huanju.utils.collections.TimeLimitTask;
import com.yy.huanju.utils.collections.TimeLimitTaskQueue;

/**
 * 麦位动画特效的任务队列封装，用于管理房间内播放特效的管理，比如礼物特效
 */
public class RoomAnimQueue<V extends TimeLimitTask> {

  private TimeLimitTaskQueue<V> mInnerQueue;//内置的队列，包装外部访问

  /**
   * Failure reasons handed through onAnimFail to the inner queue unchanged.
   */
  public static final int ANIM_FAIL_PARAM_ERROR = 1;       //参数错误
  public static final int ANIM_FAIL_RESOURCE_ERROR = 2;    //资源错误
  public static final int ANIM_FAIL_RESOURCE_OTHER = 3;    //其他错误
  public static final int ANIM_SUCCESS = 200;

  public RoomAnimQueue(
      @NonNull IActivityServiceWrapper activityService,
      @NonNull TimeLimitTaskQueue<V> taskQueue) {
    mInnerQueue = taskQueue;
    // The queue checks whether the activity is running through this method reference.
    mInnerQueue.attachLifeCycle(activityService::isRunning);
    // Every status callback is empty, so queue events trigger nothing in this wrapper.
    mInnerQueue.setStatusListener(new TimeLimitTaskQueue.StatusListener() {
      @Override
      public void onTaskAdded(TimeLimitTask pop) {
      }

      @Override
      public void onTaskPreTodo(TimeLimitTask pop) {
      }

      @Override
      public void onTaskFinished(TimeLimitTask pop) {
      }

      @Override
      public void onTaskFailed(int reason, TimeLimitTask task) {
      }

      @Override
      public void onSizeOut(TimeLimitTask dropRecord) {
      }
    });
  }

  public void setSizeOutStrategy(int strategy) {
    mInnerQueue.setSizeOutStrategy(strategy);
  }

  public void add(V anim) {
    mInnerQueue.add(anim);
  }

  /**
   * 动画执行成功，由上层回调
   */
  public void onAnimSuccess() {
    mInnerQueue.onTaskSuccess();
  }

  /**
   *
   * @param reason 详见static常量
   */
  public void onAnimFail(int reason) {
    mInnerQueue.onTaskFail(reason);
  }

  public void destroy() {
    mInnerQueue.destroy();
  }
}
