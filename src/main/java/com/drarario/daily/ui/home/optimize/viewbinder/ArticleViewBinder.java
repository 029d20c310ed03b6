/*
 * Supplies list holders for Transform items shown as an article, using a
 * TransformItemArticle01View constructed in code. onCreateViewHolder wires the constructor's
 * listener into each new view once. onBindViewHolder only pushes the Transform into the view, so
 * this binder sets no per-item click handler; the view receives the listener only through
 * setOnItemViewClickListener.
 */
package com.drarario.daily.ui.home.optimize.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.Transform;
import com.drarario.daily.ui.home.TransformItemArticle01View;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.optimize.TransformListener;

import me.drakeet.multitype.ItemViewBinder;

public class ArticleViewBinder extends ItemViewBinder<Transform, ArticleViewBinder.ArticleViewHolder> {
    private static final String TAG = ArticleViewBinder.class.getSimpleName();

    static final class ArticleViewHolder extends RecyclerView.ViewHolder {
        final TransformItemView transformView;

        ArticleViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item view must be a TransformItemView or this throws ClassCastException;
            // createViewHolder always supplies the article view here.
            transformView = (TransformItemView) itemView;
        }
    }

    private TransformListener listener;

    public ArticleViewBinder(TransformListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final ArticleViewHolder onCreateViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(@NonNull ArticleViewHolder holder, @NonNull Transform item) {
        holder.transformView.setData(item);
    }

    private ArticleViewHolder createViewHolder(ViewGroup parent) {
        TransformItemArticle01View transformItemArticle01View = new TransformItemArticle01View(parent.getContext());
        ArticleViewHolder viewHolder = new ArticleViewHolder(transformItemArticle01View);

        // Done once per holder, not per bind, so a recycled holder keeps the same listener
        // reference that was passed to the constructor.
        viewHolder.transformView.setOnItemViewClickListener(ArticleViewBinder.this.listener);
        viewHolder.transformView.setItemViewBinder(true);

        return viewHolder;
    }

    private static void bindTransform(ArticleViewHolder holder, Transform post) {
        holder.transformView.setData(post);
    }

}
