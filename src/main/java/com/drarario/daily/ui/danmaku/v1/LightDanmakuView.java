/*
 * Scrolls danmaku bubbles across the screen in rows. Each entry in mChildList is a slot holding
 * one bubble view, and a slot's index doubles as its Handler message code. setDanmakuItemsData
 * fills the slots with random items; start queues one message per slot, and each message animates
 * that slot's view across screen width plus its own width at a random speed. When a pass ends, the
 * slot's view is replaced by a new random item and the slot is queued again after mDelayDuration,
 * so passes loop until stop cancels animations and messages. clear stops and marks the view
 * released.
 */
package com.drarario.daily.ui.danmaku.v1;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.drarario.daily.ui.danmaku.DanmakuPlayer;
import com.drarario.daily.ui.danmaku.model.DanmakuItem;
import com.drarario.xiaozu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LightDanmakuView extends RelativeLayout implements DanmakuPlayer{
	private static final String TAG = "LightDanmakuView";
	private Context mContext;
	public enum XCDirection{
		FROM_RIGHT_TO_LEFT,        //从右向左
		FORM_LEFT_TO_RIGHT       //从左到右
	}
	public enum Action {
		SHOW, HIDE
	}
	private boolean mIsRunning = false;
	private boolean mIsReleased = false;
	private List<View> mChildList;
	private Random mRandom;
	/**
	 * Number of slots; it is cut down to the data size when fewer items arrive and is never raised
	 * again, so binding 2 items leaves 2 slots even for a later, larger list.
	 */
	private int mMaxShowNum = 6; //默认
	private int mRowNum = 5; //默认
	private int mScreenWidth;
	private int mWidth;
	/**
	 * Pass durations in milliseconds; each pass picks one at random, so a shorter value means a
	 * faster bubble.
	 */
	private int[] mSpeeds = new int[] {4500, 6600, 8600, 9000};
	/**
	 * Wait between a slot's passes in milliseconds, and also the stagger between slots in start.
	 */
	private int mDelayDuration = 1000;

    private int mBgResIds = R.drawable.drawable_background_danma;
    /**
     * Row height in pixels; rows 0 to 4 at the defaults give top margins of 0, 120, 240, 360 and
     * 480.
     */
    private int mRowPos = 120;
	private ArrayList<DanmakuItem> mDanmukuDatas = new ArrayList<DanmakuItem>();
	private XCDirection mDirection = XCDirection.FROM_RIGHT_TO_LEFT;
	public LightDanmakuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	public LightDanmakuView(Context context) {
		this(context, null, 0);
	}
	
	public LightDanmakuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    public boolean isRunning() {
        return mIsRunning;
    }

	private void init() {
		mScreenWidth = getScreenWidth();
		mChildList = new ArrayList<>();
		mRandom = new Random();
		
	}
	
	public void setDirection(XCDirection direction){
		mDirection = direction;
	}
	
	public void createDanmuItemView(final int position, DanmakuItem xcDanmuBean, boolean isSet) {

		final DanmaItemView xcItemView = new DanmaItemView(mContext);
		xcItemView.setBackgroundResource(mBgResIds);
		xcItemView.setDanmaku(xcDanmuBean);

		mRandom.nextInt(100);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// nextInt(100) % mRowNum yields rows 0 to mRowNum - 1; the retry loop keeps two bubbles
		// created in a row from sharing a row, which means mRowNum must stay above 1 or the loop
		// cannot end.
		int row = mRandom.nextInt(100) % mRowNum;
		while(row == lastRow){//为了随机生成的弹幕不在同一行
			row = mRandom.nextInt(100) % mRowNum;
		}
		mRandom.nextInt(100);

		params.topMargin = mRowPos*row;
		lastRow = row;
		xcItemView.setLayoutParams(params);
		addView(xcItemView);
		// isSet replaces an existing slot; otherwise the view is inserted at position, which must
		// not exceed the current slot count.
		if (isSet) {
			mChildList.set(position, xcItemView);
		} else{
			mChildList.add(position, xcItemView);
		}
		xcItemView.setClickable(true);
        xcItemView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * Starts at 0, so the first bubble created never lands in row 0.
	 */
	private int lastRow = 0;
	private boolean isFirst = true;
	
	
	public void setDanmakuItemsData(ArrayList<DanmakuItem> datas ) {
		if(datas == null) {
			return;
		}
		mDanmukuDatas.clear();
		mDanmukuDatas.addAll(datas);
		//取出原始数据绑定到弹幕控件
		bindToDanmukuItemsView();
	}
	
	private void bindToDanmukuItemsView() {
		if(mDanmukuDatas == null || mDanmukuDatas.isEmpty()) {
			return ;
		}
		if(mDanmukuDatas.size() < mMaxShowNum) {
			mMaxShowNum = mDanmukuDatas.size();
		}
		for(int i=0;i < mMaxShowNum;i++) {
			// Items are picked at random with repeats allowed, so two slots may show the same
			// item.
			int index = mRandom.nextInt(100) % mDanmukuDatas.size();
			boolean isSet = i < mChildList.size();
			if (isSet) {
				// The listener is removed before cancel so the cancelled animation's end callback
				// cannot rebuild and requeue the slot.
				mChildList.get(i).animate().setListener(null).cancel();
				removeView(mChildList.get(i));
			}
			createDanmuItemView(i, mDanmukuDatas.get(index), isSet);
			// A replaced slot lost its running animation, so while running it is queued again
			// after one delay unless a message for it is already pending.
			if (isSet && mIsRunning && !mHandler.hasMessages(i)) {
				mHandler.sendEmptyMessageDelayed(i, mDelayDuration);
			}
		}
	}
	
	//添加新的弹幕评论至最前
	public void addToDanmukuItemsView(DanmakuItem item) {
		if(item == null) {
			return ;
		}
		if (mIsReleased) {
			return;
		}
		// Goes in at index 0 of the data list but creates no view; after clear it is ignored.
		mDanmukuDatas.add(0, item);
	}
	
	
	@Override
	public void start() {
		switchAnimation(Action.SHOW);
		// A start while not running schedules passes; slot i starts after i x 1000 ms, giving 0, 1, 2 s
		// and so on. Calls while running only show the view.
		if (!mIsRunning) {
			for(int i = 0; i < mChildList.size(); i++){
				mHandler.sendEmptyMessageDelayed(i, mDelayDuration*i);
			}
			isFirst = false;
		}
		
		mIsRunning = true;
		setVisibility(VISIBLE);
	}

    @Override
    public void stop() {
		switchAnimation(Action.HIDE);
        for(int i = 0; i < mChildList.size(); i++){
            mChildList.get(i).clearAnimation();
            // Clearing the listener first keeps onAnimationEnd from refilling the slot, and
            // removeMessages drops passes not yet started.
            mChildList.get(i).animate().setListener(null).cancel();
            mHandler.removeMessages(i);
        }
        mIsRunning = false;
        setVisibility(GONE);
    }

	@Override
	public void clear() {
		// Stopping first cancels pending messages, which would otherwise index into the slot list
		// emptied next; mIsReleased then blocks refills and new items.
		stop();
		mChildList.clear();
		this.removeAllViews();
		mIsReleased = true;
	}
	
	/**
	 * Views built here set only topMargin, so every bubble takes the off-screen branch. With a
	 * 1080 px screen and a 300 px bubble moving right to left, it is laid out at 1080 to 1380, and
	 * the pass translates it by -1380 to end at -300 to 0, fully off the left edge.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int childCount = getChildCount();
		for(int i = 0; i < childCount; i++){
			View child = getChildAt(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			// 尚未设置左边距的弹幕放到屏幕外侧
			if(params.leftMargin <= 0){
				if(mDirection == XCDirection.FORM_LEFT_TO_RIGHT){
					child.layout(-child.getMeasuredWidth(), params.topMargin, 0, params.topMargin + child.getMeasuredHeight());
				}else{
					child.layout(mScreenWidth, params.topMargin, mScreenWidth + child.getMeasuredWidth(), params.topMargin + child.getMeasuredHeight());
				}
			}
		}	
	}
	
	//得到屏幕宽度
	private int getScreenWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm); 
		return dm.widthPixels;		
	}
	
	
	/**
	 * SHOW fades in over 1000 ms and HIDE fades out over 400 ms; when the fade ends, visibility is
	 * set to match the action.
	 */
	private void switchAnimation(final Action action) {
		AlphaAnimation animation = null;
		if (action == Action.HIDE) {
			animation = new AlphaAnimation(1.0f, 0);
			animation.setDuration(400);
		} else {
			animation = new AlphaAnimation(0f, 1.0f);
			animation.setDuration(1000);
		}
		startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (action == Action.HIDE) {
					setVisibility(GONE);
				} else {
					setVisibility(VISIBLE);
				}
			}
		});
	}
	
	
	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * creating the view, normally the UI thread; msg.what is the slot index.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final int position = msg.what;
			
			ViewPropertyAnimator animator = null;
			if(mDirection == XCDirection.FROM_RIGHT_TO_LEFT){
				//通过ViewPropertyAnimator 操作该View向x轴负方向移动，移动距离为  屏幕宽度 + view自身宽度
				 animator = mChildList.get(msg.what).animate().translationXBy( -(mScreenWidth + mChildList.get(msg.what).getWidth()));
			} else{
				animator = mChildList.get(msg.what).animate().translationXBy((mScreenWidth + mChildList.get(msg.what).getWidth()));
			}
			// A Random seeded with the current time picks nextInt(100) % 4; a draw of 57 gives
			// index 1, a 6600 ms pass.
			animator.setDuration(mSpeeds[new Random(System.currentTimeMillis()).nextInt(100) % mSpeeds.length]);
			// Linear interpolation keeps the speed constant across the screen.
			animator.setInterpolator(new LinearInterpolator());
			animator.setListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator paramAnimator) {
				}
				
				@Override
				public void onAnimationRepeat(Animator paramAnimator) {
				}
				
				@Override
				public void onAnimationEnd(Animator paramAnimator) {
					// After clear, finished passes stop here instead of refilling the emptied slot
					// list.
					if (mIsReleased) {
						return;
					}
					try {
						removeView(mChildList.get(position));
						//延时 mDelayDuration 毫秒，再绘制该消息
						int index = mRandom.nextInt(100) % mDanmukuDatas.size();
						createDanmuItemView(position, mDanmukuDatas.get(index), true);
						// Requeuing the same slot after mDelayDuration keeps it looping; any
						// exception while refilling is only logged, and that slot then stops.
						mHandler.sendEmptyMessageDelayed(position, mDelayDuration);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onAnimationCancel(Animator paramAnimator) {
				}
			});
			animator.start();
		}
	};
}
