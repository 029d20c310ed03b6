/*
 * Serves as a base Activity that routes its layout inflation through a SkinLayoutFactory so
 * inflated views can be re-skinned. onCreate installs the factory on the activity's
 * LayoutInflater, onResume registers the activity with the SkinManager singleton, and onDestroy
 * unregisters it and releases the factory. When SkinManager reports a change, onSkinChanged asks
 * the factory to reapply the skin unless setSkinEnabled(false) was called. Views created in code
 * join in through createSkinView, applyDynamicAttrs or applyDynamicViews.
 */
package com.drarario.daily.skin;

import skin.library.core.base.attr.SkinAttr;
import skin.library.core.base.listener.IDynamicNewView;
import skin.library.core.base.listener.ISkinChangeListener;
import skin.library.core.base.manager.SkinLayoutFactory;
import skin.library.core.base.manager.SkinManager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.util.List;

/**
 * 换肤改造
 */
public class SkinBaseActivity extends Activity implements IDynamicNewView, ISkinChangeListener {

    private SkinLayoutFactory skinFactory;
    private boolean skinEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skinFactory = new SkinLayoutFactory();
        // Only views inflated after this call pass through the factory, so subclasses should call
        // super.onCreate before setContentView.
        getLayoutInflater().setFactory(skinFactory);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume but removal only in onDestroy, so a paused or
        // stopped activity still receives skin changes.
        SkinManager.getInstance().addListener((ISkinChangeListener) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SkinManager.getInstance().removeListener(this);
        if (skinFactory != null) {
            skinFactory.release();
            // After this, createSkinView, applyDynamicAttrs, applyDynamicViews and onSkinChanged
            // all do nothing, because each checks for a null factory.
            skinFactory = null;
        }
    }

    /**
     * 使用换肤框架创建view
     *
     * @param parent    parent view
     * @param name      view name
     * @param viewIndex designate view
     */
    protected void createSkinView(final View parent, final String name, final int viewIndex) {
        if (skinFactory != null)
            skinFactory.createView(this, parent, name, viewIndex);
    }

    /**
     * 让view应用换肤框架的支持
     *
     * @param target   target view
     * @param skinAttr dynamic attrs
     */
    protected void applyDynamicAttrs(View target, final List<SkinAttr> skinAttr) {
        if (skinFactory != null)
            skinFactory.applyAttrs(this, target, skinAttr);
    }

    /**
     * 是否应用换肤框架中设置的效果
     *
     * @param enabled true / false
     */
    protected final void setSkinEnabled(boolean enabled) {
        skinEnabled = enabled;
    }

    @Override
    public void onSkinChanged() {
        // This flag gates only skin-change reapplication; attributes for dynamically added views
        // are still applied while it is false.
        if (!skinEnabled)
            return;

        if (skinFactory != null) {
            skinFactory.applySkin();
        }
    }

    @Override
    public void applyDynamicViews(View parent, List<SkinAttr> skinAttrs) {
        if (skinFactory != null)
            skinFactory.applyAttrs(this, parent, skinAttrs);
    }

}
