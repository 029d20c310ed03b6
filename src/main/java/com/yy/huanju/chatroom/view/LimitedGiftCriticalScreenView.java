/*
 * A full-width dialog that shows a gift's name and large image behind a rotating light while a
 * ribbon scales in, and reveals an avatar-and-nickname block 400 ms later. All setup happens in
 * the constructor: views are looked up from the window, and the avatar and nickname are fetched
 * asynchronously by uid. The dialog closes itself when the rotation animation ends or on any
 * touch-down.
 */
package com.yy.huanju.chatroom.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.widget.textview.StrokeTextView;

public class LimitedGiftCriticalScreenView extends Dialog{
    /**
     * Main-looper handler, used only to delay revealing the content block.
     */
    protected Handler mUIHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private ImageView mIvColouredRibbon;
    private Animation rotateAnimation;
    private Animation scaleAnimation1,scaleAnimation2;


    private StrokeTextView mTvName;
    private YYAvatar mAvatar;
    private View mCriticalScreenContent;
    private ImageView mAvaterSize;
    private TextView mTvGiftName;
    private ImageView mIvLight;
    private SimpleDraweeView mIvGift;


    /**
     * Builds and starts the whole display; if the dialog has no window, none of the views are set
     * up.
     */
    public LimitedGiftCriticalScreenView(final Context context, int uid, int giftId, String giftName, String bigGiftUrl) {
        super(context, R.style.AlertDialog);
        setContentView(R.layout.layout_limited_gift_critical_screen);
        setCanceledOnTouchOutside(true);
        mContext = context;

        Window window = getWindow();
        if(window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is forced to fill the screen; height stays as the style and layout set it.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            if(rotateAnimation == null){
                rotateAnimation = AnimationUtils.loadAnimation(context ,R.anim.limited_gift_critical_screen_rotate);
            }

            mIvColouredRibbon = (ImageView)window.findViewById(R.id.iv_coloured_ribbon);
            mCriticalScreenContent = window.findViewById(R.id.ll_critical_screen_content);
            // INVISIBLE rather than GONE keeps the content's space in the layout, so revealing it
            // later does not shift the other views.
            mCriticalScreenContent.setVisibility(View.INVISIBLE);
            mAvaterSize = (ImageView)window.findViewById(R.id.iv_avatar_size);
            mAvatar = (YYAvatar)window.findViewById(R.id.avatar_ow);
            mTvName = (StrokeTextView)window.findViewById(R.id.tv_name);
            mTvGiftName = (TextView)window.findViewById(R.id.tv_limited_gift_name);
            mIvLight = (ImageView)window.findViewById(R.id.limited_gift_rotator);
            mIvGift = (SimpleDraweeView)window.findViewById(R.id.limited_gift);

            // Runs once after the first layout, sizing the avatar to the placeholder image's
            // measured size, then removes itself.
            mAvaterSize.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mAvaterSize.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams LP = mAvatar.getLayoutParams();
                LP.height = mAvaterSize.getHeight();
                LP.width = mAvaterSize.getWidth();
                mAvatar.setLayoutParams(LP);
            }
        });


            mTvGiftName.setText(giftName);
            mIvGift.setImageURI(bigGiftUrl);
            mIvLight.startAnimation(rotateAnimation);

            // When the light's rotation finishes the dialog dismisses itself, so the length of
            // that animation sets how long the screen stays up.
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }
            });

            // The callback fills the avatar and nickname only when a member is returned; a null
            // member or a failure leaves them empty.
            UserInfoUtil.getInstance().getUserInfoByUid(uid, 0, new UserInfoUtil.OnGetSingleUserInfoCallback() {
            @Override
            public void OnGetUserInfo(SimpleContactStruct member) {
                if(member != null) {
                    mAvatar.setImageUrl(member.headiconUrl);
                    mTvName.setText(member.nickname);
                }
            }

            @Override
            public void OnGetUserInfoFailed(int errorCode) {
            }
        });



            // The same animation resource is loaded twice, so the ribbon and the content each get
            // their own Animation object, started at different times.
            if(scaleAnimation1 == null){
                scaleAnimation1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_limited_gift_coloured_ribbon_scale);
            }
            if(scaleAnimation2 == null){
                scaleAnimation2 = AnimationUtils.loadAnimation(mContext, R.anim.anim_limited_gift_coloured_ribbon_scale);
            }

            mIvColouredRibbon.startAnimation(scaleAnimation1);

            // 400 ms after the ribbon starts, the content becomes visible and scales in.
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCriticalScreenContent.setVisibility(View.VISIBLE);
                    mCriticalScreenContent.startAnimation(scaleAnimation2);
                }
            } , 400);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down anywhere dismisses the dialog, and the event is still passed on to normal
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }
}
