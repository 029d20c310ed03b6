/*
 * Shows one emoticon category as a three-column staggered grid with paged loading. setTagData
 * picks the category and can start a fresh load. loadEmoticonData either builds the list from
 * local history for the recent category or requests one page from the server. setEmotionsData then
 * fills EmoticonAdapter, advances pageIndex and clears the swipe layout's loading state. Scrolling
 * to the bottom enters load-more, which appends the next page. Tapping a cell stores it in the
 * history cache before the registered EmoticonClickListener is told.
 */
package com.drarario.daily.comment.keyboard.userdef;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.model.Emoticon;
import com.drarario.daily.api.model.EmoticonCategory;
import com.drarario.daily.api.model.EmoticonResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.comment.keyboard.history.EmoticonHistory;
import com.drarario.daily.comment.keyboard.history.EmoticonHistoryCache;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.adapter.CellAdapter;
import com.drarario.daily.ui.adapter.CellHolder;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.xiaozu.R;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.ToastUtils;

public class EmoticonRecyclerView extends RelativeLayout implements OnLoadMoreListener, OnRefreshListener {
	
	private SwipeToLoadLayout mSwipeToLoadLayout;
	private EmoticonClickListener clickCallBack;

	/**
	 * Starts as an empty category, so loads and lock clicks before setTagData still have a
	 * non-null category.
	 */
	private EmoticonCategory emoticonCategory = new EmoticonCategory();
	private TextView recentCommentEmptyText;
	private RecyclerView recyclerView;
	private EmoticonAdapter gifListAdapter;
	private View lockView;
	private int resultCount = 0;
	/**
	 * Java runs field initializers after the superclass constructor, so getResources() already has
	 * a context here.
	 */
	private int dividerHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_recycler_padding_6px);
	ImageDisplayer2.DisplayOptions mDisplayConfig;

	{
		// One options object is shared by every cell; bindEmoticon sets its view and URL just
		// before each display call.
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.source = getClass().getSimpleName();
		options.placeholderRes = com.yy.huanju.R.drawable.ic_loading_post;
		options.errorRes = R.drawable.cover_default_170;
		options.noCache = true;
		mDisplayConfig = options;
	}

	public EmoticonRecyclerView(Context context) {
		super(context);
		init();
	}

	public EmoticonRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmoticonRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View emotionView = inflater.inflate(R.layout.view_emotion_apps, this);
		mSwipeToLoadLayout = (SwipeToLoadLayout) emotionView.findViewById(R.id.swipe_to_load_layout);
		mSwipeToLoadLayout.setOnRefreshListener(this);
		mSwipeToLoadLayout.setOnLoadMoreListener(this);
		// Pull-to-refresh stays off; only load-more at the bottom is used, so onRefresh is empty.
		mSwipeToLoadLayout.setRefreshEnabled(false);
		lockView = emotionView.findViewById(R.id.lock_view);
		  recentCommentEmptyText = (TextView) emotionView.findViewById(R.id.recent_comment_empty_text);
		lockView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickCallBack != null)
					clickCallBack.onLockClick(emoticonCategory);
			}
		});

		recyclerView = (RecyclerView) emotionView.findViewById(R.id.swipe_target);
		final StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
		// With gap handling off, span assignments are recomputed on each scroll-state change
		// instead.
		gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// 这里主要是为了避免 item 显示混乱 需要进行重新计算一下 item 的位置
				gridLayoutManager.invalidateSpanAssignments();
			}
		});
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Direction 1 means downward, so this fires only once the grid has stopped at its
				// bottom edge.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
					if (mSwipeToLoadLayout != null) mSwipeToLoadLayout.setLoadingMore(true);
				}

			}
		});

		gifListAdapter = new EmoticonAdapter(new ItemClickListener() {
			@Override
			public void onItemClick(Emoticon emoticon) {
				// Each tapped emoticon is written to the history cache, which is the data
				// loadRecentEmoticonData reads back.
				EmoticonHistoryCache historyCache = EmoticonHistoryCache.getInstance();
				if (historyCache != null) {
					EmoticonHistory history = EmoticonHistoryCache.fromEmoticon(emoticon);
					historyCache.saveHistory(history);
				}
				if (clickCallBack != null) clickCallBack.onEmoticonClick(emoticonCategory, emoticon);

			}
		});
		gifListAdapter.setHasStableIds(true);
		recyclerView.setAdapter(gifListAdapter);
	}

	public void setClickCallBack(EmoticonClickListener clickCallBack) {
		this.clickCallBack = clickCallBack;
	}

	/**
	 * With isInit true the page counter restarts at 1 and the adapter is cleared before the first
	 * page arrives. With false, only the category and lock overlay change.
	 */
	public void setTagData(EmoticonCategory category, boolean isInit) {
		if (category == null) return;
		emoticonCategory = category;
		if (isInit) {
			pageIndex = 1;
			loadEmoticonData(false);
		}
		// The lock overlay is refreshed on every call, even without a reload.
		lockView.setVisibility(emoticonCategory.islockStatus() ? VISIBLE : GONE);
	}

	public EmoticonCategory category() {
		return emoticonCategory;
	}

	@Override
	public void onRefresh() {
	}

	private int pageIndex = 1;

	@Override
	public void onLoadMore() {
		loadEmoticonData(true);
	}

	/**
	 * isLoadMore decides whether the response replaces the list (false) or is appended (true).
	 */
	private void loadEmoticonData(boolean isLoadMore) {
		if (emoticonCategory.id == EmoticonCategory.RECENT_ID) {
			loadRecentEmoticonData();
			return;
		}
		ApiListener listener = new ApiListener<EmoticonResult>() {
			@Override
			public void onResponse(EmoticonResult result) {
				// A null result or null data leaves the list as it is and only ends the
				// loading-more state.
				if (result != null && result.data != null) setEmotionsData(result.data, isLoadMore);
				else if (mSwipeToLoadLayout.isLoadingMore()) mSwipeToLoadLayout.setLoadingMore(false);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
                ToastUtils.show(error.getMessage(), Toast.LENGTH_SHORT);
                // Error responses also end loading-more, so the bottom indicator never stays
                // spinning.
                if (mSwipeToLoadLayout.isLoadingMore()) {
                    mSwipeToLoadLayout.setLoadingMore(false);
                }
			}
		};

		UserManager.getInstance();
		String session = UserManager.getSession();
		int categoryId = emoticonCategory.id;
		RequestWrapper request = new RequestWrapper<>(Method.GET, "emoticon/getemoticon",
				FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		// sign() is called only after the session, category, page and limit params are added; its
		// value is then added as t, and all params go into the GET URL.
		request.addParam("s", session);
		request.addParam("category", categoryId);
		request.addParam("page", pageIndex);
		request.addParam("limit", 20);
		request.addParam("t", request.sign());
		request.appendParamsToUrl();
		request.setRequest(new GetRequest(request.getUrl(), new EmoticonResult(), listener));
		request.send();
	}

	/**
	 * An empty or null page does not advance pageIndex, so a later load-more asks for the same
	 * page again.
	 */
	private void setEmotionsData(ArrayList<Emoticon> emoticons, boolean isLoadMore) {
		if (!isLoadMore) {
			gifListAdapter.clear();
		}
		if (emoticons != null && emoticons.size() > 0) {
			gifListAdapter.addAll(emoticons.toArray(new Emoticon[emoticons.size()]));
			gifListAdapter.setIfHasMore(false);
			resultCount += emoticons.size();
			pageIndex += 1;
		}
		// A load-more that brings nothing shows the all-loaded toast; a fresh load that brings
		// nothing just leaves the list cleared.
		if (isLoadMore && (emoticons == null || emoticons.isEmpty())) {
            ToastUtils.show("已经加载全部", Toast.LENGTH_SHORT);
		}

		if (mSwipeToLoadLayout.isLoadingMore()) {
			mSwipeToLoadLayout.setLoadingMore(false);
		}
	}

	/**
	 * The recent list comes from the local cache with no request and always replaces the adapter
	 * contents.
	 */
	public void loadRecentEmoticonData() {
		  ArrayList<Emoticon> emoticons = adapterEmoticonData();
          setEmotionsData(emoticons,false);
          // The empty-state text depends on resultCount, the running total of items added by
          // setEmotionsData.
          recentCommentEmptyText.setVisibility(resultCount > 0 ? GONE : VISIBLE);
	}

	private ArrayList<Emoticon> adapterEmoticonData() {
		ArrayList<Emoticon> emotions = new ArrayList<Emoticon>();
		EmoticonHistoryCache emoticonHistoryCache = EmoticonHistoryCache.getInstance();
		if (emoticonHistoryCache != null) {
            // A null list from the cache counts as empty. Only id, URL and size are copied into
            // each new Emoticon.
            List<EmoticonHistory> values = EmoticonHistoryCache.getRecent();
            int length = values != null ? values.size() : 0;
            for (int i = 0; i < length; i++) {
                Emoticon history = new Emoticon();
                history.id = values.get(i).emoticonId;
                history.url = values.get(i).emoticonImage;
                history.width = values.get(i).width;
                history.height = values.get(i).height;
                emotions.add(history);
            }
        }
		return emotions;
	}

	/**
	 * Passes a cell tap up to this view, so the adapter and cells need no reference to the outer
	 * listener.
	 */
	interface ItemClickListener {
		void onItemClick(Emoticon emoticon);
	}

	final class EmoticonAdapter extends CellAdapter<Emoticon> {
		private ItemClickListener clickListener;

		EmoticonAdapter(ItemClickListener clickListener) {
			this.clickListener = clickListener;
		}

		@Override
		public CellHolder<Emoticon> createCell(int viewType) {
			return new EmoticonCell(clickListener);
		}
	}

	final class EmoticonCell implements View.OnClickListener, CellHolder<Emoticon> {
		private View itemView;
		private SimpleDraweeView sampleImage;
		private ItemClickListener clickListener;

		public EmoticonCell(ItemClickListener clickListener) {
			this.clickListener = clickListener;
		}

		/**
		 * The emoticon is stored as the view's tag so that onClick reports whichever item is
		 * currently bound to this reused cell.
		 */
		private void bindEmoticon(Emoticon emoticon) {
			if (emoticon == null) return;
			itemView.setTag(emoticon);
			mDisplayConfig.view = sampleImage;
			ImageDisplayer2.display(mDisplayConfig.setUrl(emoticon.url));
			// Each column's width is the screen width minus two gaps, divided by three. For
			// example, a 1080 px screen with a 6 px gap gives (1080 - 12) / 3 = 356.
			int defaultSize = (ScreenUtil.getScreenWidth() - 2 * dividerHeight) / 3;

			// The height keeps the image's aspect ratio. For example, a 100 × 200 emoticon gives a
			// ratio of 2.0, so a 356 px column gets a 712 px cell.
			float ratio = (float) emoticon.height / emoticon.width;
			ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
			layoutParams.height = (int) (ratio * defaultSize);
			itemView.setLayoutParams(layoutParams);
		}

		@Override
		public int getCellResource() {
			return R.layout.emoticon_item_view;
		}

		@Override
		public void initialChildViews(View view) {
			this.itemView = view;
			sampleImage = (SimpleDraweeView) itemView.findViewById(R.id.sample_image);
			// Only the image itself takes clicks, not the whole item view.
			sampleImage.setOnClickListener(this);
		}

		@Override
		public void setData(Emoticon data, int pos) {
			bindEmoticon(data);
		}

		@Override
		public void onClick(View v) {
			Emoticon emoticon = (Emoticon) itemView.getTag();
			clickListener.onItemClick(emoticon);
		}
	}
}
