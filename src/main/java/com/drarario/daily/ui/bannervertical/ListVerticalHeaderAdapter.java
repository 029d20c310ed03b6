/*
 * Supplies the rows of a vertical banner list. Each row is a BannerVerticalItemView bound to the
 * shared payload and to one banner from the list given to setBanners. getView reuses recycled rows
 * through a ViewHolder kept in the view tag, and it rebinds the data and the click handler on
 * every call. It plays a flip animation when setAnimate(true) was called before the rows are
 * redrawn. A click turns the banner url into a link and dispatches it, with a camera
 * Configuration, to the Activity behind the clicked view.
 */
package com.drarario.daily.ui.bannervertical;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.util.Logger;

import java.util.ArrayList;

public final class ListVerticalHeaderAdapter extends BaseAdapter {
    private static final String TAG = "ListVerticalHeaderAdapter";

    private static final int VIEW_TYPE_COUNT = 1;

    private Context mContext;
    private HeaderParam mHeadParam;
    private BannersResult.BannerPayload mBannerData;
    /**
     * The list is held by reference, so the owner must call notifyDataSetChanged after calling
     * setBanners or changing the list.
     */
    private ArrayList<BannersResult.Banner> mBanners;
    /**
     * getView reads this package-visible flag on every bind, so while it is true every row that is
     * bound flips, not only new ones.
     */
    boolean mAnimate = false;

    public static final class ViewHolder {
        public BannerVerticalItemView itemView;
    }

    public ListVerticalHeaderAdapter(Context context, HeaderParam param) {
        this.mContext = context;
        this.mHeadParam = param;
    }

    public void setBanners(BannersResult.BannerPayload data, ArrayList<BannersResult.Banner> banners) {
        this.mBannerData = data;
        this.mBanners = banners;
    }

    public void setAnimate(boolean isAnimate) {
        mAnimate = isAnimate;
    }

    @Override

    public int getCount() {
        // A null list counts as empty, so no rows show before setBanners is called.
        if (this.mBanners == null) return 0;
        return this.mBanners.size();
    }

    @Override

    public Object getItem(int position) {
        return this.getBanner(position);
    }

    private BannersResult.Banner getBanner(int position) {
        // Returns null only for a null or empty list; otherwise position must be below getCount.
        if ((this.mBanners == null) || (this.mBanners.size() == 0)) return null;
        return this.mBanners.get(position);
    }

    @Override

    public long getItemId(int position) {
        // Row ids are positions, so an id does not follow its banner if the list is reordered.
        return position;
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;

        BannersResult.Banner bannerObj = this.getBanner(position);

        // There is only one view type, so any recycled view came from createItemView and carries a
        // ViewHolder tag, which makes both casts hold.
        if (view == null) {

            holder = new ViewHolder();
            view = this.createItemView();

            holder.itemView = (BannerVerticalItemView) view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.itemView.setData(mBannerData, bannerObj);

        // A new listener is set on every bind so that a recycled row never opens the banner it
        // showed before; the banner comes from the item view's callback.
        holder.itemView.setOnItemClickListener(new BannerVerticalItemView.OnItemClickListener() {

            @Override

            public void onItemClick(View v, BannersResult.Banner banner) {
                final String bannerUrl = banner.url;
                final String eventUrl = FsLinkDispatcher.buildOpenUrlLink(bannerUrl);
                Configuration config = PublishNotifier.getInstance()
                        .newConfigurationBuilder()
                        .setReleaseToTopicId(8L)
                        .setCameraFrom(0)
                        .setTargetUIBack(Configuration.UIMainFragment)
                        .build();

                // If the resolved context is not an Activity, the click is only logged and nothing
                // opens.
                final Context context = ViewUtils.getActivity(v.getContext());
                if (context instanceof Activity) {
                    FsLinkDispatcher.getInstance().dispatch((Activity) context,
                            eventUrl, null, config);
                } else {
                    Logger.debug(TAG, "onItemClicked:" + context);
                }

            }
        });
        // Turning rotationX from 180 to 0 over 700 ms swings each rebound row into place from
        // upside down.
        if (mAnimate) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView,"rotationX",180,0).setDuration(700);
            animator.start();
        }

        return view;
    }

    private View createItemView() {
        return new BannerVerticalItemView(mContext);
    }

    @Override

    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    private String getUIType() {
        return mHeadParam == null ? "" : mHeadParam.mUIType;
    }
}
