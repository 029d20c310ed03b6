package com.yy.huanju.util;

import android.os.Looper;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.android.MainThreadDisposable;
import kotlin.Unit;

/**
 * Turns a view's clicks into an Observable; the view's click listener is replaced on subscribe
 * and cleared on dispose. Subscribe on the main thread.
 */
public final class ViewClickObservables {
    private ViewClickObservables() {
    }

    public static Observable<Unit> clicks(final View view) {
        return Observable.create(emitter -> {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                emitter.onError(new IllegalStateException(
                        "Expected to be called on the main thread but was "
                                + Thread.currentThread().getName()));
                return;
            }
            view.setOnClickListener(v -> {
                if (!emitter.isDisposed()) {
                    emitter.onNext(Unit.INSTANCE);
                }
            });
            emitter.setDisposable(new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    view.setOnClickListener(null);
                }
            });
        });
    }
}
