/*
 * Shows up to three voice clips from a post's comments as VoiceItemNameView rows in a vertical
 * list, and keeps one row's playback animation in step with MediaPlayerManager events. Inflation
 * builds three rows and registers a listener with the shared MediaPlayerManager. Callers fill
 * mVoices with addToBeforeFlush or addToTail, often after convert, and then call
 * notifyDataSetChanged to bind the rows. Clicking a row passes the whole list and the clicked
 * index to the manager and plays it under this class's tag. The listener reacts only to that tag:
 * it moves the animation to the matching row and notifies the AudioPlayCallback. releaseView is
 * the only place that unregisters the listener.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drarario.daily.api.model.Audio;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.util.Logger;
import com.drarario.daily.voicepost.MediaPlayerManager;
import com.drarario.daily.voicepost.RecordVoiceItemView;
import com.drarario.daily.voicepost.Voice;
import com.drarario.daily.voicepost.VoiceItemNameView;
import com.drarario.daily.voicepost.Voices;

import java.util.ArrayList;

public class TransformItemAudioCommentInnerContainer extends LinearLayout {

	private static final String TAG = TransformItemAudioCommentInnerContainer.class.getSimpleName();

    /**
     * Tag passed to playVoice and compared case-insensitively in the listener. Because it is a
     * constant, every instance of this class accepts events carrying it and relies on the
     * timestamp check in startInnerAnim to find its own row.
     */
    private static final String AUDIO_CONTAINER_NAME = "TransformItemAudioCommentInnerContainer";

	private Post mPost;

	private RecordVoiceItemView mVoiceItemView;

	private final int MAX_ITEMS = 9;

	private final int MIN_ITEMS = 3;
	
	private Voices mVoices = new Voices();

	/**
	 * Sized for nine slots, but only the first MIN_ITEMS are ever built or bound here. Slot i is
	 * child view i because rows are appended in order after removeAllViews.
	 */
	private VoiceItemNameView[] mItemViews = new VoiceItemNameView[MAX_ITEMS];

    private AudioPlayCallback mAudioCallback;
    
    public TransformItemAudioCommentInnerContainer(Context context) {
        super(context);
    }

    public TransformItemAudioCommentInnerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemAudioCommentInnerContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	/**
	 * An anonymous inner class, so it holds this view strongly until releaseView removes it from
	 * the singleton. Both events stop the animating row first, so at most one row animates.
	 */
	private MediaPlayerManager.MediaPlayerListener listener = new MediaPlayerManager.MediaPlayerListener() {

		@Override
		public void onVoiceStarted(int index, Voice voice, String tag) {
	        if (TextUtils.isEmpty(tag)) {
	        	return;
	        }
        	if (tag.equalsIgnoreCase(AUDIO_CONTAINER_NAME)) {
        		stopCurrentAnim();
	    		startInnerAnim(index, voice);
	    		startInnerAnimCallback();
        	}
		}

		@Override
		public void onVoiceStopped(int index, Voice voice, String tag) {
	        if (TextUtils.isEmpty(tag)) {
	        	return;
	        }
        	if (tag.equalsIgnoreCase(AUDIO_CONTAINER_NAME)) {
            	stopCurrentAnim();
        		stopInnerAnim();
        		stopInnerAnimCallback();
        	}
		}

		@Override
		public void onPostChanged(long postId, String tag) {
			
		}
	};
	
	protected void initView() {
		MediaPlayerManager.getInstance().addListener(listener);
		setOrientation(LinearLayout.VERTICAL);
		// 清除旧的view
		removeAllViews();
		buildInnerViewIfNeeded(MIN_ITEMS);
	}

	private void addChildViewTo(View view) {
		addView(view);
	}

	private void addChildViewIndexTo(View view, int index) {
		addView(view, index);
	}

	private void buildInnerViewIfNeeded(int len) {
		for (int i = 0; i <len; i++) {
			if (mItemViews[i] == null) {
				VoiceItemNameView view = buildInnerVoiceItemView();
				mItemViews[i] = view;
				addChildViewTo(view);
			}
		}
	}

	private VoiceItemNameView buildInnerVoiceItemView() {
		VoiceItemNameView itemView = new VoiceItemNameView(getContext());
		itemView.voiceItemView().setOnItemViewClickListener(new RecordVoiceItemView.ItemClickListener() {

			@Override
			public void onVoiceClick(Voice voice, int index) {
				if (mVoices != null) {
					// The manager gets the full list, with index choosing where playback starts,
					// and post id 0. playVoice runs only if setUpVoices returns true.
					if (MediaPlayerManager.getInstance().setUpVoices(0, mVoices, index)) {
						MediaPlayerManager.getInstance().playVoice(AUDIO_CONTAINER_NAME);
					}
				}
			}

			@Override
			public void onDeleteClick(Voice voice, int index) {
				// DO NOTHING
			}
		});
		itemView.voiceItemView().enableDelete(false);
		itemView.voiceItemView().enableProgressBar(false);
		return itemView;
	}

	public void notifyDataSetChanged() {
        int count = mVoices.size();
        boolean flag = false;
        // Only the three built rows are bound. With five voices, rows 0-2 show voices 0-2. With
        // one voice, row 0 shows it and rows 1-2 get index -1 and are hidden.
        for (int i = 0; i < MIN_ITEMS; i++) {
        	if (mItemViews[i] != null) {
        		flag = i < count ? true : false;
        		if (flag) {
        			mItemViews[i].setData(mVoices.get(i), i);
        		} else {
        			mItemViews[i].setData(null, -1);
        		}
        		mItemViews[i].setVisibility(flag ? View.VISIBLE : View.GONE);
        	}
        }
	}

	public void releaseView() {
		mAudioCallback = null;
		stopCurrentAnim();
		MediaPlayerManager.getInstance().removeListener(listener);
		removeAllViews();
	}

	public void setAttachPost(Post post) {
		mPost = post;
	}

    /**
     * Replaces the list: it clears first, then appends. A null or empty argument leaves mVoices
     * empty, and the rows change only on notifyDataSetChanged.
     */
    public void addToBeforeFlush(Voices voices) {
        Logger.debug(TAG, "addToBeforeFlush");
        if (mVoices != null) {
            mVoices.clear();
        }
        if (voices != null && (!voices.isEmpty())) {
            addToTail(voices);
        }
    }

    public void addToTail(Voices voices) {
        Logger.debug(TAG, "addToTail");
        if (mVoices != null) {
            synchronized (mVoices) {
                if (voices != null && (!voices.isEmpty())) {
                    mVoices.addAll(voices);
                }
            }
        }
    }

    public Voices convert(ArrayList<Audio> audios) {
    	Voices voices = new Voices();
    	if (audios != null) {
            for(Audio audio : audios) {
            	Voice voice = new Voice(audio.duration, 0, audio.file);
            	voice.selected = audio.isgod;
            	voice.user = audio.author;
            	// The comment id goes into timestamp, which startInnerAnim uses as the identity
            	// when matching a playing voice to a row.
            	voice.timestamp = audio.commentId;
            	voices.add(voice);
            }
    	}
    	return voices;
    }

	public void startInnerAnim(int index, Voice voice) {
		try {
			// The index refers to the list given to setUpVoices. A voice whose timestamp differs
			// from the entry at that position here belongs elsewhere and is ignored.
			if (mVoices == null || (index < 0 || index >= mVoices.size())) {
				return ;
			}
			if (mVoices != null && voice != null && (index < mVoices.size()) && mVoices.get(index).timestamp == voice.timestamp) {
				// An index past the built rows gives a null child, and the resulting exception is
				// caught below.
				RecordVoiceItemView voiceItemView =  ((VoiceItemNameView)getChildAt(index)).voiceItemView();
				startCurrentAnim(voiceItemView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopInnerAnim() {
		try {
			stopCurrentAnim();
			if (mItemViews != null) {
				for (VoiceItemNameView view : mItemViews) {
					if (view != null && view.voiceItemView() != null) {
						view.voiceItemView().stopAnim();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void startInnerAnimCallback() {
		if (mAudioCallback != null) {
			mAudioCallback.onAnimStarted(this);
		}
	}

	public void stopInnerAnimCallback() {
		if (mAudioCallback != null) {
			mAudioCallback.onAnimStopped(this);
		}
	}

	private void stopCurrentAnim() {
		if (mVoiceItemView != null) {
			mVoiceItemView.stopAnim();
			mVoiceItemView = null;
		}
	}

	private void startCurrentAnim(RecordVoiceItemView view) {
		mVoiceItemView = view;
		if (mVoiceItemView != null) {
			mVoiceItemView.startAnim();
		}
	}

	public void setOnAudioPlayCallback(AudioPlayCallback audioPlayCallback) {
		mAudioCallback = audioPlayCallback;
	}
}
