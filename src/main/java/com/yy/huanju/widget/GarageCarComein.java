/*
 * Queues users' car entrance shows and plays them one at a time on this layout. A caller first
 * offers a uid with a display name, which queues an entry with no car data. A later update for
 * that uid attaches the car info and calls next(), which plays the oldest entry that has car data
 * if nothing is playing. start() loads the car image and slides the whole layout in; when that
 * ends, the text, car and background slide out after a per-car delay, and the end of the car's
 * exit hides the view and calls next() again. A non-null animationInfo marks a show in progress
 * and blocks new starts.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;
import com.yy.sdk.module.gift.GarageCarInfoV2;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class GarageCarComein extends RelativeLayout {
    private static final String TAG = "GarageCarComein";

    private View mTxContainer;
    private View mCarBg;

    private TextView mTxName;
    private SimpleDraweeView mSdCar;

    /**
     * offer() refuses only once the size is above this, so the set can reach 101 entries: at 100
     * the check passes and one more is added.
     */
    private final int MAX_CAR_NUM = 100;
    /**
     * Entries are equal only by uid, so the set holds at most one entry per user. Iteration
     * follows insertion order, so the next car played is the oldest ready one queued.
     */
    private Set<UidGarageCarInfo> queue = new LinkedHashSet<>();

    /**
     * Animations are built lazily on the first show and then reused; only their start offsets
     * change from car to car.
     */
    private Animation animIn;
    private Animation animOutText;
    private Animation animOutCar;
    private Animation animOutBg;
    /**
     * Car info of the show now playing, or null when idle. start() sets it, the end of the car's
     * exit clears it, and next() and start() do nothing while it is set.
     */
    private GarageCarInfoV2 animationInfo;

    public GarageCarComein(Context context) {
        super(context);
    }

    public GarageCarComein(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GarageCarComein(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child views are looked up here, so start() depends on inflation having finished or these
        // fields stay null.
        mTxName = findViewById(R.id.name);
        mSdCar = findViewById(R.id.car);
        mTxContainer = findViewById(R.id.txt_container);
        mCarBg = findViewById(R.id.car_bg);
    }

    /**
     * Queues a placeholder for uid with no car info, so next() skips it until update() fills it
     * in. A uid of 0 is never queued. Returns the queue size after the call, including when the
     * offer is refused for size.
     */
    public int offer(int uid, String name) {
        if (queue.size() > MAX_CAR_NUM) return queue.size();
        if (uid != 0) {
            synchronized (queue) {
                if (queue.contains(uid)) {
                    logQueue();
                    return queue.size();
                }
                UidGarageCarInfo info = new UidGarageCarInfo(uid, name,null);
                queue.add(info);
            }
        }
        logQueue();
        return queue.size();
    }

    /**
     * Attaches car info to the queued entry for uid and tries to play it. Returns false when uid
     * is 0, the info is null or no entry for uid is queued, and the info is then dropped. A second
     * update for the same uid before it plays replaces the first.
     */
    public boolean update(int uid, GarageCarInfoV2 garageCarInfo) {
        // Debug message is built but never output
        new StringBuilder("update uid=").append((long) uid).append(", car=").append(garageCarInfo != null ? garageCarInfo.carName : "");
        if (uid != 0 && garageCarInfo != null) {
            synchronized (queue) {
                for (UidGarageCarInfo info : queue) {
                    try {
                        if (info.uid != uid) continue;
                        info.info = garageCarInfo;
                        logQueue();
                        // next() runs while this method still holds the queue lock; Java monitors
                        // are reentrant, so the synchronized block inside next() does not block.
                        next();
                        return true;
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            }
        }
        logQueue();
        return false;
    }

    /**
     * Drops the waiting entry for uid. The entry now playing has already left the set in next(),
     * so this cannot cancel a show in progress.
     */
    public boolean remove(int uid) {
        if (uid != 0) {
            synchronized (queue) {
                Iterator<UidGarageCarInfo> iterator = queue.iterator();
                while (iterator.hasNext()) {
                    UidGarageCarInfo obj = iterator.next();
                    if (obj.uid == uid) {
                        // Returning right after the removal means the iterator is never advanced
                        // over the changed set.
                        queue.remove(obj);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Plays the first entry in insertion order that has car info, skipping placeholders. The entry
     * is removed from the set before it plays. Returns true if a show started.
     */
    private boolean next() {
        logQueue();
        if (animationInfo == null) {
            synchronized (queue) {
                UidGarageCarInfo info;
                for (Iterator<UidGarageCarInfo> iterator = queue.iterator(); iterator.hasNext(); ) {
                    info = iterator.next();
                    if (info != null && info.info != null) {
                        queue.remove(info);
                        if (start(info.name, info.info)) {
                            logQueue();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Begins a show unless one is playing or the info is null; the in-animation runs on this whole
     * layout for 600 ms, decelerating.
     */
    private boolean start(String name, GarageCarInfoV2 garageCarInfo) {
        if (animationInfo == null && garageCarInfo != null) {
            animationInfo = garageCarInfo;
            mTxName.setText(name);
            ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
            options.view = mSdCar;
            options.noCache = true;
            // The car image is loaded from animationUrl into the car view.
            ImageDisplayer2.display(options.setUrl(animationInfo.animationUrl));
            if (animIn == null) {
                animIn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_push_left_in);
                animIn.setAnimationListener(new Animation.AnimationListener() {

                    public void onAnimationStart(Animation animation) {
                        // The exit animations use fillAfter, which leaves the children in their
                        // slid-out state from the last show. Clearing them puts the text, car and
                        // background back in place before the layout slides in.
                        mTxContainer.clearAnimation();
                        mSdCar.clearAnimation();
                        mCarBg.clearAnimation();
                        setVisibility(VISIBLE);
                    }

                    public void onAnimationRepeat(Animation animation) {

                    }

                    public void onAnimationEnd(Animation animation) {
                        // If animationInfo is null when the slide-in ends, the exit is skipped:
                        // the view is hidden and the next entry is tried.
                        if (animationInfo != null) {
                            // Clears the in-animation on the layout itself; the exit then runs on
                            // each child separately.
                            clearAnimation();
                            if (animOutText == null) {
                                animOutText = AnimationUtils.loadAnimation(getContext(), R.anim.anim_push_left_out);
                                animOutText.setDuration(1000);
                                animOutText.setInterpolator(new DecelerateInterpolator());
                                animOutText.setFillAfter(true);
                            }
                            // animationTss is used as the start offset in milliseconds, so all
                            // three exits wait the same time after the car has arrived.
                            animOutText.setStartOffset(animationInfo.animationTss);
                            if (animOutCar == null) {
                                animOutCar = AnimationUtils.loadAnimation(getContext(), R.anim.anim_push_left_out);
                                // With equal offsets, the car's 1200 ms outlasts the text (1000
                                // ms) and the background (800 ms), so its end is when all three
                                // are done. For example, with an offset of 2000 the others end at
                                // 3000 and 2800, and the car at 3200.
                                animOutCar.setDuration(1200);
                                animOutCar.setInterpolator(new LinearInterpolator());
                                animOutCar.setFillAfter(true);
                                animOutCar.setAnimationListener(new Animation.AnimationListener() {
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    // Finishing the car's exit releases the slot and chains to the
                                    // next queued show.
                                    public void onAnimationEnd(Animation animation) {
                                        setVisibility(INVISIBLE);
                                        animationInfo = null;
                                        next();
                                    }
                                });
                            }
                            animOutCar.setStartOffset(animationInfo.animationTss);
                            if (animOutBg == null) {
                                animOutBg = AnimationUtils.loadAnimation(getContext(), R.anim.anim_push_right_out);
                                animOutBg.setDuration(800);
                                animOutBg.setInterpolator(new AccelerateInterpolator());
                                animOutBg.setFillAfter(true);
                            }
                            animOutBg.setStartOffset(animationInfo.animationTss);
                            mTxContainer.startAnimation(animOutText);
                            mSdCar.startAnimation(animOutCar);
                            mCarBg.startAnimation(animOutBg);
                        } else {
                            setVisibility(INVISIBLE);
                            next();
                        }
                    }
                });
                animIn.setDuration(600);
                animIn.setInterpolator(new DecelerateInterpolator());
            }
            startAnimation(animIn);
            return true;
        }
        return false;
    }

    private void logQueue() {
    }

    /**
     * Queue entry holding a uid, its display name and its car info, which stays null until
     * update() sets it.
     */
    public static class UidGarageCarInfo {
        public int uid;
        public String name;
        public GarageCarInfoV2 info;

        public UidGarageCarInfo(int _uid, String _name, GarageCarInfoV2 _info) {
            uid = _uid;
            name = _name;
            info = _info;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            UidGarageCarInfo that = (UidGarageCarInfo) o;

            return uid == that.uid;
        }

        @Override
        public int hashCode() {
            return uid;
        }
    }
}
