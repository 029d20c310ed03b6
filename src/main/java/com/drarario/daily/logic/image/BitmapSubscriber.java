/*
 * Receives the outcome of a Fresco bitmap fetch and turns it into a single emitter value followed
 * by completion; a failure becomes a null value rather than an error.
 */
package com.drarario.daily.logic.image;

import android.graphics.Bitmap;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

import rx.AsyncEmitter;

final class BitmapSubscriber extends BaseBitmapDataSubscriber {
    final AsyncEmitter emitter;
    final BitmapLoadAction action;
    
    BitmapSubscriber(final BitmapLoadAction action, final AsyncEmitter emitter) {
        super();
        this.action = action;
        this.emitter = emitter;
    }

    @Override
    public void onNewResultImpl(final Bitmap bitmap) {
        if (bitmap != null) {
            // Passes on a bitmap built with Bitmap.createBitmap, because the pipeline may release
            // the bitmap it hands to this callback once the method returns.
            this.emitter.onNext(Bitmap.createBitmap(bitmap));
        } else {
            this.emitter.onNext(null);
        }
        this.emitter.onCompleted();
    }

    @Override
    public void onFailureImpl(final DataSource dataSource) {
        this.emitter.onNext(null);
        this.emitter.onCompleted();
    }
}
