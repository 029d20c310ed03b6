/*
 * Shows a horizontal strip of IntOption entries for text styling and reports a tapped entry, with
 * its position, to a TextToolListener. setAddons stores the list and builds the adapter from it,
 * and the click handler reads that same list. Because of this, a position always picks the option
 * its row shows. open and close toggle visibility for the tool box.
 */
package com.drarario.daily.ui.camera.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarario.daily.logic.camera.model.IntOption;
import com.drarario.xiaozu.R;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class ProcessorTextToolBar extends RelativeLayout implements ProcessorToolBox.ToolVisibilityListener {

    private Context mContext;

    private HListView mProcessorToolMaterial;
    private TextToolAdapter mAddOnAdapter;
    private List<IntOption> mAddOns;

    private TextToolListener mToolItemClickListener;

    public ProcessorTextToolBar(Context context) {
        super(context);
        mContext = context;
        this.initViews();
    }

    public ProcessorTextToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.initViews();
    }

    public ProcessorTextToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        this.initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.view_custom_camera_text_material_tool_bar, this, true);
        mProcessorToolMaterial = (HListView) rootView.findViewById(R.id.list_tools);

        mProcessorToolMaterial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void a(int position) {
                // Looks up the tapped option in the list passed to setAddons, so that method must
                // have run before rows are tapped.
                IntOption addOn = mAddOns.get(position);

                if (mToolItemClickListener != null) {
                    mToolItemClickListener.onAddonSelected(position, addOn);
                }
            }
        });
    }

    /**
     * Each call replaces the list and the adapter together, keeping lookups and displayed rows in
     * step.
     */
    public void setAddons(List<IntOption> addons) {
        mAddOns = addons;
        mAddOnAdapter = new TextToolAdapter(mContext, addons);
        mProcessorToolMaterial.setAdapter(mAddOnAdapter);
    }

    @Override
    public void open() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void close() {
        // INVISIBLE keeps the bar's layout space, so surrounding views do not shift.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the options passed to setAddons, or null before that call.
     */
    public List<IntOption> getFilters() {
        return mAddOns;
    }

    public TextToolAdapter getFilterAdapter() {
        return mAddOnAdapter;
    }

    /**
     * Receives the tapped position and the IntOption found at that position.
     */
    public interface TextToolListener {
        void onAddonSelected(int index, IntOption addon);
    }

    public void setOnToolItemClickListener(TextToolListener listener) {
        mToolItemClickListener = listener;
    }

}
