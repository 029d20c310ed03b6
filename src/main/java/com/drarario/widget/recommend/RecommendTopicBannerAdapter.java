/*
 * Shows a horizontal strip of small recommended-topic banners, one RecommendTopicItemView per
 * entry in the banners list. onCreateViewHolder wraps a fresh item view in a BannerViewHolder, and
 * onBindViewHolder fills it from the list and wires its click. Clicks go through
 * DebouncedClickListener to the OnBannerClickListener set by the owner, which receives the bound
 * banner and its position. setBanners changes the list without notifying, so the data has to be in
 * place before the adapter is attached, as RecommendTopicHeaderView does.
 */
package com.drarario.widget.recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.drarario.daily.api.model.RecommendTopicBanner;
import com.drarario.daily.logic.click.DebouncedClickListener;

import java.util.ArrayList;

/**
 * 推荐热门的小banner列表
 *
 */
public class RecommendTopicBannerAdapter extends Adapter<ViewHolder>{
	/**
	 * Every position reports this one view type, so createViewHolder ignores the viewType it is
	 * given.
	 */
	private static final int VIEW_TYPE_BANNER = 2;
	private static final String TAG = RecommendTopicBannerAdapter.class.getSimpleName();
	
	private Context context;
    /**
     * This class never reassigns the list, so the null checks below only matter if package code
     * replaces the field.
     */
    ArrayList<RecommendTopicBanner> banners = new ArrayList<RecommendTopicBanner>();
    OnBannerClickListener clickListener;
    
	public RecommendTopicBannerAdapter(Context context) {
	    this.context = context;
	    banners.clear();
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes whenever the list is reordered or shifted.
		return position;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createViewHolder(viewType);
	}
	
	@Override
	public int getItemViewType(int position) {
		return VIEW_TYPE_BANNER;
	}

	@Override
	public int getItemCount() {
		return getBannerCount();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		bindBanner(holder, position);
	}
	
	private ViewHolder createViewHolder(int viewType) {
		View itemView = createItemView();
		return new BannerViewHolder(itemView);
	}

	/**
	 * banner and position are final so the click listener keeps this bind's values; rebinding a
	 * recycled holder installs a new listener with the new values.
	 */
	private void bindBanner(ViewHolder holder, final int position) {
		BannerViewHolder bannerHolder = (BannerViewHolder) holder;
		final RecommendTopicBanner banner = getBanner(position);
		try {
			if (bannerHolder != null && bannerHolder.bannerView != null) {
				bannerHolder.bannerView.setData(banner);
				bannerHolder.bannerView.setOnClickListener(new DebouncedClickListener() {
					@Override
					public void onMultiClick(View v) {
						// With no listener set, a click is silently dropped.
						if (clickListener != null) {
							clickListener.onBannerClick(banner, position);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private View newItemView() {
		return createItemView();
	}

	private View createItemView() {
		return new RecommendTopicItemView(context);
	}

	private int getBannerCount() {
		return (banners == null) ? 0 : banners.size();
	}
	
	private RecommendTopicBanner getBanner(int position) {
		// Null comes back only for an empty list; otherwise position must be 0 to size-1, or get
		// throws IndexOutOfBoundsException.
		return (banners == null || banners.size() == 0) ? null : banners.get(position);
	}

	/**
	 * A null argument keeps the current banners, while any non-null list, even an empty one,
	 * clears them first; for example, passing an empty list leaves the adapter with zero items.
	 */
	public final void setBanners(ArrayList<RecommendTopicBanner> banners) {
		if (null != banners) {
			this.banners.clear();
		}
			
        if (null != banners && banners.size() > 0 && null != banners) {
			this.banners.addAll(banners);
		}
    }
    
    private void appendBanners(ArrayList<RecommendTopicBanner> banners) {
        if (null != banners) {
            this.banners.addAll(banners);
        }
    }

    private void clearBanners() {
        // Only a non-empty list is cleared and redrawn, so calling this on an empty adapter causes
        // no refresh.
        if (hasBanners()) {
            banners.clear();
            notifyDataSetChanged();
        }
    }

    private boolean hasBanners() {
		return banners != null && !banners.isEmpty();
	}

    private void resetBanners() {
        if (hasBanners()) {
            banners.clear();
            notifyDataSetChanged();
        }
    }

	public final void setClickListener(OnBannerClickListener onBannerClickListener) {
        this.clickListener = onBannerClickListener;
    }
	
	public interface OnBannerClickListener {
		public void onBannerClick(RecommendTopicBanner banner, int position);
	} 
	
	/**
	 * The constructor casts itemView, so createItemView must return a RecommendTopicItemView or a
	 * ClassCastException is thrown here.
	 */
	public static final class BannerViewHolder extends ViewHolder {

        public RecommendTopicItemView bannerView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                this.bannerView = (RecommendTopicItemView) itemView;
            }
        }

    }
}
