/*
 * A layout that inflates three tool bars (material packages, text addons and filters) plus a tab
 * bar, and opens one bar while closing the other two, based on the selected tab. A selection in
 * any bar is forwarded to a single ToolBoxItemClickListener, if one is set. The use* flags, all
 * true by default, must be set before installTools, which reads them to choose the tabs and load
 * each enabled bar's content. Material packages are shown from the offline set first, then
 * replaced by a list merged with recommended packages. The offline set is reloaded whenever a
 * material download finishes with data.
 */
package com.drarario.daily.ui.camera.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.MaterialPackages;
import com.drarario.daily.logic.camera.FilterManager;
import com.drarario.daily.logic.camera.MaterialPackageRepository;
import com.drarario.daily.logic.camera.model.IntOption;
import com.drarario.daily.logic.download.info.MaterialDownloadManager;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.xiaozu.R;


import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class ProcessorToolBox extends RelativeLayout {
    public final static int TOOL_TAB_INDEX_FILTER = 0;
    public final static int TOOL_TAB_INDEX_MATERIAL = 1;
    public final static int TOOL_TAB_INDEX_TEXT = 2;

    private static final String TAG = ProcessorToolBox.class.getSimpleName();
    private Context mContext = null;

    /**
     * Starts at -1 so that it matches no tab before the first selection. onTabSelected compares
     * against it to ignore a repeat click on the current tab.
     */
    public int mTabIndex = -1;

    private ProcessorMaterialToolBar mProcessorToolMaterial;
    private ProcessorTextToolBar mProcessorToolTextMaterial;
    private ProcessorFilterToolBar mProcessorToolFilter;
    private ProcessorTabBarView mProcessorToolBar;

    private boolean isUsingFilter = true;
    private boolean isUsingTextMaterial = true;
    private boolean isUsingMaterialPkg = true;

    private ToolBoxItemClickListener mToolBoxItemClickListener;

    public interface ToolVisibilityListener {
        void open();

        void close();
    }

    /**
     * Each bar's callback reads mToolBoxItemClickListener at click time. A listener set after
     * construction therefore still receives later clicks, and clicks made while it is null are
     * dropped.
     */
    public interface ToolBoxItemClickListener {
        void onMaterialPackageClick(int index, MaterialPackage pkg);

        void onFilterClick(int index, GPUImageFilter filter);

        void onTextMaterialClick(int index, IntOption value);

        void onTabChanged(int tabIndex);
    }

    public ProcessorToolBox(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public ProcessorToolBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public ProcessorToolBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_processor_tool_box, this, true);

        mProcessorToolMaterial = (ProcessorMaterialToolBar) findViewById(R.id.material_tools);
        mProcessorToolMaterial.setOnToolItemClickListener(new ProcessorMaterialToolBar.MaterialToolListener() {
            @Override
            public void onPackageSelected(int index, MaterialPackage pkg) {
                if (mToolBoxItemClickListener != null) {
                    mToolBoxItemClickListener.onMaterialPackageClick(index, pkg);
                }
            }
        });

        mProcessorToolTextMaterial = (ProcessorTextToolBar) findViewById(R.id.text_material_tools);
        mProcessorToolTextMaterial.setOnToolItemClickListener(new ProcessorTextToolBar.TextToolListener() {
            @Override
            public void onAddonSelected(int index, IntOption addon) {
                if (mToolBoxItemClickListener != null) {
                    mToolBoxItemClickListener.onTextMaterialClick(index, addon);
                }
            }
        });

        mProcessorToolFilter = (ProcessorFilterToolBar) findViewById(R.id.filter_tools);
        mProcessorToolFilter.setOnToolItemClickListener(new ProcessorFilterToolBar.FilterToolListener() {
            public void onScrollStopped() {
            }

            public void onFilterSelected(int index, GPUImageFilter filter) {
                if (mToolBoxItemClickListener != null) {
                    mToolBoxItemClickListener.onFilterClick(index, filter);
                }
            }
        });

        mProcessorToolBar = (ProcessorTabBarView) findViewById(R.id.material_tab_bar);
        mProcessorToolBar.setOnTabBarItemClickListener(new ProcessorTabBarView.TabBarListener() {
            @Override
            public void onTabSelected(int tabIndex) {
                // A repeat selection of the active tab returns early, so the bars are not opened
                // and closed again.
                if (tabIndex == mTabIndex)
                    return;
                mTabIndex = tabIndex;
                switchToolTab(tabIndex);
            }
        });

        // The starting tab is requested through the tab bar after its listener has been registered
        // above, so any selection callback that setCurrentTab makes reaches onTabSelected.
        showToolTab(TOOL_TAB_INDEX_MATERIAL);
    }

    private void switchToolTab(int tabIndex) {
        // mTabIndex is set here as well, for callers other than the tab listener. An unknown index
        // still updates mTabIndex but falls through to default, leaving every bar as it was.
        mTabIndex = tabIndex;
        switch (tabIndex) {
            case TOOL_TAB_INDEX_FILTER: {
                mProcessorToolFilter.open();
                mProcessorToolMaterial.close();
                mProcessorToolTextMaterial.close();
            }
            break;
            case TOOL_TAB_INDEX_MATERIAL: {
                mProcessorToolMaterial.open();
                mProcessorToolFilter.close();
                mProcessorToolTextMaterial.close();
            }
            break;
            case TOOL_TAB_INDEX_TEXT: {
                mProcessorToolTextMaterial.open();
                mProcessorToolFilter.close();
                mProcessorToolMaterial.close();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Goes through the tab bar rather than calling switchToolTab directly. Which bar is opened
     * therefore follows from the tab bar's selection callback.
     */
    public void showToolTab(int tabIndex) {
        mProcessorToolBar.setCurrentTab(tabIndex);
    }

    public void requestFilter() {
        mProcessorToolFilter.requestGPUImageFilter();
    }

    public void open() {
        setVisibility(View.VISIBLE);
    }

    public void close() {
        setVisibility(View.GONE);
    }

    /**
     * Returns this so the flags can be chained, for example
     * useFilter(false).useTextMaterial(false), before installTools.
     */
    public ProcessorToolBox useFilter(boolean usingFilter) {
        this.isUsingFilter = usingFilter;
        return this;
    }

    public ProcessorToolBox useTextMaterial(boolean usingTextMaterial) {
        this.isUsingTextMaterial = usingTextMaterial;
        return this;
    }

    public ProcessorToolBox useMaterialPackage(boolean usingMaterialPkg) {
        this.isUsingMaterialPkg = usingMaterialPkg;
        return this;
    }

    /**
     * Only tells the tab bar which tabs to offer. The bars' contents are loaded in installTools.
     */
    private void installTabs() {
        mProcessorToolBar.usingFilterTab(isUsingFilter);
        mProcessorToolBar.usingMaterialPackageTab(isUsingMaterialPkg);
        mProcessorToolBar.usingTextMaterialTab(isUsingTextMaterial);
    }

    public void installTools() {

        installTabs();

        if (isUsingFilter) {
            mProcessorToolFilter.setFilters(FilterManager.getInstance().getFilters(), null);
        }

        if (isUsingMaterialPkg) {
            // The material bar is filled from this callback, and
            // notifyOfflineMaterialPackagesOnComplete then chains on to the recommended-package
            // lookup.
            MaterialPackageRepository.getInstance().loadOfflinePackages(new MaterialPackageRepository.PackagesCallback() {
                @Override
                public void onLoaded(MaterialPackages offlinePackages) {
                    notifyOfflineMaterialPackagesOnComplete(offlinePackages);
                }
            });

            // Only a finished download with non-null data triggers a reload of the offline
            // packages and a fresh merge with the recommendations. Start, progress and failure
            // events are ignored.
            MaterialDownloadManager.getInstance().addListener(new MaterialDownloadManager.MaterialTaskListener() {
                @Override
                public void onStart(MaterialPackage taskData) {
                }

                @Override
                public void onProgress(MaterialPackage taskData, double offset) {
                }

                @Override
                public void onFinished(MaterialPackage taskData) {
                    if (taskData != null) {
                        MaterialPackageRepository.getInstance().loadOfflinePackages(new MaterialPackageRepository.PackagesCallback() {
                            @Override
                            public void onLoaded(MaterialPackages offlinePackages) {
                                notifyOfflineMaterialPackagesOnComplete(offlinePackages);
                            }
                        });
                    }
                }

                @Override
                public void onFailed(MaterialPackage taskData) {
                }

            });
        }

        if (isUsingTextMaterial) {
            MaterialPackageRepository repository = MaterialPackageRepository.getInstance();
            // the bubble addons are built once from the bundled drawables
            mProcessorToolTextMaterial.setAddons(repository.getBubbleItems());
        }
    }

    /**
     * The offline list is shown at once and is replaced by the merged list when recommended
     * packages arrive. If the recommended result is null or empty, setMaterialPackages is not
     * called again, so the offline list stays.
     */
    private void notifyOfflineMaterialPackagesOnComplete(final MaterialPackages offlinePackages) {
        mProcessorToolMaterial.setMaterialPackages(offlinePackages);
        MaterialPackageRepository repository = MaterialPackageRepository.getInstance();
        MaterialPackageRepository.PackagesCallback recommendCallback = new MaterialPackageRepository.PackagesCallback() {
            @Override
            public void onLoaded(MaterialPackages recommendPackages) {
                MaterialPackages allPackages = new MaterialPackages();
                allPackages.addAll(offlinePackages);
                if (recommendPackages != null && !recommendPackages.isEmpty()) {
                    for (MaterialPackage recommendPackage : recommendPackages) {
                        Logger.debug(TAG, "recommend id " + recommendPackage.idUK + " recommend title " + recommendPackage.title);
                        // Each comparison overwrites isContains, but the loop breaks on the first
                        // match, so a match anywhere leaves it true. A blank idUK on either side
                        // never matches, so a recommended package with a blank id is always added.
                        boolean isContains = false;
                        for (MaterialPackage offlinePackage : offlinePackages) {
                            Logger.debug(TAG, "offline id " + offlinePackage.idUK + " offline title " + offlinePackage.title);
                            if (!StringUtils.isBlank(recommendPackage.idUK) && !StringUtils.isBlank(offlinePackage.idUK)) {
                                isContains = recommendPackage.idUK.equalsIgnoreCase(offlinePackage.idUK);
                            }
                            if (isContains) {
                                break;
                            }
                        }
                        if (!isContains) {
                            // Changing the recommended package object itself is what makes
                            // MaterialPackageToolAdapter show the corner badge for it.
                            recommendPackage.isRecommendPackage = true;
                            // Each new package is inserted at index min(1, size): after the first
                            // entry, or at 0 when the list is empty. Later ones also go in at 1,
                            // so they end up in reverse order. For example, offline [A,B] with
                            // recommended [X,Y] gives [A,X,B] and then [A,Y,X,B].
                            allPackages.add(Math.min(1, allPackages.size()), recommendPackage);
                        }
                    }
                    mProcessorToolMaterial.setMaterialPackages(allPackages);
                }
            }
        };
        // cached recommend packages are used directly, otherwise the hot packages are requested
        repository.loadPackages(recommendCallback);
    }

    /**
     * This chain ends in setTabColorSelected, which only logs. It changes neither mTabIndex nor
     * which bar is open; showToolTab is the call that switches tabs.
     */
    public void setTab(int tabIndex) {
        setTabClicked(tabIndex);
    }

    private void setTabClicked(int tabIndex) {
        setTabSelected(tabIndex);
    }

    public void setTabSelected(int position) {
        setTabColorSelected(position);
    }

    private void setTabColorSelected(int position) {
        Logger.debug(TAG, "setTabColorSelected");
    }

    public void setOnToolBoxItemClickListener(ToolBoxItemClickListener l) {
        mToolBoxItemClickListener = l;
    }
}
