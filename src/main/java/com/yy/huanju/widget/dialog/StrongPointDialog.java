/*
 * Lets the user pick text tags in a MultipleTextViewGroup, then confirm or cancel. It keeps two
 * lists. initializedData is the committed selection, set by setSelectedStrongPoint or by
 * confirming. selectResults is the latest selection the group reported through
 * onMultipleTVItemSelect. OK commits and reports selectResults, while Cancel reports the committed
 * list so the caller can restore it; both then dismiss.
 */
package com.yy.huanju.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.yy.huanju.R;
import com.yy.huanju.widget.textview.MultipleTextViewGroup;

import java.util.ArrayList;
import java.util.List;

public class StrongPointDialog extends Dialog implements View.OnClickListener, MultipleTextViewGroup.OnMultipleTVItemClickListener {

    private MultipleTextViewGroup mStrongPointGroup;
    // 存初始化的数据
    private List<String> initializedData = new ArrayList<String>();
    /**
     * Changes only through onMultipleTVItemSelect; it stays empty until the group first reports a
     * selection.
     */
    private List<String> selectResults = new ArrayList<String>();
    private OnStrongPointSelectedListener mListener;

    public StrongPointDialog (Context context){
        super(context, R.style.AlertDialog);
        setContentView(R.layout.layout_strong_point_dialog);
        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        mStrongPointGroup = (MultipleTextViewGroup) win.findViewById(R.id.main_rl);
        View btnOK = win.findViewById(R.id.btn_ok);
        View btnCancel = win.findViewById(R.id.btn_cancel);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        mStrongPointGroup.setOnMultipleTVItemClickListener(this);
    }

    public void setOnStrongPointSelectedListener(OnStrongPointSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Fills the group with textList and marks the entries in selectedList, without touching either
     * stored list.
     */
    public void setData (List<String> textList, List<String> selectedList) {
        mStrongPointGroup.setTextViews(textList, selectedList);
    }

    /**
     * 初始化被选中的特长
     * @param selected
     */
    public void setSelectedStrongPoint(List<String> selected) {
        // Copies the entries, so later changes to the caller's list do not alter the committed
        // selection; selectResults is not updated here.
        initializedData.clear();
        initializedData.addAll(selected);
        mStrongPointGroup.setSelectedStrongPoint(selected);
    }

    @Override
    public void onMultipleTVItemClick(View view, int position, boolean isChecked) {

    }

    @Override
    public void onMultipleTVItemSelect(List<String> strings) {
        // Cleared and refilled rather than replaced, so the list object given to the listener on
        // OK keeps reflecting later selections.
        selectResults.clear();
        selectResults.addAll(strings);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // initializedData is updated only inside this check; with no listener, OK just
                // dismisses.
                if (mListener != null) {
                    initializedData.clear();
                    initializedData.addAll(selectResults);
                    // The listener receives the selectResults list itself, not a copy.
                    mListener.onStrongPointSelect(selectResults);
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                if (mListener != null) {
                    // Reports the last committed list, from setSelectedStrongPoint or the last OK
                    // that had a listener.
                    mListener.onStrongPointSelectCancel(initializedData);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnStrongPointSelectedListener {
        void onStrongPointSelect(List<String> results);
        void onStrongPointSelectCancel(List<String> results);
    }
}
