/*
 * Shows a paged grid of buyable face packets, three per page, and reports the tapped one to the
 * caller through ISelectListener. The constructor registers a listener with the shared
 * LocalGiftManager and asks it for the user's gifts when the service is bound. It fills the pager
 * at once from any cached face list, or shows a spinner until onFaceList arrives. Balance updates
 * from onMoneyChange are kept for isEnoughMoney, which decides on a tap whether onSelect or
 * onNoEnoughMoney fires before the dialog closes. The listener is removed on dismiss, or when show
 * throws.
 */
package com.yy.huanju.chatroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.RoomActions;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.gift.LocalGiftManager;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.slidemenu.MenuConfig;
import com.yy.huanju.widget.viewpager.WrapContentHeightViewPager;
import com.yy.sdk.module.gift.CBPurchasedCarInfoV2;
import com.yy.sdk.module.gift.FacePacketInfo;
import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.MoneyInfo;

import java.util.ArrayList;
import java.util.List;

public class FaceGiftDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, AdapterView.OnItemClickListener {
    
    private static final String TAG = "FaceGiftDialog";

    private WrapContentHeightViewPager mViewPager;
    private Context mContext;
    /**
     * Rows per page; with PAGE_COL at 3, each page holds PAGE_ROW * PAGE_COL = 3 packets.
     */
    private int PAGE_ROW = 1;               //翻页一次有几行
    private final int PAGE_COL = 3;         //翻页一次有几列

    private Button mBtnDiamond;
    private LocalGiftManager mGiftManager;
    private ProgressBar mLoadingPb;
    private TextView mTvEmpty;
    /**
     * Last balance list from onMoneyChange. It stays null until the first update, and while it is
     * null every tap is reported through onNoEnoughMoney.
     */
    private MoneyInfo[] mMoneyInfo;
    /**
     * Static, so the selection is shared by every instance of the dialog and read by the static
     * FaceHolder to pick the highlighted cell; handleClickItem resets it to null.
     */
    private static FacePacketInfo mSelectGift;
    /**
     * Static so FaceHolder can read it; each constructor call overwrites it, and every cell's
     * avatar shows the latest value.
     */
    private static String mImageUrl;
    private ISelectListener mISelectListener;

    /**
     * Callbacks from the shared LocalGiftManager; only the money and face-list callbacks act, and
     * the gift and car ones do nothing.
     */
    private LocalGiftManager.GiftListener mListener = new LocalGiftManager.GiftListener() {
        
        @Override
        public void onMoneyChange(MoneyInfo[] resMoney) {
            mMoneyInfo = resMoney;
            if(mMoneyInfo == null || mMoneyInfo.length <= 0 || mBtnDiamond == null)
                return;
            // A single entry shows "0". With two or more entries the second entry's count is
            // shown, e.g. a list whose second entry has mCount 12 shows "12".
            if (mMoneyInfo.length < 2) {
                mBtnDiamond.setText("0");
            } else {
                mBtnDiamond.setText(String.valueOf(resMoney[1].mCount));
                mBtnDiamond.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);
            }
        }
        
        @Override
        public void onGiftList(List<GiftInfo> gifts) {
            
        }

        @Override
        public void onFaceList(List<FacePacketInfo> gifts) {
            // A null or empty list hides the pager and shows the empty text. Either way the
            // spinner is hidden, since loading has finished.
            if(gifts == null || gifts.size() <= 0){
                mTvEmpty.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.GONE);
            }else{
                setDataSourse(gifts);
                mTvEmpty.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
            }
            if(mLoadingPb != null)
                mLoadingPb.setVisibility(View.GONE);
        }

        @Override
        public void onCBPurchasedCarList(List<CBPurchasedCarInfoV2> cars) {
            
        }

        @Override
        public void onGetGarageCarList(List<GarageCarInfoV2> cars) {
            
        }
    };

    /**
     * Splits the list into pages of PAGE_ROW * PAGE_COL items, one GridView per page, rounding up:
     * 7 packets give 7 / 3 = 2 pages plus 1 for the remainder, so 3 pages holding items 0-2, 3-5
     * and 6. A null or empty list leaves the current adapter in place.
     */
    private void setDataSourse(List<FacePacketInfo> gifts) {
        if (gifts != null && gifts.size() > 0) {
            int page = gifts.size() / (PAGE_ROW * PAGE_COL);
            if (gifts.size() % (PAGE_ROW * PAGE_COL) != 0) {
                page++;
            }
            List<GridView> gridViews = new ArrayList<GridView>();
            // 构建数据容器
            for (int i = 0; i < page; ++i) {
                GridView view = new GridView(getContext());
                view.setNumColumns(PAGE_COL);
                // subList is a view backed by gifts, so each grid reads the caller's list.
                // Math.min keeps the last page's end within size.
                JokeItemAdepter adpter = new JokeItemAdepter(getContext(),
                        gifts.subList(i * (PAGE_ROW * PAGE_COL),
                                Math.min((i + 1) *
                                         (PAGE_ROW * PAGE_COL), gifts.size())));
                // Every grid reports taps to this dialog's onItemClick.
                view.setOnItemClickListener(this);
                view.setAdapter(adpter);
                view.setSelector(new ColorDrawable(0));// 透明的选中背景
                gridViews.add(view);
            }
            JokePagerAdepter pagerAdapter = new JokePagerAdepter(gridViews);
            mViewPager.setAdapter(pagerAdapter);
        }
    }

    
    /**
     * Builds the views and sizes the window to wrap its content before loading data. The listener
     * is registered before myGifts is requested, so the onFaceList reply to that request reaches
     * this dialog.
     */
    public FaceGiftDialog(Context context,String imageUrl,  ISelectListener listener) {
        super(context, R.style.AlertDialog);
        mContext = context;
        mImageUrl = imageUrl;
        mISelectListener = listener;
        View view = View.inflate(context, R.layout.layout_face_gift_dialog, null);
        setContentView(view);

        mViewPager = (WrapContentHeightViewPager) view.findViewById(R.id.paper);
        mLoadingPb = (ProgressBar) view.findViewById(R.id.pg_loading);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_face_gift_empty);
        mTvEmpty.setVisibility(View.GONE);
        mBtnDiamond = (Button) view.findViewById(R.id.btn_diamond);
        mBtnDiamond.setTypeface(MyApplication.Fonts.AkzidenzGrotesk_MediumCondAlt);
        mBtnDiamond.setOnClickListener(this);
        view.findViewById(R.id.iv_face_gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams attribute = window.getAttributes();
            attribute.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attribute);
        }
        mGiftManager = LocalGiftManager.getInstance();
        mGiftManager.addGiftListener(mListener);
        // The request is sent only while YYGlobals reports the service as bound; otherwise only
        // the cached list below is used.
        if (YYGlobals.isBound()) {
            // 请求数据
            mGiftManager.myGifts(ConfigLet.myUid());
        }
        // A non-empty cached list is shown at once; otherwise the spinner stays until onFaceList
        // replaces it.
        if(mGiftManager.getAllFaceGift(false).size() > 0){
            if(mLoadingPb != null)
                mLoadingPb.setVisibility(View.GONE);
            setDataSourse(mGiftManager.getAllFaceGift(false));
        }else{
            if(mLoadingPb != null)
                mLoadingPb.setVisibility(View.VISIBLE);
        }
        setOnDismissListener(this);
    }
    
    /**
     * If showing fails, the exception is printed and the gift listener is removed, so the manager
     * stops calling into a dialog that did not appear.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
            mGiftManager.removeGiftListener(mListener);
        }
    }
    
    /**
     * Drops the caller's listener and unregisters from the shared manager, so later money or face
     * updates no longer reach this dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        mISelectListener = null;
        LocalGiftManager.getInstance().removeGiftListener(mListener);
        
    }
    
    /**
     * Binds one page's slice of packets into grid cells. A null list counts as empty, and
     * positions past the end give null.
     */
    public static class JokeItemAdepter extends BaseAdapter {
        private Context mContext;
        private List<FacePacketInfo> mDataSourse;
        public JokeItemAdepter(Context context, List<FacePacketInfo> data) {
            mContext = context;
            mDataSourse = data;
        }

        @Override
        public int getCount() {
            if (mDataSourse == null) {
                return 0;
            }
            return mDataSourse.size();
        }

        @Override
        public Object getItem(int position) {
            if (mDataSourse == null || position >= mDataSourse.size()) {
                return null;
            }
            return mDataSourse.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FaceHolder holder = null;
            // New cells get a FaceHolder stored as the view tag, which onItemClick reads back to
            // find the tapped packet. Recycled cells reuse that holder, and setupInfo rebinds it
            // to the current position.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_face_gift_grid, parent, false);
                holder = new FaceHolder();
                holder.AvatarImage = (YYAvatar) convertView.findViewById(R.id.img_gift_bg);
                holder.image = (SimpleDraweeView) convertView.findViewById(R.id.img_gift);
                holder.name = (TextView) convertView.findViewById(R.id.tv_gift_name);
                holder.costType = (ImageView) convertView.findViewById(R.id.tv_coin_type);
                holder.cost = (TextView) convertView.findViewById(R.id.tv_cost);
                holder.info = (FacePacketInfo) getItem(position);
                holder.item = (RelativeLayout) convertView.findViewById(R.id.rl_item_face_gift);
                convertView.setTag(holder);
            } else {
                holder = (FaceHolder) convertView.getTag();
            }
            holder.setupInfo((FacePacketInfo) getItem(position));
            return convertView;
        }
    }

    /**
     * Pages over the prebuilt GridViews. The grids stay in the list and are only attached to or
     * detached from the pager.
     */
    public static class JokePagerAdepter extends PagerAdapter {

        private List<GridView> mDataViews;

        public JokePagerAdepter(List<GridView> views) {
            mDataViews = views;
        }

        @Override
        public int getCount() {
            if (mDataViews == null) {
                return 0;
            }
            return mDataViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            if (mDataViews == null || position >= mDataViews.size()) {
                return;
            }
            container.removeView(mDataViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mDataViews == null || position >= mDataViews.size()) {
                return super.instantiateItem(container, position);
            }
            // A View may have only one parent, so a grid still attached elsewhere is detached
            // first; addView would otherwise throw.
            ViewGroup group = (ViewGroup) mDataViews.get(position).getParent();
            if (group != null) {
                group.removeView(mDataViews.get(position));
            }
            container.addView(mDataViews.get(position),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return mDataViews.get(position);

        }

        /**
         * POSITION_NONE makes notifyDataSetChanged destroy and re-add every page, so the refresh
         * in onItemClick rebinds each cell's highlight.
         */
        @Override
        public int getItemPosition(Object object) {
            //notifyDataSetChange是调用是selectItem的时候，刷新View，防止缓存
            return POSITION_NONE;
        }
        
    }
    
    /**
     * Holds one cell's views and the packet bound to it; info is what onItemClick selects.
     */
    public static class FaceHolder{
        SimpleDraweeView image;
        TextView name;
        TextView cost;
        FacePacketInfo info;
        RelativeLayout item;
        ImageView costType;
        YYAvatar AvatarImage;

        public void setupInfo(final FacePacketInfo info) {
            this.info = info;
            
            // A missing animation URL falls back to the static image URL. It is written back into
            // the packet itself, so later binds see it too.
            if(TextUtils.isEmpty(this.info.animation_url))
                this.info.animation_url = this.info.img_url;
            ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
            options.source = "FaceGiftDialog";
            options.view = image;
            ImageDisplayer2.DisplayOptions urlOptions = options.setUrl(info.animation_url);
            urlOptions.noCache = true;
            ImageDisplayer2.display(urlOptions);
            name.setText(info.name);
            if(mImageUrl != null)
                AvatarImage.setImageUrl(mImageUrl);
            // Type id 1 shows the gold icon; any other type shows the diamond icon.
            if(info.vm_typeid == 1){
                costType.setImageResource(R.drawable.gold);
            }else{
                costType.setImageResource(R.drawable.diamond);
            }
            cost.setText(String.valueOf(info.vm_count));
            // Compared by reference, so only the very object held in mSelectGift is highlighted,
            // not an equal copy.
            if(info == mSelectGift) {
                item.setBackgroundResource(R.drawable.btn_green_board);
            } else {
                item.setBackgroundResource(R.color.transparent);
            }
        }
    }
    
    /**
     * Reads the FaceHolder from the tapped cell and records its packet. It then refreshes the
     * pager so the highlights update, and leaves the decision and closing to handleClickItem.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if(view != null){
            FaceHolder holder = (FaceHolder) view.getTag();
            mSelectGift = holder.info;
            mViewPager.getAdapter().notifyDataSetChanged();
            handleClickItem();
        }
    }
    
    
    @Override
    public void onClick(View v) {
        // The balance button opens the recharge page and closes the dialog.
        if (v.getId() == R.id.btn_diamond) {
            switchToCharge();
            dismiss();
        }
    }
    
    /**
     * With no balances known, the packet is reported as not affordable; otherwise isEnoughMoney
     * picks onSelect or onNoEnoughMoney. Either way the selection is cleared and the dialog
     * dismissed, so one tap ends the dialog.
     */
    private void handleClickItem() {
        if (null == mSelectGift) {
        	return;
        } else {
            // Check If Has Enough Money
            if (null == mMoneyInfo || mMoneyInfo.length <= 0) {
                if (null != mISelectListener) {
                    mISelectListener.onNoEnoughMoney(mSelectGift);
                }
            } else {
                if (!isEnoughMoney(mSelectGift)) {
                    if (null != mISelectListener) {
                        mISelectListener.onNoEnoughMoney(mSelectGift);
                    }
                } else {
                    if (null != mISelectListener) {
                        mISelectListener.onSelect(mSelectGift);
                    }
                }
            }
            mSelectGift = null;
            dismiss();
        }
    }

    /**
     * Opens MenuConfig.RECHARGE_URL through the app's RoomActions, passing the dialog's owner
     * activity.
     */
    private void switchToCharge() {
        RoomActions app = HelloApp.getInstance().getDrararioAdapter();
        Activity ownerActivity = getOwnerActivity();
        mContext.getString(R.string.slide_menu_title_my_account);
        app.openUrl(ownerActivity, MenuConfig.RECHARGE_URL);
    }
    
    /**
     * Matches the packet's currency type against one or two balance entries and needs vm_count no
     * larger than that entry's mCount. For example, balances [{type 1, 30}, {type 2, 5}] accept a
     * type 1 packet costing 30 but reject a type 2 packet costing 6. An unmatched type, or a list
     * of any other length, gives false.
     */
    private boolean isEnoughMoney (FacePacketInfo gift) {
        if (null == mMoneyInfo || mMoneyInfo.length <= 0) return false;
        
        if (mMoneyInfo.length == 1) {
            if (gift.vm_typeid != mMoneyInfo[0].mTypeId) return false;
            if (gift.vm_count <= mMoneyInfo[0].mCount) return true;
        } else if (mMoneyInfo.length == 2){
            if (gift.vm_typeid == mMoneyInfo[0].mTypeId) {
                if (gift.vm_count <= mMoneyInfo[0].mCount) return true;
            } else if (gift.vm_typeid == mMoneyInfo[1].mTypeId) {
            	if (gift.vm_count <= mMoneyInfo[1].mCount) return true;
            }
        }
        
        return false;
    }
    
    /**
     * Implemented by the caller; at most one of these methods fires per tap, and only while the
     * dialog still holds the listener.
     */
    public interface ISelectListener {
        void onSelect(FacePacketInfo gift);
        void onNoEnoughMoney(FacePacketInfo gift);
    }
}
