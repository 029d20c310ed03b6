package com.drarario.daily.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarario.daily.config.AppConfig;

public class ViewUtils {
    
    private static final String TAG =  ViewUtils.class.getSimpleName();
    
    private ViewUtils() {
        
    }
    
    public static void setBoldText(TextView textView, boolean boldText) {
        if (textView != null) {
            textView.getPaint().setFakeBoldText(boldText);
        }
    }

    /**
     * Unbind view's drawable.<br>
     * It's very important to recycle Drawable,then we can reduce the check of the OutOfMemroy.
     * 
     * @param view view
     */
    public static void unbindDrawables(View view) {
        if (view == null) {
            return;
        }

        Log.i(TAG, "unbindDrawables invoke: " + view.getClass().getSimpleName());

        // Detaching the callback stops the drawable from keeping this view referenced.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        boolean isViewGroup = view instanceof ViewGroup;

        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        }

        // AdapterView is not recursed into; clearing its adapter takes the place of
        // removeAllViews, which AdapterView does not support.
        if (view instanceof AdapterView<?>) {
            AdapterView<?> adapterView = (AdapterView<?>) view;
            adapterView.setAdapter(null);
        } else if (isViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are visited before removeAllViews, which clears them all at once.
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                unbindDrawables(viewGroup.getChildAt(i));
            }
            viewGroup.removeAllViews();
        }
    }
    
    /**
     * Get Activity context in sample
     *
     * @param cnt cnt
     * @return activity
     * @throws IllegalArgumentException IllegalArgumentException
     */
    public static Context getActivity(Context cnt) throws IllegalArgumentException {
        Context context = cnt;

        // Walks the ContextWrapper chain down to the first Activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        if (context instanceof Activity) {
            return context;
        } else {
            // If no Activity is found, a non-null input throws when AppConfig.DEBUG is set; otherwise
            // the input, possibly null, comes back unchanged.
            if (cnt != null && AppConfig.DEBUG) {
                throw new IllegalArgumentException();
            } else {
                return cnt;
            }
        }
    }

}
