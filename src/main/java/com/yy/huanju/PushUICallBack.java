/*
 * Moves push handling onto the main thread: onPush posts each proto to one shared main-looper
 * Handler, and subclasses process it in onPushOnUIThread.
 */
package com.yy.huanju;

import android.os.Handler;
import android.os.Looper;

import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.ProtoMessage;

public abstract class PushUICallBack<E extends ProtoMessage> extends PushCallBack<E> {

  final static Handler sUIHander = new Handler(Looper.getMainLooper());

  @Override
  public void onPush(final E proto) {
    sUIHander.post(new Runnable() {
      @Override
      public void run() {
        onPushOnUIThread(proto);
      }
    });
  }

  public abstract void onPushOnUIThread(E proto);
}
