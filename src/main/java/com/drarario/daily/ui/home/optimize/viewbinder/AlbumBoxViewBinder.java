/*
 * Turns each Transform into a list row backed by a TransformItemAlbumBoxView that is constructed
 * in code with the parent's context. When the adapter needs a new holder, onCreateViewHolder
 * builds the view, hands it the listener and calls setItemViewBinder(true). Each time a holder is
 * filled, onBindViewHolder pushes the Transform into the view and installs a click handler for
 * that item. Because that handler is replaced on every bind, a recycled holder reports the item it
 * currently shows.
 */
package com.drarario.daily.ui.home.optimize.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.Transform;
import com.drarario.daily.ui.home.TransformItemAlbumBoxView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.optimize.TransformListener;

import me.drakeet.multitype.ItemViewBinder;

public class AlbumBoxViewBinder extends ItemViewBinder<Transform, AlbumBoxViewBinder.AlbumBoxViewHolder> {
    private static final String TAG = AlbumBoxViewBinder.class.getSimpleName();

    static final class AlbumBoxViewHolder extends RecyclerView.ViewHolder {
        final TransformItemView transformView;

        AlbumBoxViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast holds only while createViewHolder passes a TransformItemView; any other
            // view would throw ClassCastException here.
            transformView = (TransformItemView) itemView;
        }
    }

    /**
     * Read again each time a click fires, so the null check in the click handler turns clicks into
     * no-ops when no listener was given.
     */
    TransformListener listener;

    public AlbumBoxViewBinder(TransformListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final AlbumBoxViewHolder onCreateViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(@NonNull AlbumBoxViewHolder holder, @NonNull Transform item) {
        bindTransform(holder, item);
    }

    private AlbumBoxViewHolder createViewHolder(ViewGroup parent) {
        TransformItemAlbumBoxView transformItemAlbumBoxView = new TransformItemAlbumBoxView(parent.getContext());
        final AlbumBoxViewHolder viewHolder = new AlbumBoxViewHolder(transformItemAlbumBoxView);

        viewHolder.transformView.setOnItemViewClickListener(AlbumBoxViewBinder.this.listener);
        viewHolder.transformView.setItemViewBinder(true);
        return viewHolder;
    }

    private void bindTransform(final AlbumBoxViewHolder holder, final Transform post) {
        holder.transformView.setData(post);

        // A new handler per bind captures this holder and this post, so a click reports the item
        // bound last rather than the first one.
        holder.transformView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onTransformAction(holder.itemView, post);
                }
            }
        });
    }
}
