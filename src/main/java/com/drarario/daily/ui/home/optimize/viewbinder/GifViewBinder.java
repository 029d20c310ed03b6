/*
 * Creates and fills list holders for Transform items drawn with a TransformItemGifView. The click
 * handler is attached once in createViewHolder and looks up the item with getData at click time,
 * so a recycled holder needs no new handler. onBindViewHolder only calls setData. The listener
 * field is read when the click fires, so a null listener makes clicks do nothing.
 */
package com.drarario.daily.ui.home.optimize.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.Transform;
import com.drarario.daily.ui.home.TransformItemGifView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.optimize.TransformListener;

import me.drakeet.multitype.ItemViewBinder;

public class GifViewBinder extends ItemViewBinder<Transform, GifViewBinder.GifViewHolder> {
    private static final String TAG = GifViewBinder.class.getSimpleName();

    static final class GifViewHolder extends RecyclerView.ViewHolder {
        final TransformItemView transformView;

        GifViewHolder(@NonNull View itemView) {
            super(itemView);
            transformView = (TransformItemView) itemView;
        }
    }

    TransformListener listener;

    public GifViewBinder(TransformListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final GifViewHolder onCreateViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(@NonNull GifViewHolder holder, @NonNull Transform item) {
        holder.transformView.setData(item);
    }

    private GifViewHolder createViewHolder(ViewGroup parent) {
        TransformItemGifView transformItemGifView = new TransformItemGifView(parent.getContext());
        // Declared final because the anonymous click handler below captures it.
        final GifViewHolder viewHolder = new GifViewHolder(transformItemGifView);

        viewHolder.transformView.setOnItemViewClickListener(GifViewBinder.this.listener);
        viewHolder.transformView.setItemViewBinder(true);

        viewHolder.transformView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    // getData yields what the latest onBindViewHolder passed to setData, so the
                    // reported item follows recycling; transformView and itemView are the same
                    // object, so passing either gives the listener the same view.
                    listener.onTransformAction(viewHolder.transformView, viewHolder.transformView.getData());
                }
            }
        });
        return viewHolder;
    }

    private static void bindTransform(GifViewHolder holder, Transform post) {
        holder.transformView.setData(post);
    }

}
