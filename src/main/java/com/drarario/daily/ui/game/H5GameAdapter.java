/*
 * Supplies a RecyclerView with rows for the H5Game entries held in one H5Games list. Every row is
 * an H5GameHeaderItemView wrapped in a GameViewHolder. Binding fills the row and attaches a click
 * handler that opens the game's link through FsLinkDispatcher and then reports the play to
 * InteractionManager. replaceGames clears the list and copies the new entries into it without
 * notifying the RecyclerView, so the caller either sets the data before attaching the adapter or
 * calls notifyDataSetChanged afterwards.
 */
package com.drarario.daily.ui.game;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.H5Game;
import com.drarario.daily.api.model.H5Games;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.util.Logger;

public class H5GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = H5GameAdapter.class.getSimpleName();

    /**
     * Starts empty and is never reassigned here. replaceGames refills this same instance, which is
     * also the object the synchronized blocks lock on.
     */
    private H5Games games = new H5Games();
    private LayoutInflater inflater = null;

    /**
     * The only view type. It is returned for every position, and onCreateViewHolder builds the
     * same row whatever type it receives.
     */
    private static final int VIEW_TYPE = 2;

    private Context context;
    private H5GameAdapterListener listener;

    public H5GameAdapter(Context context) {
        Logger.verbose(TAG, "TransformAdapter: " + this.getClass().getName());

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.games.clear();
    }

    private int getGameCount() {
        if (games == null) {
            return 0;
        }
        return games.size();
    }

    /**
     * Returns null only when the list is empty. Any other position goes straight to games.get
     * without a range check.
     */
    private H5Game getGame(int position) {
        Logger.verbose(TAG, "getItem pos " + position);
        if (games == null || games.size() == 0) {
            return null;
        }
        return games.get(position);
    }

    private RecyclerView.ViewHolder createViewHolder(int viewType) {
        return new GameViewHolder(createHeaderItemView());
    }

    /**
     * Binds a row the same way onBindViewHolder does, using getGame for the lookup.
     */
    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
        GameViewHolder gameHolder = (GameViewHolder) holder;
        H5Game game = getGame(position);
        try {
            if (gameHolder != null && gameHolder.gameItemView != null) {
                gameHolder.gameItemView.setData(game);
                gameHolder.gameItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (game != null) {
                            // The row's context is cast to Activity, so rows must be created with
                            // an Activity context for the click to reach openGame.
                            openGame((Activity) gameHolder.gameItemView.getContext(), game);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when activity is null. Otherwise it dispatches the game's link first and then
     * records the play, so both happen on each click.
     */
    private static void openGame(Activity activity, H5Game game) {
        if (activity != null) {
            FsLinkDispatcher.getInstance().dispatch(activity, game.link, null, null);
            InteractionManager.getInstance().playH5Game(game, null);
        }
    }

    private View createItemView() {
        return createHeaderItemView();
    }

    private View createHeaderItemView() {
        return new H5GameHeaderItemView(context);
    }

    /**
     * Clears first, so a null or empty list leaves the adapter with zero items. For example,
     * passing three games gives getItemCount() == 3 once the RecyclerView is notified.
     */
    public final void replaceGames(H5Games list) {
        Logger.verbose(TAG, "addToBeforeFlush");
        if (games != null) {
            games.clear();
        }
        if (list != null && !list.isEmpty()) {
            Logger.verbose(TAG, "addToTail");
            if (games != null) {
                synchronized (games) {
                    if (list != null && !list.isEmpty()) {
                        games.addAll(list);
                    }
                }
            }
        }
    }

    private void addGames(H5Games list) {
        Logger.verbose(TAG, "addToTail");
        if (games != null) {
            synchronized (games) {
                if (list != null && !list.isEmpty()) {
                    games.addAll(list);
                }
            }
        }
    }

    /**
     * Notifies only when something was actually removed, so clearing an already empty adapter
     * causes no redraw.
     */
    private void clearGames() {
        if (hasGames()) {
            games.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Positions outside 0..size-1 are ignored silently, and no notification is sent for a removal.
     */
    private void removeGame(int position) {
        if (position >= 0 && position < games.size()) {
            games.remove(position);
        }
    }

    private boolean hasGames() {
        return games != null && !games.isEmpty();
    }

    private void clearGamesIfAny() {
        if (hasGames()) {
            games.clear();
            notifyDataSetChanged();
        }
    }

    private void setListener(H5GameAdapterListener listener) {
        this.listener = listener;
    }

    public interface H5GameAdapterListener {

        public void onRefresh();

        public void onEmpty();
    }

    @Override
    public int getItemCount() {
        if (games == null) {
            return 0;
        }
        return games.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets a new H5GameHeaderItemView built with the adapter's context, which is
        // the context the click handler later casts to Activity.
        return new GameViewHolder(new H5GameHeaderItemView(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
        GameViewHolder gameHolder = (GameViewHolder) holder;
        Logger.verbose(TAG, "getItem pos " + position);
        // Null only for an empty list. setData(null) then leaves the row showing whatever it held
        // before.
        H5Game game = games == null || games.size() == 0 ? null : games.get(position);
        try {
            if (gameHolder != null && gameHolder.gameItemView != null) {
                gameHolder.gameItemView.setData(game);
                // A new listener is attached on every bind and captures this position's game. This
                // replaces the listener left by the row's previous use when it is recycled.
                gameHolder.gameItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (game != null) {
                            openGame((Activity) gameHolder.gameItemView.getContext(), game);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // An exception while binding is printed and swallowed, so the row keeps its earlier
            // content instead of crashing the list.
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes whenever items before it are removed
        // or inserted.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE;
    }

    /**
     * Expects its view to be an H5GameHeaderItemView, because the cast fails for any other type. A
     * null view leaves gameItemView null, and binding checks for that before using it.
     */
    public static final class GameViewHolder extends RecyclerView.ViewHolder {
        public H5GameHeaderItemView gameItemView;

        public GameViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                this.gameItemView = (H5GameHeaderItemView) itemView;
            }
        }
    }
}
