// Stand-in for the RxBinding-like com.binding.rx ViewObservables: a view's clicks as an Observable of Unit.
package com.binding.rx.view;

import android.os.Looper;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;
import kotlin.Unit;

public final class ViewObservables {
    private ViewObservables() {
    }

    /** Emits Unit on each click of the view; disposing removes the click listener. Subscribe on the main thread. */
    public static Observable<Unit> clicks(final View view) {
        return Observable.create(new ObservableOnSubscribe<Unit>() {
            @Override
            public void subscribe(final ObservableEmitter<Unit> emitter) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    emitter.onError(new IllegalStateException("Expected to be called on the main thread"));
                    return;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(Unit.INSTANCE);
                        }
                    }
                });
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        view.setOnClickListener(null);
                    }
                });
            }
        });
    }
}
