/*
 * Shows a horizontal strip of material packages and reports a tapped package, with its position,
 * to a MaterialToolListener. setMaterialPackages sets the data and a new adapter together, and the
 * click handler reads the same MaterialPackages object. Because of this, a row's position picks
 * the package that row shows. open and close toggle visibility for the tool box.
 */
package com.drarario.daily.ui.camera.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarario.daily.api.model.MaterialPackage;
import com.drarario.daily.api.model.MaterialPackages;
import com.drarario.xiaozu.R;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

public class ProcessorMaterialToolBar extends RelativeLayout implements ProcessorToolBox.ToolVisibilityListener {

    private Context mContext;

    private HListView mProcessorToolMaterial;
    private MaterialPackageToolAdapter mAddOnAdapter;
    private MaterialPackages mAddOns;

    private MaterialToolListener mToolItemClickListener;

    public ProcessorMaterialToolBar(Context context) {
        super(context);
        mContext = context;
        this.initViews();
    }

    public ProcessorMaterialToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.initViews();
    }

    public ProcessorMaterialToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        this.initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.view_custom_camera_material_tool_bar, this, true);
        mProcessorToolMaterial = (HListView) rootView.findViewById(R.id.list_tools);

        mProcessorToolMaterial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void a(int position) {
                // The position indexes the same MaterialPackages the adapter was built from, so
                // setMaterialPackages has to run before rows can be tapped.
                MaterialPackage addOn = (MaterialPackage) mAddOns.get(position);

                if (mToolItemClickListener != null) {
                    mToolItemClickListener.onPackageSelected(position, addOn);
                }
            }
        });
    }

    /**
     * Replaces the stored packages and the adapter in one step, keeping the click lookup and the
     * displayed rows in step.
     */
    public void setMaterialPackages(MaterialPackages pkgs) {
        mAddOns = pkgs;
        mAddOnAdapter = new MaterialPackageToolAdapter(mContext, pkgs);
        mProcessorToolMaterial.setAdapter(mAddOnAdapter);
    }

    @Override
    public void open() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void close() {
        // INVISIBLE keeps the bar's layout space, unlike GONE.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the packages passed to setMaterialPackages, or null if it has not been called.
     */
    public MaterialPackages getFilters() {
        return mAddOns;
    }

    public MaterialPackageToolAdapter getFilterAdapter() {
        return mAddOnAdapter;
    }

    public interface MaterialToolListener {
        void onPackageSelected(int index, MaterialPackage addon);
    }

    public void setOnToolItemClickListener(MaterialToolListener listener) {
        mToolItemClickListener = listener;
    }

}
