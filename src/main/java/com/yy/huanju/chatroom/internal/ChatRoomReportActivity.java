/*
 * Report screen for a chat room: the user picks one reason from a single-choice list and submits
 * it with HttpSdkProtocolUtil.reportChatRoom. The room id and owner uid come from the intent.
 * mSelectItem is shared by the list click handler, the adapter's check mark, the OK button state
 * and the request. A successful report shows a toast and closes the page; a failed one shows a
 * toast and stays open.
 */
package com.yy.huanju.chatroom.internal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.HttpSdkProtocolUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;

import sg.bigo.common.ToastUtils;

/** 举报页面 */
public class ChatRoomReportActivity extends BaseActivity {
    private static final String TAG = "ChatRoomReportActivity";

    public static final String EXTRA_CHATROOM_ID = "extra_chatroom_id";
    public static final String EXTRA_CHATROOM_NAME = "extra_chatroom_name";
    public static final String EXTRA_CHATROOM_OWNER_UID = "extra_reportee";

    private DefaultRightTopBar mTopBar;

    private long mReportChatRoomId;
    private String mReportChatRoomName;
    private int mReportee;

    private ListView mLvReport;
    private ReportChatRoomAdapter mAdapter;
    private Button mBtnOk;

    /**
     * Reason labels from R.array.complaint; their order sets the reason number that gets sent.
     */
    private String[] mListReport;
    /**
     * -1 means no row is chosen, which keeps the OK button disabled and blocks reportUser.
     */
    private int mSelectItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatroom_report);

        // -1 marks a missing room id or reportee, and reportUser sends nothing while either is -1.
        mReportChatRoomId = getIntent().getLongExtra(EXTRA_CHATROOM_ID, -1);
        mReportee = getIntent().getIntExtra(EXTRA_CHATROOM_OWNER_UID, -1);
        Log.i(TAG, "mReportChatRoomId = " + mReportChatRoomId);
        Log.i(TAG, "mReportee = " + mReportee);

        mTopBar = (DefaultRightTopBar)findViewById(R.id.tb_topbar);
        mTopBar.setTitle(getString(R.string.report_chatroom_title));
        mTopBar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);

        mSelectItem = -1;

        mLvReport = (ListView) findViewById(R.id.list_report);
        mListReport = getResources().getStringArray(R.array.complaint);
        mAdapter = new ReportChatRoomAdapter(this);
        mLvReport.setAdapter(mAdapter);
        mLvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redrawing the list moves the check mark to the tapped row, and then the OK
                // button is enabled.
                mSelectItem = position;
                mAdapter.notifyDataSetChanged();
                enableBtnOk();
            }

        });

        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportUser();
            }
        });

        // Called once here so the button starts disabled before any row is tapped.
        enableBtnOk();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void reportUser() {
        // If any of the three values is still -1, the tap is ignored without any message.
        if (mReportee != -1 && mSelectItem != -1 && mReportChatRoomId != -1) {
            HttpSdkProtocolUtil.reportChatRoom(ConfigLet.myUid(), "", mReportChatRoomId,
                    mReportee, mSelectItem + 1, new HttpSdkProtocolUtil.IHttpReportUserListener() {

                        @Override
                        public void onResult(boolean success, String msg) {
                            // Only success closes the page; on failure the selection stays so the
                            // user can submit again.
                            if (success) {
                                ToastUtils.show(R.string.report_chatroom_success, Toast.LENGTH_SHORT);
                                finish();
                            } else {
                                ToastUtils.show(R.string.report_chatroom_failed, Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    }
    private void enableBtnOk() {
        if (mSelectItem == -1) {
            mBtnOk.setEnabled(false);
        } else {
            mBtnOk.setEnabled(true);
        }
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
    }

    /**
     * The adapter reads mListReport and mSelectItem straight from the activity, so both must be
     * set before the list is attached, as onCreate does.
     */
    class ReportChatRoomAdapter extends BaseAdapter { 
        class ViewHolder {
            TextView mTvReportContent;
            ImageView mIvSelected;
        }

        private Context mContext;

        public ReportChatRoomAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mListReport.length;
        }

        @Override
        public Object getItem(int position) {
            return mListReport[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows inflate item_report_user and keep their views in a ViewHolder tag; recycled
            // rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report_user, parent, false);
                holder = new ViewHolder();
                holder.mTvReportContent = (TextView) convertView.findViewById(R.id.tv_report_content);
                holder.mIvSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String text = mListReport[position];

            holder.mTvReportContent.setText(text);

            // Visibility is set in both branches because a recycled row may still show the mark
            // from an earlier position.
            if (position == mSelectItem) {
                holder.mIvSelected.setVisibility(View.VISIBLE);
            } else {
                holder.mIvSelected.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
