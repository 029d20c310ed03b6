/*
 * Lets the user report a post whose id arrives in the arguments under REPORT_POST_ID_ARG. The
 * content view offers a group of radio reasons plus a free-text box that is shown only for the
 * "other" choice, and the title bar's right-hand submit text sends the report. Submission takes
 * the checked radio button's label, or the typed text when the box is visible, and sends it with
 * the session and post id as a signed "complain" request. ReportResultListener receives the
 * outcome and, while the fragment is still shown, either toasts success and goes back or toasts
 * failure.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.drarario.daily.FromSource;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.view.inflate.header.HeadToolImageTextView;
import com.drarario.daily.view.inflate.header.HeaderToolbarRightText;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;
import com.android.volley.VolleyError;
import com.drarario.daily.api.request.ApiListener;

public class ReportFragment extends SlidingBackFragment {

    private long postId;

    public static final String REPORT_POST_ID_ARG = "param_report_post_id";
    private RadioGroup reportGroup;
    private EditText reportText;
    int reportType = 0;

    public static ReportFragment newInstance(Bundle bundle) {
        ReportFragment fragment = new ReportFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // getLong yields 0 when the bundle lacks the key; a fragment built with newInstance(null)
        // has no arguments and throws here.
        postId = getArguments().getLong(REPORT_POST_ID_ARG);
    }

    @Override
    public final void loadApiData() {
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        // Inflated with a null parent, so layout params on the layout's root element are not
        // resolved against the container.
        View root = layoutInflater.inflate(R.layout.fragment_report, null);
        reportGroup = (RadioGroup) root.findViewById(R.id.reportGroup);
        reportGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // The text box appears only while the "other" radio is checked; any other choice
                // sets it to GONE, so it takes no space and its text is ignored on submit.
                setReportTextVisible(R.id.radio_other == checkedId);
            }
        });
        reportText = (EditText) root.findViewById(R.id.report_text);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The custom header is set up only when a title bar exists; without one the screen has no
        // submit control at all.
        if (isNotNull(getTitleBar())) {
            HeaderToolbarRightText headerView = (HeaderToolbarRightText) LayoutInflater.from(getContext().getApplicationContext())
                    .inflate(R.layout.view_head_tool_image_text_view, null);
            headerView.leftVisibility(View.VISIBLE).rightVisibility(View.VISIBLE);
            headerView.leftClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    onBackClicked();
                }
            });
            headerView.rightText("提交").rightClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    // Submit runs refreshSettings, which validates the input and sends the report.
                    refreshSettings();
                }
            });
            headerView.titleText("举报文章问题").titleClickListener(null);
            getTitleBar().setUpHeadView((HeadToolImageTextView) headerView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setReportTextVisible(boolean visible) {
        reportText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the report content and sends it. The loop keeps the label of the first checked child
     * and casts every child of the group to RadioButton, so a child of another type would throw
     * ClassCastException. With nothing checked and the box hidden, content stays empty and is
     * still sent. When the box is visible, its text replaces the label, and an empty box shows a
     * prompt toast and returns before any request is made.
     */
    private void refreshSettings() {
        String content = "";
        int count = reportGroup.getChildCount();
        View v = null;
        for (int i = 0; i < count; i++) {
            v = reportGroup.getChildAt(i);
            if (((RadioButton) v).isChecked()) {
                content = ((RadioButton) v).getText().toString();
                break;
            }
        }
        if (reportText.getVisibility() == View.VISIBLE) {
            content = reportText.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show("请输入举报内容", Toast.LENGTH_SHORT);
                return;
            } else {
                hideKeyboard();
            }
        }
        UserManager.getInstance();
        String session = UserManager.getSession();
        ReportResultListener listener = new ReportResultListener(this);
        RequestWrapper request = new RequestWrapper<>(1, "complain", FromSource.getRequestConfiguration().getAppRequestFrom());
        request.addParam("s", session);
        request.addParam("post_id", postId);
        request.addParam("content", content);
        // The signature is computed only after s, post_id and content are in place, and is then
        // added as the t parameter.
        request.addParam("t", request.sign());
        // The same listener object receives both the parsed BooleanResult and any VolleyError; the
        // retry policy comes from DailyApi.
        request.setRequest(DailyApi.applyDefaultRetryPolicy(new PostObjectRequest(request.getUrl(), request.params, new BooleanResult(), listener)));
        request.send();
    }

    /**
     * A static nested class holding an explicit fragment reference. Each callback first returns
     * silently when the fragment's view was never created or it is no longer added, because
     * getString and onBackClicked need an attached fragment.
     */
    static final class ReportResultListener implements ApiListener {
        final ReportFragment fragment;

        ReportResultListener(ReportFragment fragment) {
            this.fragment = fragment;
        }

        private void handleReportResult(BooleanResult result) {
            if (!fragment.viewCreated) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }
            if (result != null && result.result()) {
                ToastUtils.show(fragment.getString(R.string.s_like_report_succ), Toast.LENGTH_SHORT);
                fragment.onBackClicked();
            } else {
                ToastUtils.show(fragment.getString(R.string.s_like_report_fail), Toast.LENGTH_SHORT);
            }
        }

        @Override
        public final void onResponse(Object obj) {
            // A null response counts as failure, the same as a result() of false.
            BooleanResult booleanresult = (BooleanResult) obj;
            if (!fragment.viewCreated) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }
            if (booleanresult != null && booleanresult.result()) {
                ToastUtils.show(fragment.getString(R.string.s_like_report_succ), Toast.LENGTH_SHORT);
                // On success the screen closes the same way the header's back button does.
                fragment.onBackClicked();
            } else {
                ToastUtils.show(fragment.getString(R.string.s_like_report_fail), Toast.LENGTH_SHORT);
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
            // Any network or parse error ends in the failure toast, provided the fragment is still
            // shown.
            ToastUtils.show(fragment.getString(R.string.s_like_report_fail), Toast.LENGTH_SHORT);
        }
    }
}
