/*
 * Turns clicks on one View into an Observable that emits the clicked View. Each subscription
 * installs a ClickListener that is both the View's click listener and the subscriber's Disposable,
 * and disposing it clears the View's click listener on the main thread.
 */
package com.drarario.daily.permission;

import android.os.Looper;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import io.reactivex.disposables.Disposables;

/**
 * 以 View 的点击作为权限请求的触发：每次点击发出一项；取消订阅时移除点击监听。
 * 必须在主线程订阅。
 */
final class ViewRequest extends Observable<Object> {

    private final View view;

    ViewRequest(View view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super Object> observer) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The Observer contract needs onSubscribe before onError, so an empty Disposable is
            // handed over first.
            observer.onSubscribe(Disposables.empty());
            observer.onError(new IllegalStateException("Expected to be called on the main thread"));
            return;
        }
        ClickListener listener = new ClickListener(view, observer);
        observer.onSubscribe(listener);
        // Set after onSubscribe so the observer already holds its Disposable when the first click
        // arrives; this replaces any click listener set earlier on the View.
        view.setOnClickListener(listener);
    }

    private static final class ClickListener extends MainThreadDisposable implements View.OnClickListener {
        private final View view;
        private final Observer<? super Object> observer;

        ClickListener(View view, Observer<? super Object> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onClick(View v) {
            if (!isDisposed()) {
                observer.onNext(v);
            }
        }

        @Override
        protected void onDispose() {
            view.setOnClickListener(null);
        }
    }
}
