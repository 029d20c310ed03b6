/*
 * Shows up to nine voice clips of a post as RecordVoiceItemView rows in a vertical list, and
 * animates the row that MediaPlayerManager is playing. Inflation registers a listener and builds
 * three rows. Callers load mVoices with addToBeforeFlush or addToTail, then call
 * notifyDataSetChanged, which builds more rows on demand and binds or hides every slot. Clicking a
 * row hands the whole list, the attached post's id and the clicked index to the manager and plays
 * it under this class's tag. Tagged start and stop events move the single current animation and
 * notify the AudioPlayCallback. Both the listener's hold on this view and this view's hold on the
 * callback are weak.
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
import com.drarario.daily.voicepost.Voices;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TransformItemAudioInnerContainer extends LinearLayout {

	private static final String TAG = TransformItemAudioInnerContainer.class.getSimpleName();

    private static final String AUDIO_CONTAINER_NAME = "TransformItemAudioInnerContainer";

	private Post mPost;
	/**
	 * Held weakly, so this view does not keep the callback alive; notifications stop once the
	 * callback has been collected.
	 */
	private WeakReference<AudioPlayCallback> mAudioCallback;

	private RecordVoiceItemView mVoiceItemView;

	private final int MAX_ITEMS = 9;

	private final int MIN_ITEMS = 3;
	
	private Voices mVoices = new Voices();

	/**
	 * Up to nine rows: three are created at inflation, and the rest are created lazily by
	 * notifyDataSetChanged.
	 */
	private RecordVoiceItemView[] mItemViews = new RecordVoiceItemView[MAX_ITEMS];
	protected String mUIType;
	
	public TransformItemAudioInnerContainer(Context context) {
        super(context);
    }

    public TransformItemAudioInnerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TransformItemAudioInnerContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	// Holds the container only weakly.
	static final class ContainerPlayerListener implements MediaPlayerManager.MediaPlayerListener {

                /**
                 * A weak reference lets the container be collected while the MediaPlayerManager
                 * singleton still holds this listener. Events arriving after that are dropped.
                 */
                private final WeakReference<TransformItemAudioInnerContainer> containerRef;

                public ContainerPlayerListener(TransformItemAudioInnerContainer container) {
                    containerRef = new WeakReference<TransformItemAudioInnerContainer>(container);
                }

		@Override
		public final void onVoiceStarted(int index, Voice voice, String tag) {
                    final TransformItemAudioInnerContainer container = containerRef.get();
                    if (null == container) return;
                    // Null voices are ignored before any animation state changes.
                    if (null == voice) return;

                    if (TextUtils.isEmpty(tag)) {
                        return;
                    }
                    if (tag.equalsIgnoreCase(AUDIO_CONTAINER_NAME)) {
                            container.stopCurrentAnim();
                            container.startInnerAnim(index, voice);
                            container.startInnerAnimCallback();
                    }
		}

		@Override
		public final void onVoiceStopped(int index, Voice voice, String tag) {
                    final TransformItemAudioInnerContainer container = containerRef.get();
                    if (null == container) return;
                    if (null == voice) return;

                    if (TextUtils.isEmpty(tag)) {
                        return;
                    }
                    if (tag.equalsIgnoreCase(AUDIO_CONTAINER_NAME)) {
                            container.stopCurrentAnim();
                            container.stopInnerAnim();
                            container.stopInnerAnimCallback();
                    }
		}

		@Override
		public final void onPostChanged(long postId, String tag) {
			
		}
        }
        
	/**
	 * Created during field initialization, so the listener exists before onFinishInflate registers
	 * it. Only releaseView unregisters it.
	 */
	private MediaPlayerManager.MediaPlayerListener listener = new ContainerPlayerListener(this);
	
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
		for (int i = 0; i < len; i++) {
			if (mItemViews[i] == null) {
				RecordVoiceItemView voiceItemView = buildInnerVoiceItemView();
				mItemViews[i] = voiceItemView;
				addChildViewTo(voiceItemView);
			}
		}
	}

	private RecordVoiceItemView buildInnerVoiceItemView() {
		RecordVoiceItemView itemView = new RecordVoiceItemView(getContext());
		itemView.setOnItemViewClickListener(new RecordVoiceItemView.ItemClickListener() {

			@Override
			public void onVoiceClick(Voice voice, int index) {
				if (mVoices != null) {
					// Falls back to post id 0 when setAttachPost has not supplied a post.
					long postId = mPost != null ? mPost.id : 0;
					if (MediaPlayerManager.getInstance().setUpVoices(postId, mVoices, index)) {
						MediaPlayerManager.getInstance().playVoice(AUDIO_CONTAINER_NAME);
					}
				}
			}

			@Override
			public void onDeleteClick(Voice voice, int index) {
				// DO NOTHING
			}
		});
		itemView.enableDelete(false);
		itemView.enableProgressBar(false);
		return itemView;
	}

	public void setUIType(String type) {
		mUIType = type;
	}

	public void notifyDataSetChanged() {
        int count = mVoices.size();
        // Grows the row pool to cover the data, capped at nine. Twelve voices build nine rows and
        // show voices 0-8. Four voices build a fourth row and leave slots 4-8 empty.
        int len = Math.min(count, MAX_ITEMS);
        buildInnerViewIfNeeded(len);
        boolean flag = false;
        // Scans all nine slots, so rows built for an earlier, longer list get index -1 and are
        // hidden when the list shrinks.
        for (int i = 0; i < MAX_ITEMS; i++) {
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

    /**
     * Only duration, file and the selected flag are copied. Rows are later matched by filePath
     * rather than by timestamp.
     */
    public Voices convert(ArrayList<Audio> audios) {
    	Voices voices = new Voices();
    	if (audios != null) {
            for(Audio audio : audios) {
            	Voice voice = new Voice(audio.duration, 0, audio.file);
            	voice.selected = audio.isgod;
            	voices.add(voice);
            }
    	}
    	return voices;
    }

	public void startInnerAnim(int index, Voice voice) {
		try {
			if (mVoices == null || (index < 0 || index >= mVoices.size())) {
				return ;
			}
			// Another container using the same tag can report an index that exists here. The event
			// is ignored unless the filePath at that index equals the playing voice's.
			if (mVoices != null && voice != null && (index < mVoices.size()) && mVoices.get(index).filePath.equals(voice.filePath)) {
				// Child i is row i, since rows are only appended in slot order after
				// removeAllViews.
				RecordVoiceItemView voiceItemView =  (RecordVoiceItemView)getChildAt(index);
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
				for (RecordVoiceItemView view : mItemViews) {
					if (view != null) {
						view.stopAnim();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void startInnerAnimCallback() {
		// Skipped before setOnAudioPlayCallback is called and after the weak reference has been
		// cleared.
		if (mAudioCallback != null && mAudioCallback.get() != null) {
			mAudioCallback.get().onAnimStarted(this);
		}
	}

	public void stopInnerAnimCallback() {
		if (mAudioCallback != null && mAudioCallback.get() != null) {
			mAudioCallback.get().onAnimStopped(this);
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
		// Passing null stores a reference to null, which behaves like having no callback.
		mAudioCallback = new WeakReference<AudioPlayCallback>(audioPlayCallback);
	}
}
