/*
 * Shows a timed precious-gift banner with two names and avatars, a gift count and a gift picture.
 * Callers fill it with initInformation and start it with startSelfAnimation(type). The type picks
 * a background image and a star frame animation, then an enter animation plays. When the enter
 * animation ends, playMyAnime(type) runs that type's effects and an exit animation is posted 5000
 * ms later. When the exit animation ends, the view hides itself, reset clears its content and
 * drawables, and the AnimListener, if one is set, is told; cancelSelfAnimation cancels the
 * animations and any posted exit, then hides and resets.
 */
package com.yy.huanju.component.gift.preciousGift.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.yy.huanju.R;
import com.yy.huanju.image.YYAvatar;

public class PreciousGiftView extends FrameLayout {
    /**
     * Frame animation taken from the flower container's background in playMyAnime type 2; reset
     * sets it back to null.
     */
    private AnimationDrawable flowerAnimationDrawable;
    /**
     * Frame animation taken from the star container's background in startSelfAnimation and started
     * in playMyAnime; it is null after reset and stays null for a type other than 1 or 2.
     */
    private AnimationDrawable starAnimationDrawable;

    private FrameLayout flowerAnimationContainer;

    private ImageView starAnimationContainer;
    private TextView name1TextView;
    private TextView name2TextView;
    private YYAvatar circledAvatarImageView1;
    private YYAvatar circledAvatarImageView2;
    private TextView giftCountTextView;
    private SimpleDraweeView giftPhotoImageView;
    private ImageView normalGiftLightView;

    /**
     * Loaded once in init and reused for every type 1 play; each play replaces its listener.
     */
    private Animation giftLightAnimation;

    private Context mContext;
    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * Created in init with the no-argument constructor, so it posts to the looper of the thread
     * that built the view; it runs the delayed exit.
     */
    private Handler mHandler;
    /**
     * Rebuilt on every startSelfAnimation; cancelSelfAnimation removes the current one from the
     * handler so its pending exit does not run after a cancel.
     */
    private Runnable mStartExitAnimationRunnable;
    private SimpleDraweeView mPreciousBg;
    /**
     * URI last given to the background view; setBgImg evicts it from Fresco when the background is
     * cleared with null.
     */
    private Uri mBgUri;
    public PreciousGiftView(Context context) {
        super(context);
        init(context);
    }

    public PreciousGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PreciousGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors call this, so every instance inflates the same layout into itself and
     * looks up its child views once. The light view starts invisible and is shown only while the
     * type 1 light animation runs.
     */
    protected void init(Context context) {
        mContext = context;
        View view = inflate(context, R.layout.layout_precious_gift, this);
        mHandler = new Handler();
        mPreciousBg = view.findViewById(R.id.precious_bg);
        flowerAnimationContainer = (FrameLayout) view.findViewById(R.id.gift_anim_container);
        starAnimationContainer = (ImageView) view.findViewById(R.id.gift_anim_star_container);

        name1TextView = (TextView) findViewById(R.id.precious_gift_view_name1);
        name2TextView = (TextView) findViewById(R.id.precious_gift_view_name2);
        circledAvatarImageView1 = (YYAvatar) findViewById(R.id.precious_giftview_avatar1);
        circledAvatarImageView2 = (YYAvatar) findViewById(R.id.precious_giftview_avatar2);
        giftCountTextView = (TextView) findViewById(R.id.precious_gift_giftcount_textview);
        giftPhotoImageView = (SimpleDraweeView) findViewById(R.id.precious_gift_giftphoto);

        normalGiftLightView = (ImageView) findViewById(R.id.precious_gift_light);
        normalGiftLightView.setVisibility(View.INVISIBLE);
        giftLightAnimation = AnimationUtils.loadAnimation(mContext, R.anim.precious_gift_anim_light);
    }

    public void initInformation(String name1, String name2, int giftCount, String name1Uri, String name2Uri, String giftPhotoUri) {
        name1TextView.setText(name1);
        name2TextView.setText(name2);
        circledAvatarImageView1.setImageUrl(name1Uri);
        circledAvatarImageView2.setImageUrl(name2Uri);
        // The count is shown with an x prefix, e.g. a giftCount of 3 gives the text x3.
        giftCountTextView.setText(new StringBuilder().append("x").append(giftCount));
        giftPhotoImageView.setImageURI(Uri.parse(giftPhotoUri));
    }

    /**
     * Runs after the enter animation ends. Type 1 starts the star frames if they were set up and
     * plays the light sweep; when the sweep ends, the light is hidden again and the flower
     * background is cleared. Type 2 sets the preciousgiftanim drawable as the flower container's
     * background, starts it, and starts the star frames. Any other type does nothing.
     */
    protected void playMyAnime(int type) {
        switch (type) {
            case 1:
                if(starAnimationDrawable != null) {
                    starAnimationDrawable.start();
                }
                normalGiftLightView.setVisibility(View.VISIBLE);
                normalGiftLightView.startAnimation(giftLightAnimation);

                giftLightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        normalGiftLightView.setVisibility(View.INVISIBLE);
                        flowerAnimationContainer.setBackgroundDrawable(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            case 2:
                flowerAnimationContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.preciousgiftanim));
                flowerAnimationDrawable = (AnimationDrawable) flowerAnimationContainer.getBackground();
                flowerAnimationDrawable.start();
                starAnimationDrawable.start();
                break;
        }
    }

    /**
     * Returns the view to empty: text and images are cleared, and the background goes through
     * setBgImg(null) so the cached background is evicted. Both frame drawables are dropped, so the
     * next start has to build them again.
     */
    protected void reset() {
        name1TextView.setText(null);
        name2TextView.setText(null);
        circledAvatarImageView1.setImageUrl(null);
        circledAvatarImageView2.setImageUrl(null);
        giftCountTextView.setText(null);
        giftPhotoImageView.setImageURI("");

        setBgImg(null);
        flowerAnimationContainer.setBackgroundDrawable(null);
        starAnimationContainer.setBackgroundDrawable(null);

        starAnimationDrawable = null;
        flowerAnimationDrawable = null;
    }

    /**
     * Remembers the URI and shows it in the background view. Clearing with null first evicts the
     * previous URI from Fresco's pipeline, while a non-null URI replaces the old one without
     * evicting it.
     */
    private void setBgImg(Uri uri) {
        // Evict the previous background from memory and disk caches before clearing it
        if(uri == null && mBgUri != null) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.evictFromCache(mBgUri);
        }

        mBgUri = uri;
        mPreciousBg.setImageURI(mBgUri);
    }

    /**
     * Types 1 and 2 each choose a background resource and a star frame drawable; every type gets
     * the same enter and exit animations. Calling this again reloads both animations and replaces
     * the exit runnable field.
     */
    public void startSelfAnimation(final int type) {

        switch (type) {
            case 1:
                setBgImg(Uri.parse("res:///" + String.valueOf(R.drawable.precious_gift_1)));
                starAnimationContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.preciousgiftanim_normal_star));
                starAnimationDrawable = (AnimationDrawable) starAnimationContainer.getBackground();

                break;
            case 2:
                setBgImg(Uri.parse("res:///" + String.valueOf(R.drawable.precious_gift_background)));
                starAnimationContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.preciousgiftanim_star));
                starAnimationDrawable = (AnimationDrawable) starAnimationContainer.getBackground();
                break;
        }
        enterAnimation = 
                AnimationUtils.loadAnimation(mContext, R.anim.precious_gift_enter_anim);
        startAnimation(enterAnimation);
        exitAnimation = 
                AnimationUtils.loadAnimation(mContext, R.anim.precious_gift_exit_anim);
        
        mStartExitAnimationRunnable = new Runnable() {
            
            @Override
            public void run() {
                startAnimation(exitAnimation);
            }
        };

        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playMyAnime(type);
                // The banner stays on screen for 5000 ms after the type effects start, then the
                // exit animation begins.
                mHandler.postDelayed(mStartExitAnimationRunnable, 5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden before reset, so the cleared content is not shown; the
                // listener is called last, when the view is already blank.
                setVisibility(View.INVISIBLE);
                reset();
                if(mAnimListener != null) {
                    mAnimListener.onAnimEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    
    public void cancelSelfAnimation() {
        if(enterAnimation != null) {
            enterAnimation.cancel();
        }
        if(exitAnimation != null) {
            exitAnimation.cancel();
        }
        // The runnable is null until startSelfAnimation has run at least once.
        if(mHandler != null && mStartExitAnimationRunnable != null) {
            mHandler.removeCallbacks(mStartExitAnimationRunnable);
        }
        setVisibility(View.INVISIBLE);
        reset();
    }

    public void setAnimListener(AnimListener animListener) {
        // Only one listener is kept: a later call replaces it, and null stops end notifications.
        mAnimListener = animListener;
    }

    public interface AnimListener {
        void onAnimEnd();
    }

    private AnimListener mAnimListener;
}
