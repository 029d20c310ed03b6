/*
 * Hosts the team detail fragment and records two stat events: one when the screen is created and
 * one when it is destroyed. Both events carry the same parameter map built from the intent extras.
 */
package com.drarario.daily.topic.xueyuan;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIEmbedFragmentActivity;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class TeamDetailFragmentActivity extends UIEmbedFragmentActivity {
	
	 @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // Stats are wrapped in try/catch so that a failure while building or sending the event is
       // only logged and does not break onCreate.
       try{
			Map<String, String> map = new HashMap<String, String>();
			// The group id defaults to 0 when the intent has no topic id. The from_1 and from_2
			// keys are added only when their extras exist.
			map.put("group", String.valueOf(getIntent().getLongExtra("param_topic_id", 0)));
			if (getIntent().hasExtra("param_home_read_from2")) {
				map.put("from_1", getIntent().getStringExtra("param_home_read_from2"));
			}
			if (getIntent().hasExtra("param_home_subscribe_from2")) {
				map.put("from_2", getIntent().getStringExtra("param_home_subscribe_from2"));
			}
			FsEventStatHelper.onEvent("060201008", map);
		}catch(Exception e){
			Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
		}
   }
	 
	 @Override
	 public void onDestroy(){
		 try{
			 Map<String, String> map = new HashMap<String, String>();
			 map.put("group", String.valueOf(getIntent().getLongExtra("param_topic_id", 0)));
				if (getIntent().hasExtra("param_home_read_from2")) {
					map.put("from_1", getIntent().getStringExtra("param_home_read_from2"));
				}
				if (getIntent().hasExtra("param_home_subscribe_from2")) {
					map.put("from_2", getIntent().getStringExtra("param_home_subscribe_from2"));
				}
				// The close event is sent before super.onDestroy(), while the activity's intent is
				// still used to rebuild the same map.
				FsEventStatHelper.onEvent("060201009", map);
			}catch(Exception e){
				Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
			}
		 super.onDestroy();
	 }

	@Override
	public final Fragment createFragment(Bundle args) {
		// The fragment receives the bundle args unchanged.
		return TeamDetailFragment.newInstance(args);
	}

	@Override
	public final void initStatusBar() {
	}
}
