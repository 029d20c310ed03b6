/*
 * Shows a grid of sticker resources that arrive in the fragment arguments, and opens the material
 * flow when one is tapped. onCreate reads the argument list, and onCreateView wires the grid to a
 * BubbleAdapter. loadApiData copies the argument list into resourceList and hands that same list
 * object to the adapter, so later changes to resourceList reach the grid after a notify. A static
 * reference to the instance is held from onViewCreated until this fragment's own view is
 * destroyed.
 */
package com.drarario.daily.ui.material.bubble;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarario.daily.BaseFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.logic.camera.model.Resource;
import com.drarario.daily.logic.camera.model.Resources;
import com.drarario.widget.GridViewWithHeaderAndFooter;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

public class BubblesFragment extends BaseFragment
{
	private static final String TAG = BubblesFragment.class.getSimpleName();
	
	public final static String PARAM_RESOURCES = "param_resources";
	public final static String PARAM_PASTER_SET_ID = "param_paster_set_id";
	public final static String PARAM_IS_TEXT_PASTER = "param_is_text_paster";

	/**
	 * Set in onViewCreated and cleared in onDestroyView only while it still points at this
	 * fragment, so an older instance never clears a newer one.
	 */
	private static BubblesFragment sInstance = null;
	private GridViewWithHeaderAndFooter gridView;
	private BubbleAdapter adapter;
	/**
	 * The adapter holds this same object, so clearing or refilling it changes what the grid shows
	 * after the next notify.
	 */
	private Resources resourceList = new Resources();
	private boolean isTextPaster = false;
	private long selectedId = -1;
	
	private Resources argResources;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
		// Without arguments the flag stays false and argResources stays null, which loadApiData
		// turns into an empty grid.
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			isTextPaster = bundle.getBoolean(PARAM_IS_TEXT_PASTER);
			argResources = (Resources) bundle.getSerializable(PARAM_RESOURCES);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_bubbles, null);
		
		loadStatusContainer = (LoadStatusContainer) contentView.findViewById(R.id.loadstatus);
		loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
			@Override
			public void onRetry() {
			}
		});
		
		gridView = (GridViewWithHeaderAndFooter) contentView.findViewById(R.id.gridview_bubbles);
        adapter = new BubbleAdapter(context);
		gridView.setAdapter(adapter);

		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		titleBar.setTitle("贴纸");
		titleBar.hide();
		sInstance = this;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (sInstance == this)
		{
			sInstance = null;
		}
		if (isNotNull(loadStatusContainer))
		{
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (isNotNull(resourceList))
		{
			// Because the adapter shares this list, clearing it empties the grid's data as well.
			resourceList.clear();
		}
	}

	/**
	 * Returns the instance that currently has a view, or null when none does.
	 */
	private static BubblesFragment refreshSettings()
	{
		return sInstance;
	}
	
	@Override
	public final void loadApiData()
	{
		// A missing argument list becomes an empty one, so the grid shows zero items and nothing
		// fails.
		Resources result = argResources;
		if (result == null)
		{
			result = new Resources();
		}
		updateResources(true, result);
	}

	private void updateResources(boolean isArgs, Resources result)
	{
		if (result == null)
		{
			result = new Resources();
		}
		// The status container is marked successful before the data is set, even when the list is
		// empty.
		loadStatusContainer.onSuccess();

		setRefreshFlags(result.size());
		// Clearing and refilling, rather than assigning a new list, keeps the reference the
		// adapter already holds.
		resourceList.clear();
		resourceList.addAll(result);
		adapter.setResources(resourceList);
		adapter.notifyDataSetChanged();
	}

	final class BubbleAdapter extends BaseAdapter
	{
        private LayoutInflater inflater = null;
        private Context context;
        Resources resources;

        public BubbleAdapter(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            // Until setResources is called, the grid reports no items.
            if( resources == null )
            {
                return 0;
            }
            return resources.size();
        }

        @Override
        public Object getItem(int position)
        {
            return getPaster(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        private Resource getPaster(int position)
        {
            Resource p = null;
            // An empty list yields null here, and setData then does nothing with it.
            if (resources != null && resources.size() != 0)
            {
                p = resources.get(position);
            }
            return p;
        }

        @Override
        public View getView(final int position, final View view, ViewGroup parent)
        {
            View tmpView = view;

            if( tmpView == null)
            {
                // A new cell is created only when the grid offers none to reuse; a reused cell is
                // bound again below.
                tmpView = new BubbleItemView(this.context);
            }

            final Resource paster = getPaster(position);
            BubbleItemView customItem = null;

            customItem = (BubbleItemView) tmpView;
            customItem.setData(paster);

            // 增加点击
            customItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new listener is set on every bind, so a recycled cell opens the item it
                    // now shows; while attachActivity is null a tap does nothing.
                    if (attachActivity == null) {
                        return;
                    }
                    UIHelper.dispatchUIWithMaterial(attachActivity, paster, false);
                }
            });

            return tmpView;
        }

		public void setResources(final Resources resources)
		{
			this.resources = resources;
		}
	}
}
