/*
 * Opens MaterialBubbleTextBoxFragment inside InnerFragmentActivity, passing on the bundle it
 * receives, and closes with a slide-out transition.
 */
package com.drarario.daily.ui.material.bubble;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIHelper;
import com.drarario.daily.ui.material.InnerFragmentActivity;

public class MaterialBubbleTextBoxInnerFragmentPartActivity extends InnerFragmentActivity
{
    @SuppressWarnings("unused")
    private static final String TAG = MaterialBubbleTextBoxInnerFragmentPartActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final Fragment createFragment(Bundle bundle)
    {
        // The bundle becomes the fragment's arguments, which set its material id and default tab.
        return MaterialBubbleTextBoxFragment.newInstance(bundle);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean swipeBackPriority()
    {
        // Whatever UIHelper.alwaysFalse returns decides swipe-back priority here.
        return UIHelper.alwaysFalse();
    }

    /**
     * The body is empty and does not call super, so no result is handled at this level.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

	@Override
	public final void exitActivity()
	{
		finish();
		// The transition is applied after finish so that it takes effect on this exit.
		UIHelper.overridePendingSlideOut(this, true);
	}

}
