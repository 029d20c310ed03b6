/*
 * A settings screen with two checkboxes, each backed by a flag in ConfigPreferences, plus a title
 * bar whose left button goes back. Toggling a checkbox only updates a field in the fragment, and
 * the preference is written only when that checkbox's save button is pressed. The first save
 * clears the TransformStorage cache, stores the flag and reloads the application through
 * FSApplication. The second save stores the webview flag, shows a toast and leaves the screen. The
 * checkboxes are set up in createContentView, and the title bar is added afterwards in
 * onViewCreated.
 */
package com.drarario.daily;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.drarario.daily.logic.offline.TransformStorage;
import com.drarario.daily.preference.ConfigPreferences;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.view.inflate.header.HeadToolImageView;

public class ConfigurationFragment extends SlidingBackFragment 
{
	private CheckBox configCheckBox;
	/**
	 * Pending value of the first checkbox. It is seeded from the stored preference when the view
	 * is built and is persisted only by the matching save button.
	 */
	boolean configChecked = false;
	private CheckBox webviewChromeCheckBox;
	boolean webviewChromeChecked = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The options-menu flag is set before the superclass runs its own creation logic.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}

	@Override
	public View createContentView(ViewGroup container, Bundle savedInstanceState) 
	{
		super.createContentView(container, savedInstanceState);
		
		// The layout is inflated with no parent, so the view is not attached here. The superclass
		// is expected to place the returned view.
		View v = layoutInflater.inflate(R.layout.fragment_configuration, null);
		
		configCheckBox = (CheckBox)v.findViewById(R.id.fs_configuration);
		configChecked = ConfigPreferences.getInstance().isConfigurationEnabled();
		configCheckBox.setChecked(configChecked);
		// The listener only records the new state, so leaving the screen without pressing save
		// keeps the old preference value.
		configCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView , boolean isChecked)  
	        {
	        	configChecked = isChecked;
	        }
	    });
		
		v.findViewById(R.id.fs_config_save).setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view)
			{
				// The steps run in a fixed order: the cache is cleared, the new flag is stored,
				// and then the app reloads. The reload therefore sees the updated value.
				TransformStorage.getInstance().clearCache();
				ConfigPreferences.getInstance().setConfigurationEnabled(configChecked);

				FSApplication.reload();
				
				new MainThreadHandler().postDelayed( 
					new Runnable()
					{
						public void run() 
						{
						}
					}, 600
				);
			}
		});
		
		
		webviewChromeCheckBox = (CheckBox)v.findViewById(R.id.webview_chrome_configuration);
		// The second checkbox follows the same pattern: it is seeded from the stored value, and
		// its changes are kept only in webviewChromeChecked until its save button is pressed.
		webviewChromeChecked = ConfigPreferences.getInstance().isWebviewChromeEnabled();
		webviewChromeCheckBox.setChecked(webviewChromeChecked);
		webviewChromeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView , boolean isChecked)  
			{
				webviewChromeChecked = isChecked;
			}
		});
		
		v.findViewById(R.id.webview_chrome_config_save).setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view)
			{
				// Unlike the first save, this one neither clears the cache nor reloads. It stores
				// the flag, tells the user to reopen the webview, and navigates back.
				ConfigPreferences.getInstance().setWebviewChromeEnabled(webviewChromeChecked);
				sg.bigo.common.ToastUtils.show("重新打开需要调试的Webview即可");
				onBackClicked();
			}
		});
		
		return v;
	}
	
	protected void setupContent()
	{
	}

	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) 
	{
        super.onActivityCreated(savedInstanceState);
    }
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The custom header is installed only when the superclass provides a title bar. Its left
		// button is shown and its right button is hidden but still takes up space.
		if( isNotNull(getTitleBar()) )
	    {
	    	HeadToolImageView headToolView = (HeadToolImageView) LayoutInflater.from(getContext().getApplicationContext()).inflate( R.layout.view_head_tool_imageview, null );
	    	headToolView.leftVisibility(View.VISIBLE).rightVisibility(View.INVISIBLE);
	    	headToolView.leftClickListener( new View.OnClickListener(){
	    		public void onClick(View view)
	    		{
	    			onBackClicked();	
	    		}
	    	});
	    	// Passing null removes any click handling from the title text.
	    	headToolView.titleText( getResources().getString(R.string.s_configuration) ).titleClickListener(null);

	        getTitleBar().setUpHeadView((HeadToolImageView) headToolView);
	    }   
	}

	@Override
    public void onDestroyView() 
	{
        super.onDestroyView();
    }

    @Override
    public void onDestroy() 
    {
        super.onDestroy();
    }
}
