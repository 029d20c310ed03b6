/*
 * Shows a header with a horizontal strip of recently played games, and hides itself when there are
 * none. load asks InteractionManager for the played games, stores the result with setGames, then
 * calls buildView. buildView recreates the strip with a new H5GameAdapter and registers
 * mOperateChangeListener. That listener then pushes later game lists into the current adapter
 * until releaseView removes the views, unregisters the listener and drops the adapter.
 */
package com.drarario.daily.ui.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.H5Game;
import com.drarario.daily.api.model.H5Games;
import com.drarario.daily.api.model.H5GamesResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class H5GameHeaderView extends LinearLayout implements HeaderView {

    private final static String TAG = H5GameHeaderView.class.getSimpleName();

    public interface OnHeaderTopViewClickListener {

        void onTopViewClick(View view, H5Game game);
    }

    private OnHeaderTopViewClickListener onHeaderTopViewClickListener;

    private H5Games mGames;

    private H5GameAdapter mPostAdapter;

    public H5GameHeaderView(Context context) {
        this(context, null);
    }

    public H5GameHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The header starts empty and hidden until buildView runs.
     */
    protected void initView() {
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        setVisibility(View.GONE);
    }

    private void addChildViewTo(View child) {
        addView(child);
    }

    public void setGames(H5Games posts) {
        mGames = posts;
    }

    @Override
    public void releaseView() {
        removeAllViews();
        InteractionManager.getInstance().removeListener(mOperateChangeListener);
        if (mPostAdapter != null) {
            mPostAdapter = null;
        }
    }

    @Override
    public void buildView() {
        // Visibility follows the stored games. The strip is still built when there are none, so a
        // later onH5GamesLoaded call can fill it and make the header visible.
        if (mGames == null || mGames.isEmpty()) {
            removeAllViews();
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        removeAllViews();
        View header = LayoutInflater.from(getContext()).inflate(R.layout.view_header_recent_game, null);
        RecyclerView recyclerView = header.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        mPostAdapter = new H5GameAdapter(getContext());
        // The data is set before setAdapter, so the first layout already sees it and no notify
        // call is needed here.
        mPostAdapter.replaceGames(mGames);
        recyclerView.setAdapter(mPostAdapter);
        addChildViewTo(header);
        // Each buildView call adds the listener again; releaseView is the only place here that
        // removes it.
        InteractionManager.getInstance().addListener(mOperateChangeListener);
    }

    @Override
    public void load(HeaderParam params) {
        // The params argument is not read. Both success and failure end in buildView, so the
        // header always reflects the latest fetch.
        InteractionManager.getInstance().fetchPlayedH5Games(new ApiListener<H5GamesResult>() {
            @Override
            public void onResponse(H5GamesResult data) {
                // Cleared first so that a response without h5Games hides the header. An error
                // response does the same, giving mGames == null and visibility GONE.
                setGames(null);
                if (data != null && data.h5Games != null) {
                    setGames(data.h5Games);
                }

                buildView();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                setGames(null);
                buildView();
            }
        });
    }

    public void setHeaderTopViewClickListener(OnHeaderTopViewClickListener listener) {
        onHeaderTopViewClickListener = listener;
    }

    /**
     * Acts only while an adapter exists, that is after buildView and before releaseView. It has to
     * call notifyDataSetChanged itself because replaceGames does not notify.
     */
    private InteractionManager.InteractionListenerAdapter mOperateChangeListener = new InteractionManager.InteractionListenerAdapter() {
        @Override
        public void onH5GamesLoaded(H5Games gameList) {
            if (mPostAdapter != null) {
                setVisibility(gameList == null || gameList.isEmpty() ? View.GONE : View.VISIBLE);
                String str = gameList == null ? "NULL" : gameList.toString();
                Logger.verbose(TAG, "onRecentH5GameUpdate, gamelist = " + str);
                mPostAdapter.replaceGames(gameList);
                mPostAdapter.notifyDataSetChanged();
            }
        }
    };
}
