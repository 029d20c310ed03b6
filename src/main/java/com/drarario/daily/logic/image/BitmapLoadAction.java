/*
 * Adapts a Fresco DataSource to an RxJava AsyncEmitter. Each subscription to the wrapping
 * Observable reaches call, which attaches a new BitmapSubscriber carrying that emitter.
 */
package com.drarario.daily.logic.image;

import android.graphics.Bitmap;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;

import rx.AsyncEmitter;
import rx.functions.Action1;

final class BitmapLoadAction implements Action1 {
    
	final DataSource source;
	
	BitmapLoadAction(final DataSource dataSource) {
        this.source = dataSource;
    }
	
    @Override
    public void call(Object emitterObject) {
            final AsyncEmitter emitter = (AsyncEmitter) emitterObject;
            // Because of the UI-thread executor, the subscriber's callbacks, and so the emitted
            // bitmap, arrive on the main thread.
            this.source.subscribe(new BitmapSubscriber(this, emitter), UiThreadImmediateExecutorService.getInstance());
    }

    private void subscribe(final AsyncEmitter<Bitmap> asyncEmitter) {
            this.source.subscribe(new BitmapSubscriber(this, asyncEmitter), UiThreadImmediateExecutorService.getInstance());
    }
}
