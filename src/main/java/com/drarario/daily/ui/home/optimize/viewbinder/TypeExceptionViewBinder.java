/*
 * Supplies list holders for Transform items rendered with a TransformItemTypeExceptionView, whose
 * content is shown only when AppConfig.DEBUG is true. Each holder looks up its info view once and
 * hides it as soon as it is built. onBindViewHolder shows that view and pushes the data only in
 * the DEBUG branch; otherwise the holder stays as it was created. createViewHolder wires the
 * listener and setItemViewBinder(true) once per holder whatever the DEBUG value.
 */
package com.drarario.daily.ui.home.optimize.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.Transform;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.ui.home.TransformItemTypeExceptionView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.optimize.TransformListener;
import com.drarario.xiaozu.R;

import me.drakeet.multitype.ItemViewBinder;

public class TypeExceptionViewBinder extends ItemViewBinder<Transform, TypeExceptionViewBinder.TypeExceptionViewHolder> {

    private static final String TAG = TypeExceptionViewBinder.class.getSimpleName();

    static final class TypeExceptionViewHolder extends RecyclerView.ViewHolder {
        final TransformItemView transformView;
        final View exceptionInfoView;

        TypeExceptionViewHolder(@NonNull View itemView) {
            super(itemView);
            transformView = (TransformItemView) itemView;

            // Looked up once per holder; if the view's layout lacks item_exception_text_info,
            // findViewById returns null and the next line throws NullPointerException.
            exceptionInfoView = itemView.findViewById(R.id.item_exception_text_info);
            // Starts hidden; only the DEBUG branch of onBindViewHolder makes it visible.
            exceptionInfoView.setVisibility(View.GONE);
        }
    }

    private TransformListener listener;

    public TypeExceptionViewBinder(TransformListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final TypeExceptionViewHolder onCreateViewHolder(LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(@NonNull TypeExceptionViewHolder holder, @NonNull Transform item) {
        // When AppConfig.DEBUG is false nothing is bound: setData is never called and the info
        // view stays GONE.
        if (AppConfig.DEBUG) {
            holder.exceptionInfoView.setVisibility(View.VISIBLE);
            holder.transformView.setData(item);
        }
    }

    private TypeExceptionViewHolder createViewHolder(ViewGroup parent) {
        TransformItemTypeExceptionView transformItemView = new TransformItemTypeExceptionView(parent.getContext());
        TypeExceptionViewHolder viewHolder = new TypeExceptionViewHolder(transformItemView);

        viewHolder.transformView.setOnItemViewClickListener(TypeExceptionViewBinder.this.listener);
        viewHolder.transformView.setItemViewBinder(true);
        return viewHolder;
    }

    private static void bindTransform(TypeExceptionViewHolder holder, Transform post) {

        // Same DEBUG gate as onBindViewHolder, so outside it the holder keeps its hidden info view
        // and receives no data.
        if (AppConfig.DEBUG) {
            holder.exceptionInfoView.setVisibility(View.VISIBLE);
            holder.transformView.setData(post);
        }
    }


}
