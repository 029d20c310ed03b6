/*
 * Builds and binds list holders for Transform items shown as an image or photo, using a
 * TransformItemImagePhotoView created in code with the parent's context. Each new holder receives
 * the constructor's listener through setOnItemViewClickListener and is flagged with
 * setItemViewBinder(true) only once. Later binds just call setData, so a holder's wiring stays
 * fixed while its content changes as it is recycled.
 */
package com.drarario.daily.ui.home.optimize.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.Transform;
import com.drarario.daily.ui.home.TransformItemImagePhotoView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.optimize.TransformListener;

import me.drakeet.multitype.ItemViewBinder;

public class ImagePhotoViewBinder extends ItemViewBinder<Transform, ImagePhotoViewBinder.ImagePhotoViewHolder> {
    private static final String TAG = ImagePhotoViewBinder.class.getSimpleName();


    static final class ImagePhotoViewHolder extends RecyclerView.ViewHolder {
        final TransformItemView transformView;

        ImagePhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every holder here wraps a TransformItemImagePhotoView; any view that is not a
            // TransformItemView would fail this cast with ClassCastException.
            transformView = (TransformItemView) itemView;
        }
    }

    private TransformListener listener;

    public ImagePhotoViewBinder(TransformListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final ImagePhotoViewHolder onCreateViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(@NonNull ImagePhotoViewHolder holder, @NonNull Transform item) {
        holder.transformView.setData(item);
    }

    private ImagePhotoViewHolder createViewHolder(ViewGroup parent) {
        // Using the parent's context makes the new view share the context, and so the theme, of
        // the RecyclerView hosting it.
        TransformItemImagePhotoView transformItemImagePhotoView = new TransformItemImagePhotoView(parent.getContext());
        ImagePhotoViewHolder viewHolder = new ImagePhotoViewHolder(transformItemImagePhotoView);

        viewHolder.transformView.setOnItemViewClickListener(ImagePhotoViewBinder.this.listener);
        viewHolder.transformView.setItemViewBinder(true);
        return viewHolder;
    }

    private static void bindTransform(ImagePhotoViewHolder holder, Transform post) {
        holder.transformView.setData(post);
    }

}
