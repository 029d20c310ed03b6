/*
 * Shows and controls playback on a bound IMediaPlaybackService: a play/stop button, a progress
 * bar, remaining time, track title and two volume seekbars. onStart binds the service through
 * MusicUtils and registers a receiver for play-state and meta-changed broadcasts, and onStop
 * undoes both and sets paused so that the refresh loop ends. The Handler loop calls refreshNow,
 * which returns the delay until the next tick, and queueNextRefresh posts REFRESH again with that
 * delay. mService is null until onServiceConnected, so every service call checks it first, and a
 * RemoteException leaves the views as they were.
 */
package com.yy.huanju.musicplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.chat.randomcall.CircledImageView;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.util.Log;
import com.yy.sdk.util.Utils;

public class MusicPlaybackFragment extends BaseFragment implements View.OnClickListener{
    private final static String TAG = "MusicPlaybackFragment";
    private CircledImageView mMusicPlayOperateBtn;
    private SeekBar mVolumnVoiceSeekbar;
    private SeekBar mVolumnMusicSeekbar;
    private ProgressBar mProgressBar;
    private TextView mDurationTimeView;
    private TextView mTitleView;
    private MusicUtils.ServiceToken mToken;
    
    private SeekBar.OnSeekBarChangeListener mVoiceSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
        }

        public void onProgressChanged(SeekBar bar, int i, boolean fromuser) {
            // Only user drags go on, so setting the progress from code causes no call.
            if (!fromuser || mService == null) {
                return;
            }
            
            // Seekbar positions 0..100 become gains -10..90; position 55 gives 45.
            int value = i - 10;
            // set the micphone gain
            updateMicVolume(value);                        
        }

		public void onStopTrackingTouch(SeekBar bar) {
		}
    };
    
    private SeekBar.OnSeekBarChangeListener mMusicSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
        }

        public void onProgressChanged(SeekBar bar, int i, boolean fromuser) {
            // updateTrackInfo calls setProgress on this bar with the service volume; without the
            // fromuser check that value would be sent straight back to the service.
            if (!fromuser || mService == null) {
                return;
            }
            
            // set the application layer media player gain
            updateVolume(i);
        }

		public void onStopTrackingTouch(SeekBar bar) {
		}
    };
    
    private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();    
            // A sticky broadcast delivered at registration is removed and ignored, so only
            // broadcasts sent while registered change the views.
            if (isInitialStickyBroadcast()) {
                context.removeStickyBroadcast(intent);
                Log.w(TAG, "onReceive() sticky broadcast. action = " + action);
                return;
            }
            
            if (action.equals("com.yy.huanju.music.metachanged")) {
                // redraw the title info and
                // set new max for progress bar
                queueNextRefresh(1);
                updateTrackInfo();
            } else if (action.equals("com.yy.huanju.music.playstatechanged")) {
                setPauseButtonImage();
            }
        }
    };

    private static final int REFRESH = 1;
    /**
     * Each REFRESH schedules the next one, so a single pending message forms the loop; it stops
     * once paused is set or removeMessages clears it.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case REFRESH: {
                    long next = refreshNow();
                    queueNextRefresh(next);
                    break;
                }

                default:
                    break;
            }
        }
    };

    private IMediaPlaybackService mService = null;
    /**
     * Set in onStop and cleared in onStart; while true, queueNextRefresh posts nothing.
     */
    private boolean paused;
    private ServiceConnection osc = new ServiceConnection() {
		public void onServiceConnected(ComponentName classname,
				IBinder obj) {
			mService = IMediaPlaybackService.Stub.asInterface(obj);
			updateTrackInfo();
            setPauseButtonImage();
		}
        public void onServiceDisconnected(ComponentName classname) {
            // onServiceConnected fills mService; every method that uses it returns early or falls
            // back while it is null.
            mService = null;
		}
    };
    /**
     * Treated as milliseconds, since both are divided by 1000 for display; mDuration changes only
     * in updateTrackInfo, while refreshNow updates only mPos.
     */
    private long mPos;
    private long mDuration;
    
    
    public static MusicPlaybackFragment newInstance() {
        MusicPlaybackFragment fragmente = new MusicPlaybackFragment();
        return fragmente;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.item_music_play_main, container, false);
        mMusicPlayOperateBtn = (CircledImageView) v.findViewById(R.id.music_operate_btn);
        mVolumnVoiceSeekbar = (SeekBar) v.findViewById(R.id.music_play_voice_seekbar);
        mVolumnMusicSeekbar = (SeekBar) v.findViewById(R.id.music_play_music_seekbar);
        mProgressBar = (ProgressBar) v.findViewById(R.id.music_play_progress_bar);
        mDurationTimeView = (TextView) v.findViewById(R.id.music_play_time);
        mTitleView = (TextView) v.findViewById(R.id.music_track_name);

        mMusicPlayOperateBtn.setOnClickListener(this);
        // Progress is in tenths of a percent: position 30000 of 120000 gives 250.
        mProgressBar.setMax(1000);
        
        // initial voice volumn seekbar
        mVolumnVoiceSeekbar.setMax(100);
        // The listener is attached after this call, so the reset to 0 is never sent to the
        // service.
        mVolumnVoiceSeekbar.setProgress(0); // NOTE: must to set first, with min value
        mVolumnVoiceSeekbar.setOnSeekBarChangeListener(mVoiceSeekListener);

        // initial music volumn seekbar
        mVolumnMusicSeekbar.setMax(100);
        mVolumnMusicSeekbar.setProgress(0); // NOTE: must to set first, with min value
        mVolumnMusicSeekbar.setOnSeekBarChangeListener(mMusicSeekListener);
        return v;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
	public void onClick(View v) {
        if (v == mMusicPlayOperateBtn) {
            handlePlayOrPause();
        }
	}
    
    private void handlePlayOrPause(){
    	// When unbound, switchToStop returns at once, so the click does nothing.
    	if(mService == null) {
    		switchToStop();
    		return;
    	}
    	
    	try {
			// A playing track is stopped, not paused.
			if(!mService.isPlaying()){
				switchToPlay();
			}else{
				switchToStop();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
    
    private void switchToPause(){
    	if(mService==null){
    		return;
    	}
    	try {
    		mService.pause();
        } catch (android.os.RemoteException e) {
        	e.printStackTrace();
        }
        setPauseButtonImage();
    }
    
    private void switchToStop(){
    	if(mService==null){
    		return;
    	}
    	try {
        	mService.stop();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        setStopButtonImage();
    }
 
    private void switchToPlay() {
    	if(mService==null){
    		return;
    	}
        try {
            // With no track selected (-1) and a non-empty queue, the first entry is selected so
            // that play has a track.
            if (mService.getQueuePosition() == -1
                    && mService.getQueue() != null
                    && mService.getQueue().length > 0) {
                mService.setQueuePosition(0, false);
            }
           
            mService.play();
			
        } catch (RemoteException ex) {
        	ex.printStackTrace();
        }
        setPauseButtonImage();
    }
	
	@Override
    public void onStop() {
        // The refresh loop is stopped before unbinding so no tick runs against the released
        // service; mService is cleared here because onServiceDisconnected is not called for an
        // explicit unbind.
        paused = true;
        mHandler.removeMessages(REFRESH);
        getActivity().unregisterReceiver(mStatusListener);
        MusicUtils.unbindFromService(mToken);
        mService = null;
        
        super.onStop();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        paused = false;

        mToken = MusicUtils.bindToService(getActivity(), osc);
        // Binding is asynchronous, so mService is normally still null below; updateTrackInfo
        // returns early and refreshNow returns 500, polling every half second until the connection
        // arrives.
        Utils.Assert(mToken != null);
        
        IntentFilter f = new IntentFilter();
        f.addAction("com.yy.huanju.music.playstatechanged");
        f.addAction("com.yy.huanju.music.metachanged");
        // Registered with a copy of f.
        getActivity().registerReceiver(mStatusListener, new IntentFilter(f));

        updateTrackInfo();
        long next = refreshNow();
        queueNextRefresh(next);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTrackInfo();
        setPauseButtonImage();
    }
    
    /*
     * Refresh the track title, progress, remaining time and music volume,
     * if available
     */
    private void updateTrackInfo() {
        if (mService == null) {
            return;
        }

        try {
			// With no path loaded, the title, time and button show the empty state instead.
			if (mService.getPath() == null) {
				updateWhenEmptyMusic();
			    return;
			}
			
        	String trackName = mService.getTrackName();
            mTitleView.setText(trackName);

            mDuration = mService.duration();
            mPos = mService.progress();
            
            int value = 0;
            // A zero duration would divide by zero, so the bar stays at 0; position 45000 of
            // 180000 gives 250.
            if (mDuration != 0) {
                value = (int)(mPos * 1000 / mDuration);
            }
            mProgressBar.setProgress(value);

            // Remaining seconds with a minus sign: 180000 - 45000 = 135000 ms gives 135 s.
            mDurationTimeView.setText("-" + MusicUtils.makeTimeString(getActivity(), 
                    getRemain() / 1000));
            
            // update music volume seekbar value
            int volumn = fixedMusicVolumn((int)mService.getVolume());
            
            // The position is set with fromuser false, so mMusicSeekListener does not resend it.
            mVolumnMusicSeekbar.setProgress(volumn);
        } catch (RemoteException ex) {

        }
    }
    
    private void updateWhenEmptyMusic() {
        mTitleView.setText(null);
        mDurationTimeView.setText("--:--");
        mMusicPlayOperateBtn.setImageResource(R.drawable.random_play_normal);
    }

    private void setPauseButtonImage() {
        try {
            // The icon follows the service's live state, not the action just requested; an unbound
            // service shows the play icon.
            if (mService == null || !mService.isPlaying()) {
            	mMusicPlayOperateBtn.setImageResource(R.drawable.random_play_normal);
            } else {
            	mMusicPlayOperateBtn.setImageResource(R.drawable.icon_pause);
            }
        } catch (RemoteException ex) {
        	ex.printStackTrace();
        }
    }
    
    private void setStopButtonImage() {
        try {
            // Same check as setPauseButtonImage, so after a stop the icon reflects whatever
            // isPlaying now reports.
            if (mService == null || !mService.isPlaying()) {
            	mMusicPlayOperateBtn.setImageResource(R.drawable.random_play_normal);
            } else {
            	mMusicPlayOperateBtn.setImageResource(R.drawable.icon_pause);
            }
        } catch (RemoteException ex) {
        	ex.printStackTrace();
        }
    }
    
    /**
     * The service volume is the seekbar position, as updateVolume sends it.
     */
    private int fixedMusicVolumn(int i) {
        return i;
    }

    private int fixedVoiceVolume(int i) {
        // Adds back the 10 that mVoiceSeekListener subtracts: gain 45 gives position 55.
        return i + 10;
    }
    
    private void updateMicVolume(int volumn) {
    }

    private void updateVolume(int volumn) {
        if(null == mService) {
            return;
        }
        
        try {
            mService.setVolume(volumn);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    private void queueNextRefresh(long delay) {
        if (!paused) {
            // The new message is not queued yet, so removeMessages drops only older ones and
            // exactly one REFRESH stays pending.
            Message msg = mHandler.obtainMessage(REFRESH);
            mHandler.removeMessages(REFRESH);
            mHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Redraws position and remaining time and returns the milliseconds to wait before the next
     * call.
     */
    private long refreshNow() {
        if (mService == null) {
            return 500;
        }
        
        try {
            mPos = mService.progress();
            
            // mDuration comes from the last updateTrackInfo; a zero duration or negative position
            // shows the empty state instead.
            if (mPos >= 0 && mDuration > 0) {
            	mDurationTimeView.setText("-" + MusicUtils.makeTimeString(getActivity(), 
                        getRemain() / 1000));
               
                int progress = (int)(1000 * mPos / mDuration);
                mProgressBar.setProgress(progress);
                
                // While not playing, each 500 ms tick toggles the time view, so it blinks once a
                // second.
                if (!mService.isPlaying()) {
                    // blink the time while not playing
                    int visibility = mDurationTimeView.getVisibility();
                    mDurationTimeView.setVisibility(visibility==View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    return 500;
                } else {
                    // status is playing
                    mDurationTimeView.setVisibility(View.VISIBLE);
                }
            } else {
                mDurationTimeView.setText("--:--");
                mProgressBar.setProgress(0);
            }
         
            // calculate the number of milliseconds until the next full second, so
            // the counter can be updated at just the right time
            long remaining = 1000 - (mPos % 1000);

            // approximate how often we would need to refresh the slider to
            // move it smoothly
            int width = mProgressBar.getWidth();
            // Before layout the width is 0, so 320 pixels stands in to avoid dividing by zero.
            if (width == 0) {
                width = 320;
            }
            // The result is the time for the bar to move one pixel, capped by the time to the next
            // second and at least 20 ms: 180000 / 320 = 562 is returned against 700; width 100
            // gives 1800, so 700 is returned; a duration of 0 gives 0, so the loop ticks every 20
            // ms.
            long smoothrefreshtime = mDuration / width;

            if (smoothrefreshtime > remaining)
                return remaining;
            if (smoothrefreshtime < 20)
                return 20;
            return smoothrefreshtime;
        } catch (RemoteException ex) {
        	ex.printStackTrace();
        }
        // After a RemoteException the loop falls back to the 500 ms poll.
        return 500;
    }
    
    private long getRemain() {
        // Both values are in milliseconds; mDuration can lag mPos after a track change until
        // updateTrackInfo runs again.
        return mDuration - mPos;
    }
}
