/*
 * Shows a grid of pasters taken from the fragment arguments or from updatePasters, with a footer
 * view bound to the material package. onCreate copies the argument list into pasters, and
 * showPasters copies those entries into shownPasters, which the adapter holds by reference before
 * it is notified. On the camera-material path every paster is marked free up front. Otherwise
 * onResume reads a cached share-success flag and, the first time it is set, marks all pasters free
 * and redraws. Tapping a locked item starts a web-page share tagged "material_unlock", and tapping
 * a free item dispatches to the material UI.
 */
package com.drarario.daily.ui.material.paster;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.drarario.daily.BaseFragment;
import com.drarario.daily.FromSource;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.Paster;
import com.drarario.daily.api.model.Pasters;
import com.drarario.daily.api.model.PastersResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.ui.material.MaterialFromView;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.widget.GridViewWithHeaderAndFooter;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class PastersFragment extends BaseFragment {

    /**
     * The value under this key may be either a Pasters or an ArrayList of Paster; onCreate accepts
     * both.
     */
    public static final String PARAM_PASTERS = "param_pasters";
    public static final String PARAM_PASTER_SET_ID = "param_paster_set_id";
    public static final String PARAM_MATERIAL_PKG = "param_material_pkg";
    public static final String PARAM_IS_TEXT_PASTER = "param_is_text_paster";

    private static final String TAG = PastersFragment.class.getSimpleName();

    /**
     * The list the adapter actually holds; showPasters mutates it in place and then notifies, so
     * the adapter never needs a new reference.
     */
    private Pasters shownPasters = new Pasters();
    private GridViewWithHeaderAndFooter gridView;
    private PastersAdapter adapter;
    private boolean isTextPaster = false;
    private MaterialPackage materialPackage;
    private long pasterSetId = -1;
    /**
     * The source list from the arguments or updatePasters; shownPasters holds copies of its
     * entries, not this list.
     */
    private Pasters pasters = new Pasters();
    private boolean isFreeUser = false;
    /**
     * Makes the unlock-and-redraw in onResume run only once while the share flag stays set; it
     * stays false while the flag is unset, so a later resume can still unlock.
     */
    private boolean freeSynced = false;
    private boolean fromCameraMaterial = false;
    private MaterialFromView materialFromView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            isTextPaster = bundle.getBoolean(PARAM_IS_TEXT_PASTER);
            fromCameraMaterial = bundle.getBoolean("from_camera_material");

            // Any other Serializable type is ignored, and an exception while copying is only
            // logged, leaving pasters empty or partly filled.
            Serializable _pasters = bundle.getSerializable(PastersFragment.PARAM_PASTERS);
            if (_pasters != null) {
                try {
                    if (_pasters instanceof Pasters) {
                        pasters.addAll((Pasters) _pasters);
                    } else if (_pasters instanceof ArrayList) {
                        pasters.addAll((ArrayList<Paster>) _pasters);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
            // May be null when the key is absent; bindMaterialFooter passes it to the footer as it
            // is.
            materialPackage = (MaterialPackage) bundle.getSerializable(PastersFragment.PARAM_MATERIAL_PKG);
        }

        // Marks every paster free, so the grid shows no lock overlay and taps go straight to
        // dispatch instead of sharing.
        if (fromCameraMaterial) {
            Iterator<Paster> iterator = pasters.iterator();
            while (iterator.hasNext()) {
                Paster pkg = iterator.next();
                pkg.isFreeMaterial = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_pasters, null);
        loadStatusContainer = (LoadStatusContainer) view.findViewById(R.id.loadstatus);
        // The load status view stays hidden except on the camera-material path, where its retry
        // listener does nothing.
        loadStatusContainer.setVisibility(View.GONE);
        if (fromCameraMaterial) {
            loadStatusContainer.setVisibility(View.VISIBLE);
            loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
                @Override
                public void onRetry() {
                }
            });
        }
        gridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.gridview_pasters);

        // materialFromView must exist before bindMaterialFooter runs, because bindMaterialFooter binds the package
        // to it and sets the grid adapter.
        materialFromView = new MaterialFromView(context);

        // The footer is added before bindMaterialFooter sets the adapter on the grid.
        gridView.addFooterView(materialFromView);

        adapter = new PastersAdapter(context);

        if (fromCameraMaterial) {
            // Four columns here match the item view, which sizes itself to a quarter of the screen
            // width.
            gridView.setNumColumns(4);
        }

        // Until showPasters runs, the adapter has no list and getCount returns 0, so the grid
        // shows only the footer.
        bindMaterialFooter();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setTitle("贴纸");
        titleBar.hide();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!fromCameraMaterial) {//相机贴纸是免费的
            // isFreeUser also drives updatePasters; it keeps the last value read here and is false
            // before the first resume.
            isFreeUser = ConfigCache2.getInstance().isShareSuccessRefresh();
            if (isFreeUser) {
                if (!freeSynced) {
                    Iterator<Paster> iterator = pasters.iterator();
                    while (iterator.hasNext()) {
                        Paster pkg = iterator.next();
                        pkg.isFreeMaterial = isFreeUser;
                    }
                    // Passing true clears shownPasters before copying, so the redraw does not
                    // duplicate items.
                    showPasters(true, pasters);
                }
                freeSynced = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }

        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }

        if (isNotNull(gridView)) {
            gridView = null;
        }
        if (isNotNull(adapter)) {
            // The adapter drops its reference before shownPasters is cleared below, so a pending
            // redraw reads an empty count rather than a changing list.
            adapter.setPasters(null);
            adapter = null;
        }

        if (isNotNull(shownPasters)) {
            shownPasters.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment's own list lives until the fragment goes: a view made again without
        // onCreate shows it, and an onCreate after this copies its arguments into an empty list.
        if (isNotNull(pasters)) {
            pasters.clear();
        }
    }

    /**
     * This must be called after onCreateView, since bindMaterialFooter uses materialFromView and gridView.
     * It replaces the whole list; after a recorded share the new pasters are unlocked too.
     */
    public final void updatePasters(MaterialPackage p, Pasters d) {
        pasters.clear();
        pasters.addAll(d);
        // Only after a recorded share; otherwise the new pasters keep whatever free flags they
        // arrived with.
        if (isFreeUser) {
            showLoading();
        }
        materialPackage = p;

        // Rebinding also sets the adapter on the grid again, which makes the grid request its
        // views anew.
        bindMaterialFooter();
        showPasters(true, pasters);
    }

    /**
     * Sets each paster's free flag to isFreeUser; its one caller runs it only when that is true,
     * so in practice it unlocks them all.
     */
    private void showLoading() {
        Iterator<Paster> iterator = pasters.iterator();
        while (iterator.hasNext()) {
            Paster pkg = iterator.next();
            pkg.isFreeMaterial = isFreeUser;
        }
    }

    private void bindMaterialFooter() {
        materialFromView.setData(materialPackage);
        materialFromView.setOnUserOperatorListener(new MaterialFromView.OnUserOperatorListener() {
            @Override
            public void onUserOperate(String link) {
                // The footer callback can arrive after the fragment is detached; it is then
                // ignored, and so are blank links.
                if (attachActivity == null) {
                    return;
                }
                if (!StringUtils.isBlank(link)) {
                    UIHelper.openWebViewNavigation(getAttachActivity(), link, "");
                }
            }
        });
        gridView.setAdapter(adapter);
    }

    @Override
    public final void loadApiData() {
        // Shows the local list only; no request is made here.
        showPasters(true, pasters);
    }

    /////////////////////////////////// data detail api process///////////////////////////////////
    private void loadPasters(final boolean isShowProgress) {
        this.incrementPageIndex();

        ApiListener listener = new ApiListener() {
            @Override
            public void onResponse(Object result) {
                PastersResult pastersResult = (PastersResult) result;
                handleResult(pastersResult);
            }

            private void handleResult(PastersResult pastersResult) {
                if (!viewCreated) {
                    return;
                }

                loadStatusContainer.onSuccess();
                if (pastersResult != null && pastersResult.pasters != null) {
                    showPasters(isShowProgress, pastersResult.pasters);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }

                decrementPageIndex();
                Logger.error(TAG, "fail: " + error.toString());
            }
        };

        String s = UserManager.getInstance().getSession();
        RequestWrapper requst = new RequestWrapper<>("pasterlist", FromSource.getRequestConfiguration().getAppRequestFrom());
        requst.addParam("s", s);
        requst.addParam("set_id", pasterSetId);
        requst.addParam("t", requst.sign());
        requst.appendParamsToUrl();
        requst.setRequest(new GetRequest(requst.getUrl(), new PastersResult(), listener));
        requst.send();
    }

    /**
     * With isShowProgress true the shown list is replaced, otherwise appended: three shown plus
     * two passed with false gives five. A null list counts as empty, yet still marks success and
     * sets refresh flags with size 0.
     */
    private void showPasters(final boolean isShowProgress, final Pasters pasters) {
        Pasters _pasters = pasters;
        if (_pasters == null) {
            _pasters = new Pasters();
        }

        loadStatusContainer.onSuccess();
        setRefreshFlags(_pasters.size());
        if (isShowProgress) {
            shownPasters.clear();
        }
        shownPasters.addAll(_pasters);
        adapter.setPasters(shownPasters);
        adapter.notifyDataSetChanged();
    }

    final class PastersAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private Context context;
        private Pasters pasters;

        public PastersAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public final int getCount() {
            // Zero until setPasters gives a list, and again after onDestroyView sets it to null.
            return pasters == null ? 0 : pasters.size();
        }

        @Override
        public final Object getItem(int position) {
            return getPaster(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        private Paster getPaster(int position) {
            // Returns null for an empty or missing list; for any other list the position goes
            // straight to get.
            return (pasters == null || pasters.size() == 0) ? null : pasters.get(position);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled cells are reused, so the click listener below is replaced on every call
                // to act on the current paster.
                convertView = new PastersItemView(context);
            }

            final Paster paster = getPaster(position);
            PastersItemView itemView = (PastersItemView) convertView;
            itemView.setData(paster);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A global switch that turns off taps on every item.
                    if (!AppConfig.materialEnabled) {
                        return;
                    }

                    if (getAttachActivity() == null) {
                        return;
                    }

                    // A locked paster starts a share; on return, onResume reads the cached
                    // share-success flag and unlocks the list.
                    if (!paster.isFreeMaterial) {
                        ShareManager.getInstance().shareWebPage(getAttachActivity(), getResources().getString(R.string.s_emoticon_share_text),
                                getResources().getString(R.string.s_emoticon_share_summary),
                                paster.imageUrl, paster.downloadDrararioUrl, "material_unlock", true);
                    } else {
                        UIHelper.dispatchUIWithMaterial(attachActivity, paster, true);
                    }

                }
            });

            return convertView;
        }

        public final void setPasters(Pasters pasters) {
            this.pasters = pasters;
        }

    }
}
