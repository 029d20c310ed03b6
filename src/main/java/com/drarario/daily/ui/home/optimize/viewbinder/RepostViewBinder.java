/*
 * Produces list holders for reposted Transform items, backed by a TransformItemRepostView
 * constructed in code instead of from a layout. When the adapter asks for a new holder, the
 * listener and setItemViewBinder(true) are applied once. Each later bind only replaces the data
 * through setData. This binder sets no click handler on the whole item view.
 */
package com.drarario.daily.ui.home.optimize.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.Transform;
import com.drarario.daily.ui.home.TransformItemRepostView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.optimize.TransformListener;

import me.drakeet.multitype.ItemViewBinder;

public class RepostViewBinder extends ItemViewBinder<Transform, RepostViewBinder.RepostViewHolder> {
    private static final String TAG = RepostViewBinder.class.getSimpleName();

    static final class RepostViewHolder extends RecyclerView.ViewHolder {
        final TransformItemView transformView;

        RepostViewHolder(@NonNull View itemView) {
            super(itemView);
            transformView = (TransformItemView) itemView;
        }
    }

    /**
     * Fixed at construction with no setter, so every holder this binder creates gets the same
     * listener, which may be null.
     */
    private TransformListener listener;

    public RepostViewBinder(TransformListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final RepostViewHolder onCreateViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(@NonNull RepostViewHolder holder, @NonNull Transform item) {
        // Runs when an item first appears and again whenever its holder is reused for another
        // position.
        holder.transformView.setData(item);
    }

    private RepostViewHolder createViewHolder(ViewGroup parent) {
        TransformItemRepostView transformItemRepostView = new TransformItemRepostView(parent.getContext());
        RepostViewHolder viewHolder = new RepostViewHolder(transformItemRepostView);

        viewHolder.transformView.setOnItemViewClickListener(RepostViewBinder.this.listener);
        viewHolder.transformView.setItemViewBinder(true);
        return viewHolder;
    }

    private static void bindTransform(RepostViewHolder holder, Transform post) {
        holder.transformView.setData(post);
    }

}
