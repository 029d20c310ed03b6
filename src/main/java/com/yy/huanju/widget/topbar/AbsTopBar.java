/*
 * A base top bar that inflates a shared frame with a child container for subclass content and,
 * when enabled, shows a banner with the network and linkd connection state. Subclasses fill the
 * container in inflateChild, which the constructor reaches through initSubView.
 * setShowConnectionEnabled(true) registers for network and linkd callbacks. Each callback hides
 * the banner and reschedules a single refresh 8 seconds later on the main looper, so brief changes
 * are not shown. refreshConnectionView then picks a banner state, and the banner is inflated
 * lazily from a ViewStub on first use.
 */
package com.yy.huanju.widget.topbar;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.outlets.LbsLet;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYServiceUnboundException;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.util.Utils;

import sg.bigo.sdk.network.extra.NetworkReceiver;
import sg.bigo.svcapi.NetworkStateListener;
import sg.bigo.svcapi.linkd.LinkdConnListener;

public abstract class AbsTopBar extends RelativeLayout implements LinkdConnListener, NetworkStateListener {
    private static final String TAG = "AbsTopBar";
    /**
     * Delay in milliseconds between a connection event and the banner refresh; each new event
     * restarts the wait.
     */
    private static final int DELAY_SHOW_CONNECT_CHANGE_TIME = 8000;

    protected Context mContext;

    protected LinearLayout mChildLayout;
    protected View mNoConnectionView;
    protected boolean isConnectionViewInflated;
    protected TextView mConnectionText;
    protected ProgressBar mLinkdProgress;
    protected ImageView mArrow;

    /**
     * Bound to the main looper, so the delayed refresh runs on the UI thread whichever thread
     * posts it.
     */
    private Handler mUIHandler;

    /**
     * Gates refreshConnectionView. It is false by default, so the banner stays hidden until
     * setShowConnectionEnabled(true) is called.
     */
    protected boolean isEnableCheckNetwork;

    public AbsTopBar(Context context) {
        this(context, null);
        mContext = context;
    }

    public AbsTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public AbsTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mUIHandler = new Handler(Looper.getMainLooper());
        mContext = context;

        // This runs inside the superclass constructor chain, so a subclass's inflateChild executes
        // before that subclass's own field initializers and constructor body have run.
        initSubView();
    }

    protected void initSubView() {
        // Clears existing children so a second call does not stack a second frame.
        removeAllViews();
        // With attachToRoot true the result is this bar itself, so the lookup searches the whole
        // bar.
        View v = LayoutInflater.from(mContext).inflate(R.layout.topbar_abs, this, true);
        if (v != null) {
            mChildLayout = (LinearLayout) v.findViewById(R.id.layout_child);
        }
        inflateChild();
    }

    /**
     * Toggles only the child container; the connection banner is separate and keeps its own state.
     */
    public void showTopbar(boolean showTop) {
        if (showTop) {
            mChildLayout.setVisibility(VISIBLE);
        } else {
            mChildLayout.setVisibility(GONE);
        }
    }

    /**
     * set background of topbarView
     */
    public void setBackground(int bgColor) {
        setBackgroundColor(bgColor);
    }

    /**
     * setting of sub topbar must implement this method to fill contentview
     */
    public abstract void inflateChild();

    /**
     * hide Connection View with disconnection network
     */
    public void hideConnectionView() {
        // Inflates the banner on demand so the fields used below are non-null.
        inflateConnectionView();
        mNoConnectionView.setVisibility(View.GONE);
        mLinkdProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLinkdConnStat(int stat) {
        delayRefreshConnectionView();
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        delayRefreshConnectionView();
    }

    /**
     * Hides the banner at once, then cancels any pending refresh before posting a new one. A burst
     * of events therefore produces one refresh, 8000 ms after the last event.
     */
    private void delayRefreshConnectionView() {
        hideConnectionView();
        mUIHandler.removeCallbacks(mDelayRefreshConnectionViewRunnable);
        mUIHandler.postDelayed(mDelayRefreshConnectionViewRunnable, DELAY_SHOW_CONNECT_CHANGE_TIME);
    }

    public void refreshConnectionView() {
        if (!isEnableCheckNetwork) {
            return;
        }

        // Decision order: with no network, the no-network banner is shown. Otherwise connState 2
        // hides the banner, 1 shows connecting, a pending LBS connection also shows connecting,
        // and only after those checks is the disconnected banner shown.
        boolean isNetAvaiable = Utils.isNetworkAvailable(getContext());
        int connState = LinkdLet.connectState();
        boolean isLoading = false;

        try {
            // If the service is unbound, isLoading stays false and the decision continues as if
            // nothing were loading.
            isLoading = LbsLet.isConnecting();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

        if (isNetAvaiable) {
            if (connState == 2) {
                hideConnectionView();
            } else if (connState == 1) {
                showLinkdConnecting();
            } else if (isLoading) {
                // the loading state is still in loading.
                showLinkdConnecting();
            } else {
                showLinkdDisconnected();
            }
        } else {
            showNoNetwork();
        }
    }

    /**
     * Registers or unregisters both listeners and syncs the banner immediately; disabling hides
     * it.
     */
    public void setShowConnectionEnabled(boolean isShow) {
        isEnableCheckNetwork = isShow;
        if (isEnableCheckNetwork) {
            NetworkReceiver.getInstance().addListener(this);
            LinkdLet.addConnStatListener(this);
            refreshConnectionView();
        } else {
            NetworkReceiver.getInstance().removeListener(this);
            LinkdLet.removeConnStatListener(this);
            hideConnectionView();
        }
    }

    /**
     * set topbar content child viewVisibility
     */
    public void setShowMainContentChild(boolean showTop) {
        if (showTop) {
            mChildLayout.setVisibility(VISIBLE);
        } else {
            mChildLayout.setVisibility(GONE);
        }
    }

    /**
     * Shows the progress bar and keeps the arrow INVISIBLE so its space stays reserved. It also
     * clears the click handler, so tapping does nothing while connecting.
     */
    public void showLinkdConnecting() {
        inflateConnectionView();

        mNoConnectionView.setVisibility(View.VISIBLE);
        mLinkdProgress.setVisibility(View.VISIBLE);
        mArrow.setVisibility(View.INVISIBLE);
        mConnectionText.setText(R.string.linkd_connecting);
        mNoConnectionView.setOnClickListener(null);
    }

    public void showLinkdDisconnected() {
        inflateConnectionView();

        mNoConnectionView.setVisibility(View.VISIBLE);
        mLinkdProgress.setVisibility(View.GONE);
        mArrow.setVisibility(View.VISIBLE);
        mConnectionText.setText(R.string.linkd_disconnected);

        mNoConnectionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the reconnect reports success or failure, so repeated taps
                // cannot start overlapping reconnects.
                mNoConnectionView.setEnabled(false);
                // Requires the view's context to be a BaseActivity; any other context makes this
                // cast throw ClassCastException.
                BaseActivity activity = (BaseActivity) getContext();
                if(null != activity && !activity.isFinishing() && !activity.isFinished()){
                    activity.tryReconnectLinkd(new IResultListener() {
                        @Override
                        public void onOpSuccess() throws RemoteException {
                            mNoConnectionView.setEnabled(true);
                        }

                        @Override
                        public void onOpFailed(int i, String s) throws RemoteException {
                            mNoConnectionView.setEnabled(true);
                        }

                        @Override
                        public IBinder asBinder() {
                            return null;
                        }
                    });
                }
            }
        });
    }

    /**
     * Tapping this banner opens the system network settings through Utils.
     */
    public void showNoNetwork() {
        inflateConnectionView();
        mNoConnectionView.setVisibility(View.VISIBLE);
        mLinkdProgress.setVisibility(View.GONE);
        mConnectionText.setText(R.string.no_network_connection);
        mNoConnectionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openNetworkSetting(getContext());
            }
        });
    }

    /**
     * Unregisters both listeners and drops the pending refresh, so a detached bar is no longer
     * updated.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NetworkReceiver.getInstance().removeListener(this);
        LinkdLet.removeConnStatListener(this);
        mUIHandler.removeCallbacks(mDelayRefreshConnectionViewRunnable);
    }

    protected void inflateConnectionView() {
        // A ViewStub can be inflated only once and is replaced in the hierarchy, so the flag stops
        // later calls from looking it up again.
        if (isConnectionViewInflated) {
            return;
        }

        ViewStub vs = (ViewStub) findViewById(R.id.stub);
        vs.inflate();

        isConnectionViewInflated = true;

        mArrow = (ImageView) findViewById(R.id.arrow);
        mNoConnectionView = findViewById(R.id.view_no_connection);
        mConnectionText = (TextView) findViewById(R.id.tv_description);
        mLinkdProgress = (ProgressBar) findViewById(R.id.pb_linkd);
    }

    /**
     * A single shared instance, so removeCallbacks cancels exactly the refresh that is pending.
     */
    private Runnable mDelayRefreshConnectionViewRunnable = new Runnable() {
        @Override
        public void run() {
            refreshConnectionView();
        }
    };
}
