package com.drarario.daily.ui.home;

import com.android.volley.VolleyError;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.xiaozu.R;

import sg.bigo.common.al;

/**
 * Receives the result of the report request for one ReportFragment and turns it into a toast.
 */
final class ReportFragment$4 implements ApiListener {
    final ReportFragment fragment;

    ReportFragment$4(ReportFragment fragment) {
        this.fragment = fragment;
    }

    private void handleReportResult(BooleanResult result) {
        // Skips all UI work once the view is gone or the fragment is detached, since getString and
        // onBackClicked need an attached fragment.
        if (!fragment.viewCreated) {
            return;
        }
        if (!fragment.isAdded()) {
            return;
        }
        // A null result counts as failure.
        if (result != null && result.result()) {
            al.a(fragment.getString(R.string.s_like_report_succ), 0);
            fragment.onBackClicked();
        } else {
            al.a(fragment.getString(R.string.s_like_report_fail), 0);
        }
    }

    @Override
    public final void onResponse(Object obj) {
        BooleanResult booleanresult = (BooleanResult) obj;
        if (!fragment.viewCreated) {
            return;
        }
        if (!fragment.isAdded()) {
            return;
        }
        // Only a non-null true result closes the screen; anything else keeps it open with a
        // failure toast.
        if (booleanresult != null && booleanresult.result()) {
            al.a(fragment.getString(R.string.s_like_report_succ), 0);
            fragment.onBackClicked();
        } else {
            al.a(fragment.getString(R.string.s_like_report_fail), 0);
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (!fragment.viewCreated) {
            return;
        }
        if (!fragment.isAdded()) {
            return;
        }
        al.a(fragment.getString(R.string.s_like_report_fail), 0);
    }
}
