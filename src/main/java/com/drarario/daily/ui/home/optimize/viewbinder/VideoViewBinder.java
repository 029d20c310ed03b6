/*
 * Creates and binds list holders for Transform items shown with a TransformItemVideoView built in
 * code. The holder calls initUILayoutParams on the view as soon as it wraps it, so layout setup
 * happens once per holder. createViewHolder then attaches the listener and calls
 * setItemViewBinder(true), and onBindViewHolder only passes the Transform to setData.
 */
package com.drarario.daily.ui.home.optimize.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.Transform;
import com.drarario.daily.ui.home.TransformItemVideoView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.optimize.TransformListener;

import me.drakeet.multitype.ItemViewBinder;

public class VideoViewBinder extends ItemViewBinder<Transform, VideoViewBinder.VideoViewHolder> {
    private static final String TAG = VideoViewBinder.class.getSimpleName();


    static final class VideoViewHolder extends RecyclerView.ViewHolder {
        final TransformItemView transformView;

        VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            transformView = (TransformItemView) itemView;

            // Runs inside the constructor, so it always precedes setOnItemViewClickListener and
            // every setData call on this holder.
            transformView.initUILayoutParams();
        }
    }

    private TransformListener listener;

    public VideoViewBinder(TransformListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final VideoViewHolder onCreateViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(@NonNull VideoViewHolder holder, @NonNull Transform item) {
        holder.transformView.setData(item);
    }

    private VideoViewHolder createViewHolder(ViewGroup parent) {
        TransformItemVideoView transformItemVideoView = new TransformItemVideoView(parent.getContext());
        VideoViewHolder viewHolder = new VideoViewHolder(transformItemVideoView);

        // Applied once per holder, so recycled holders keep the listener given to this binder's
        // constructor.
        viewHolder.transformView.setOnItemViewClickListener(VideoViewBinder.this.listener);
        viewHolder.transformView.setItemViewBinder(true);
        return viewHolder;
    }

    private static void bindTransform(VideoViewHolder holder, Transform post) {
        holder.transformView.setData(post);
    }

}
