/*
 * Queues users' car entrance shows and plays each one as an SVGA animation loaded from a URL, with
 * the user's name drawn into it. offer() queues a placeholder per uid, update() attaches car info
 * and calls next(), and next() starts the oldest ready entry while animationInfo is null. start()
 * hands the URL and banner text to configureDynamicPlayer(), which parses the animation
 * asynchronously and plays it once. The finish callback, a parse error or an outside call to
 * stopAnimation() hides the view, clears animationInfo and moves on to the next entry.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.huanju.svgaplayer.SVGACallback;
import com.yy.huanju.svgaplayer.SVGADrawable;
import com.yy.huanju.svgaplayer.SVGADynamicEntity;
import com.yy.huanju.svgaplayer.SVGAImageView;
import com.yy.huanju.svgaplayer.SVGAParser;
import com.yy.huanju.svgaplayer.SVGAVideoEntity;
import com.yy.huanju.util.Log;
import com.yy.sdk.module.gift.GarageCarInfoV2;

import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Set;

public class GarageCarComeinSvga extends RelativeLayout {
    private static final String TAG = "GarageCarComeinSvga";
    /**
     * Handler on the main looper; the finish and error callbacks post their work through it, so
     * stopping, hiding and starting the next show run on the UI thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private SVGAImageView mSdCar;

    /**
     * The cap is checked before adding in offer(), so the set can reach 101 entries.
     */
    private final int MAX_CAR_NUM = 100;
    /**
     * Insertion-ordered and de-duplicated by uid through UidGarageCarInfo.equals, so shows play
     * oldest first with at most one pending entry per user.
     */
    private Set<UidGarageCarInfo> queue = new LinkedHashSet<>();

    /**
     * Info of the show now playing, or null when idle; it gates both next() and start().
     */
    private GarageCarInfoV2 animationInfo;

    public GarageCarComeinSvga(Context context) {
        super(context);
    }

    public GarageCarComeinSvga(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GarageCarComeinSvga(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With a null path this only creates and configures the player view and returns before any
        // parsing, so the view can be added below as a full-size child.
        configureDynamicPlayer(null,null);

        if (mSdCar != null)
            addView(mSdCar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Queues a placeholder with no car info for a non-zero uid; next() skips it until update()
     * fills it in. Returns the resulting queue size.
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
     * Fills in car info for the queued uid and tries to play it. Returns false if uid is 0, the
     * info is null or no entry matches.
     */
    public boolean update(int uid, GarageCarInfoV2 garageCarInfo) {
        if (uid != 0 && garageCarInfo != null) {
            synchronized (queue) {
                for (UidGarageCarInfo info : queue) {
                    try {
                        if (info.uid != uid) continue;
                        info.info = garageCarInfo;
                        logQueue();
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
     * Removes only a waiting entry; the one playing was already taken out of the set by next().
     */
    public boolean remove(int uid) {
        if (uid != 0) {
            synchronized (queue) {
                Iterator<UidGarageCarInfo> iterator = queue.iterator();
                while (iterator.hasNext()) {
                    UidGarageCarInfo obj = iterator.next();
                    if (obj.uid == uid) {
                        queue.remove(obj);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * If nothing is playing, takes the first entry with car info out of the set under the queue
     * lock and starts it.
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

    private boolean start(String name, GarageCarInfoV2 garageCarInfo) {
        if (animationInfo == null && garageCarInfo != null) {
            animationInfo = garageCarInfo;
            // Names longer than five characters are cut to five plus an ellipsis, so "abcdefgh"
            // becomes "abcde...".
            if(!TextUtils.isEmpty(name) && name.length()>5){
                name = name.substring(0,5)+"...";
            }
            // The banner text is the possibly shortened name followed by the car's banner string.
            // This returns true before the animation has loaded, because parsing is asynchronous.
            configureDynamicPlayer(garageCarInfo.dynaicAnimationUrl,
                name+garageCarInfo.dynaicAnimationBanner);
            return true;
        }
        return false;
    }

    /**
     * Ends the current show and can be called from outside to cut it short: the player stops, the
     * view hides, the slot is released and next() tries the next ready entry.
     */
    public void stopAnimation(){
        if (mSdCar != null)
            mSdCar.stopAnimation();
        setVisibility(INVISIBLE);
        animationInfo = null;
        next();
    }

    private SVGACallback svgaCallback = new SVGACallback(){

        @Override
        public void onPause() {

        }

        @Override
        public void onFinished() {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopAnimation();
                    SVGAViewHelper.destroyCarSvgaImageView(mSdCar);
                }
            });
        }

        @Override
        public void onRepeat() {

        }

        @Override
        public void onStep(int i, double v) {

        }
    };


    private void configureDynamicPlayer(String path,String text) {
        try {
            if (getContext() == null) {
                return;
            }
            if (mSdCar == null) {
                mSdCar = new SVGAImageView(getContext());
            }

            // Each show plays once and its frame is cleared when it stops; the callback is what
            // moves the queue forward.
            mSdCar.setLoops(1);
            mSdCar.setClearsAfterStop(true);
            mSdCar.setCallback(svgaCallback);

            // Without a path only the setup above runs, which the call from onFinishInflate()
            // relies on.
            if(TextUtils.isEmpty(path)){
                return;
            }

            SVGAParser svgaParser = new SVGAParser(getContext());
            SVGADynamicEntity svgaDynamicEntity = new SVGADynamicEntity();
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(30);
            textPaint.setFakeBoldText(true);
            // The banner text is bold, size 30, fully opaque, with a black shadow offset one pixel
            // down, and is bound to the animation's "banner" key.
            textPaint.setARGB(0xFF, 0xFF, 0xe0, 0xa4);
            textPaint.setShadowLayer(1, 0f, 1f, Color.BLACK);
            svgaDynamicEntity.setDynamicText(text, textPaint, "banner");

            svgaParser.parse(new URL(path), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // The view is made visible only once the animation has loaded.
                    setVisibility(VISIBLE);
                    final SVGADrawable drawable = new SVGADrawable(videoItem, svgaDynamicEntity, true);
                    mSdCar.setImageDrawable(drawable);
                    mSdCar.startAnimation();
                }

                @Override
                public void onError() {
                    // A failed parse still releases the slot through stopAnimation(), so later
                    // entries can play.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopAnimation();
                        }
                    });
                }
            });
        }catch (Exception e){
            // Errors in this method, such as a malformed URL from new URL(path), are logged and
            // not rethrown.
            Log.e(TAG, " configureDynamicPlayer exception", e);
        }
    }

    private void logQueue() {
    }

    /**
     * Queue entry whose equality and hash depend on the uid alone, so the set holds one entry per
     * uid; its info stays null until update() sets it.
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
