/*
 * Does the same skin wiring as the plain Activity base, but for a support FragmentActivity. The
 * difference is onCreate, which clears LayoutInflater's private mFactorySet flag through
 * reflection before installing the SkinLayoutFactory, because setFactory refuses a second factory
 * once that flag is set. Listener registration on resume, unregistration and factory release on
 * destroy, and the null-guarded helper methods behave as in the Activity base.
 */
package com.drarario.daily.skin;

import skin.library.core.base.attr.SkinAttr;
import skin.library.core.base.listener.IDynamicNewView;
import skin.library.core.base.listener.ISkinChangeListener;
import skin.library.core.base.manager.SkinLayoutFactory;
import skin.library.core.base.manager.SkinManager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 换肤改造
 */
public class SkinBaseFragmentActivity extends FragmentActivity implements IDynamicNewView, ISkinChangeListener {

    private SkinLayoutFactory skinFactory;
    private boolean skinEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // 重置 mFactorySet，使已设置过 Factory 的 LayoutInflater 可以再次设置
            Field field = LayoutInflater.class.getDeclaredField("mFactorySet");
            field.setAccessible(true);
            // Both getLayoutInflater calls return the activity window's inflater, so the flag is
            // cleared on the same object that then receives the factory.
            field.setBoolean(getLayoutInflater(), false);

            skinFactory = new SkinLayoutFactory();
            getLayoutInflater().setFactory(skinFactory);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // As in the Activity base, removal happens only in onDestroy, so a paused activity still
        // gets skin changes.
        SkinManager.getInstance().addListener((ISkinChangeListener) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SkinManager.getInstance().removeListener(this);
        if (skinFactory != null) {
            skinFactory.release();
            skinFactory = null;
        }
    }

    /**
     * 使用换肤框架创建view
     */
    protected void createSkinView(final View parent, final String name, final int viewIndex) {
        if (skinFactory != null)
            skinFactory.createView(this, parent, name, viewIndex);
    }

    /**
     * 让view应用换肤框架的支持
     */
    protected void applyDynamicAttrs(View target, final List<SkinAttr> skinAttr) {
        if (skinFactory != null)
            skinFactory.applyAttrs(this, target, skinAttr);
    }

    /**
     * 是否应用换肤框架中设置的效果
     */
    protected final void setSkinEnabled(boolean enabled) {
        skinEnabled = enabled;
    }

    @Override
    public void onSkinChanged() {
        if (!skinEnabled)
            return;

        if (skinFactory != null) {
            // Skipped entirely when setSkinEnabled(false) was called or the factory was never
            // created or already released.
            skinFactory.applySkin();
        }
    }

    @Override
    public void applyDynamicViews(View parent, List<SkinAttr> skinAttrs) {
        if (skinFactory != null)
            skinFactory.applyAttrs(this, parent, skinAttrs);
    }

}
