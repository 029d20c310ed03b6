/*
 * Builds the theme pages of a paged chat room panel and runs a looping pulse on a music icon. Each
 * instantiateItem call inflates a grid, binds a fresh MasterAdapter to one slice of mThemeInfos
 * and stores that adapter in the shared field. A tap on a theme opens it through ThemeManager, or
 * closes it if it is already the current theme. The playback service connection and the play-state
 * broadcast receiver both read isPlaying from mService and pass the answer to
 * startMusicIconAlphaAnimation. That method starts, resumes or stops one shared AnimatorSet on the
 * music view of the most recently bound adapter.
 */
package com.yy.huanju.chatroom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.yy.huanju.R;
import com.yy.huanju.component.wrapper.IActivityServiceWrapper;
import com.yy.huanju.musicplayer.IMediaPlaybackService;
import com.yy.huanju.musicplayer.MusicUtils;
import com.yy.huanju.theme.ThemeManager;
import com.yy.huanju.widget.gridview.OptimizeGridView;
import com.yy.sdk.module.theme.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

public class MasterPlugin implements PluginItem {
    /**
     * The two constants give 10 grid cells per page, and both getCount and instantiateItem slice
     * by that size.
     */
    private static final int PAGE_COLUMN = 5;
    private static final int PAGE_ROW = 2;
    /**
     * Set to true by the animator's cancel callback and back to false on each start;
     * onAnimationEnd reads it to choose between restarting the loop and hiding the icon.
     */
    private boolean mCancel;
    private ChatroomActivity chatroomActivity;
    /**
     * Replaced every time a page is instantiated, so the music animation always targets the view
     * of the last page built, not of the page on screen.
     */
    private MasterAdapter adapter;
    private List<ThemeInfo> mThemeInfos = new ArrayList<ThemeInfo>();
    /**
     * Created on the first play request and reused afterwards; set back to null when playback
     * stops, so the next play builds a new one.
     */
    private AnimatorSet animatorset;
    /**
     * Set when the service connects and cleared when it disconnects; the broadcast receiver does
     * nothing while it is null.
     */
    private IMediaPlaybackService mService;
    private IActivityServiceWrapper wrapper;
    private MusicUtils.ServiceToken mToken;

    public MasterPlugin(IActivityServiceWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void setThemes(List<ThemeInfo> themeInfos) {
        this.mThemeInfos = themeInfos;
    }

    /**
     * Counts the themes plus one extra slot, then rounds up to whole pages of 10. For example, 19
     * themes give 20 slots and 2 pages, 20 themes give 21 slots and 3 pages, and a null list gives
     * 1 page.
     */
    public int getCount() {
        int count = mThemeInfos == null ? 1:mThemeInfos.size() + 1;
        int mod = count % (PAGE_ROW * PAGE_COLUMN);
        return count/(PAGE_ROW * PAGE_COLUMN) + (mod == 0 ? 0 : 1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position, boolean isSelected) {
        OptimizeGridView panel = (OptimizeGridView) View.inflate(container.getContext(), R.layout.layout_controller_panel, null);
        adapter = new MasterAdapter(container.getContext());
        panel.setOnItemClickListener(mControllerItemClickListener);
        panel.setOnItemLongClickListener(mControllerLongClickListener);
        panel.setAdapter(adapter);
        container.addView(panel);
        setReceiveEnable(isSelected);

        // Start index of this page's slice; page 2 starts at 20.
        int from = position * PAGE_ROW * PAGE_COLUMN;
        // Every page except the last ends at the next page boundary, and the last ends at the list
        // size. With 25 themes there are 3 pages, so page 2 gets the range 20 to 25.
        int end = position == getCount() - 1 ? (mThemeInfos == null ? 0 : mThemeInfos.size()) : (position +1) * PAGE_ROW * PAGE_COLUMN;
        adapter.setThemes(mThemeInfos, from, end);

        return panel;
    }

    @Override
    public void setReceiveEnable(boolean isSelected) {

    }

    /**
     * When false, any running set is cancelled and dropped and the icon is hidden. When true, the
     * icon is shown and an existing set is restarted unless it is already running. Otherwise a new
     * set is built that fades in over 2000 ms, waits 950 ms and fades out over 1000 ms, about 3950
     * ms per cycle.
     */
    private void startMusicIconAlphaAnimation(boolean isPlay) {
        // Returns without doing anything if the current page has no music view.
        if (adapter.getMusicView() == null) {
            return;
        }
        if (!isPlay) {
            if (animatorset != null) {
                // On Android, cancel fires onAnimationCancel and then onAnimationEnd, so mCancel
                // is already true when the end callback runs. The end callback then hides the icon
                // instead of restarting it, and only after that are the listeners removed.
                animatorset.cancel();
                animatorset.removeAllListeners();
                animatorset = null;
            }
            adapter.getMusicView().setVisibility(View.GONE);
            return;
        }
        adapter.getMusicView().setVisibility(View.VISIBLE);
        if (animatorset != null) {
            if (animatorset.isStarted()) {
                return;
            }
            animatorset.start();
            return;
        }

        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        final ObjectAnimator objectAnimatorIn =
                ObjectAnimator.ofPropertyValuesHolder(adapter.getMusicView(), propertyValuesHolder);
        objectAnimatorIn.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimatorIn.setDuration(2000);

        propertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator objectAnimatorOut = ObjectAnimator.ofPropertyValuesHolder(adapter.getMusicView(), propertyValuesHolder);
        objectAnimatorOut.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimatorOut.setStartDelay(950L);
        objectAnimatorOut.setDuration(1000L);

        animatorset = new AnimatorSet();
        animatorset.playSequentially(objectAnimatorIn, objectAnimatorOut);
        // The loop comes from this listener and not from a repeat count: each time the set ends
        // without being cancelled, it starts itself again.
        animatorset.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator paramAnonymousAnimator) {
                // Reset on every start, so a set that was cancelled earlier keeps looping once it
                // is started again.
                mCancel = false;
            }

            @Override
            public void onAnimationEnd(Animator paramAnonymousAnimator) {
                if (!mCancel) {
                    paramAnonymousAnimator.start();
                    return;
                }
                adapter.getMusicView().setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator paramAnonymousAnimator) {
            }

            @Override
            public void onAnimationCancel(Animator paramAnonymousAnimator) {
                mCancel = true;
            }
        });
        animatorset.start();
    }

    /**
     * Sizes the images of an EmotionAdapter after the grid's first layout: width minus both
     * paddings minus four item gaps, divided by five. For example, a width of 1080 with no padding
     * and 10 px gaps gives (1080 - 40) / 5 = 208. Once the size is above 0, later layouts return
     * early.
     */
    static class ViewItem {

        GridView mGridView;

        public ViewItem(GridView gridView) {
            mGridView = gridView;
            mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Class<EmotionAdapter> cls = EmotionAdapter.class;
                    ListAdapter adapter = mGridView.getAdapter();
                    if (cls.isInstance(adapter)) {
                        EmotionAdapter emotionAdapter = (EmotionAdapter) adapter;
                        if (emotionAdapter.getImageSize() > 0) {
                            return;
                        }
                        int pixelSize = mGridView.getResources().getDimensionPixelSize(R.dimen.mainpage_grid_item_space);
                        emotionAdapter.setImageSize((mGridView.getWidth() - mGridView.getPaddingLeft() - mGridView.getPaddingRight() - pixelSize * 4) / 5);
                        emotionAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        private void release() {

        }
    }


    /**
     * Returns false, so a long press is not consumed and reaches any other handler.
     */
    private AdapterView.OnItemLongClickListener mControllerLongClickListener
            = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            return false;
        }
    };

    private AdapterView.OnItemClickListener mControllerItemClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // Only ThemeInfo cells react to a tap, and only when valid() and isOpenEnable() both
            // hold.
            if (adapterView.getAdapter().getItem(position) instanceof ThemeInfo) {
                ThemeInfo themeItem = (ThemeInfo)adapterView.getAdapter().getItem(position);
                if (themeItem.valid() && themeItem.isOpenEnable()) {
                    // Tapping the theme that is already current closes it instead of opening it
                    // again.
                    if (ThemeManager.getInstance().getCurrentThemeId() == themeItem.id) {
                        ThemeManager.getInstance().closeTheme(themeItem.id);
                        return;
                    }

                    ThemeManager.getInstance().openTheme(themeItem.id);
                }
                return;
            }
        }
    };


    private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
            // Reacts only to the play-state action and brings the icon's animation in line with
            // the service's current isPlaying value; a RemoteException is printed and the icon
            // stays as it was.
            if (paramAnonymousIntent.getAction().equals("com.yy.huanju.music.playstatechanged")) {
                if (mService == null) {
                    return;
                }
                try {
                    boolean isPlay = mService.isPlaying();
                    startMusicIconAlphaAnimation(isPlay);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void stop() {
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        /**
         * 客户端调用bindService()后从Binder对象中获得的IBinder，当前客户端跟Service实现通信
         * @param name 已经连接的服务的组件名字
         * @param service Service的onBind方法返回的IBinder
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the AIDL interface and syncs the icon at once, so it is
            // correct before any broadcast arrives.
            mService = IMediaPlaybackService.Stub.asInterface(service);
            try {
                startMusicIconAlphaAnimation(mService.isPlaying());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * 与Service的连接断开时回调
         * @param name 已断开的服务的组件名字
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };
}
