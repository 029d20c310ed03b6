/*
 * Fills DebugActivityBinding from an inflated debug_activity tree: 14 views are found by id into
 * slots 1 to 14, and the root LinearLayout sits in slot 0. The layout has no variables or observed
 * fields, so the dirty-flag methods only track whether the first bind pass has run.
 */
package com.yy.huanju.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DebugActivityBindingImpl extends DebugActivityBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings gets a null include table.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.yy.huanju.R.id.btn_start_trace, 1);
        sViewsWithIds.put(com.yy.huanju.R.id.btn_stop_trace, 2);
        sViewsWithIds.put(com.yy.huanju.R.id.btn_test_crash, 3);
        sViewsWithIds.put(com.yy.huanju.R.id.tvUid, 4);
        sViewsWithIds.put(com.yy.huanju.R.id.tvPushType, 5);
        sViewsWithIds.put(com.yy.huanju.R.id.tvPushToken, 6);
        sViewsWithIds.put(com.yy.huanju.R.id.tvAppHashKey, 7);
        sViewsWithIds.put(com.yy.huanju.R.id.tvAuthToken, 8);
        sViewsWithIds.put(com.yy.huanju.R.id.tvCookie, 9);
        sViewsWithIds.put(com.yy.huanju.R.id.tvDeviceId, 10);
        sViewsWithIds.put(com.yy.huanju.R.id.tvChannel, 11);
        sViewsWithIds.put(com.yy.huanju.R.id.etWebLink, 12);
        sViewsWithIds.put(com.yy.huanju.R.id.tvDone, 13);
        sViewsWithIds.put(com.yy.huanju.R.id.llDebugConsole, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DebugActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the slot count: the root plus the 14 views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private DebugActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, which is why onFieldChange has no cases to handle.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.EditText) bindings[12]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tag on the root once mapping is done.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x1, so hasPendingBindings reports true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variableId is reported as set and nothing is stored, since this binding has no
        // variable fields.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    public void executeBindings() {
        // Only clears the flags; no view values come from bindings here.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts as all ones, but this initializer runs before the constructor body, so invalidateAll
     * replaces it with 0x1 during construction.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
