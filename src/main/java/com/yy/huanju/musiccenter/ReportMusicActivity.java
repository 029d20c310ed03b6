/*
 * Shows a list of report reasons read from a string array, lets the user pick one, and reports the
 * music whose id arrives in the launching Intent under EXTRA_REPORT. The chosen row is held in
 * mSelectItem, where -1 means nothing is chosen. Three parts read that field: the row click
 * handler, the adapter that draws the check mark, and enableBtnOk, which keeps the OK button
 * disabled until a row is picked. On OK the reason is sent together with the user's own uid. A
 * successful result shows a toast and closes the screen, and a failure shows a toast and stays
 * open so the user can retry.
 */
package com.yy.huanju.musiccenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.HttpSdkProtocolUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;

import sg.bigo.common.ToastUtils;

public class ReportMusicActivity extends BaseActivity {

    private static final String TAG = "ReportMusicActivity";

    public static final String EXTRA_REPORT = "extra_report";

    private DefaultRightTopBar mTopBar;

    private ReportMusicAdapter mAdapter;

    private ListView mLvReport;

    private String[] mListReport;

    /**
     * Position of the chosen row in mListReport, or -1 while nothing is chosen; the adapter and
     * enableBtnOk compare against it directly.
     */
    private int mSelectItem;

    private Button mBtnOk;

    /**
     * Music id read from the EXTRA_REPORT extra; it falls back to 0 when the extra is absent, and
     * reportMusic then sends nothing.
     */
    private long mMusicId;

    @Override
    public void onKickOut(int resCode, int loginType, String reason) {
        super.onKickOut(resCode, loginType, reason);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report_music);
        handleIntent();

        mTopBar = (DefaultRightTopBar)findViewById(R.id.music_report_topbar);
        mTopBar.setTitle(getString(R.string.privacy_setting_blacklist_report_abuse_title));
        mTopBar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);

        // Must be set before enableBtnOk runs at the end of onCreate, so the button starts
        // disabled.
        mSelectItem = -1;

        mLvReport = (ListView)findViewById(R.id.list_report);
        mListReport = getResources().getStringArray(R.array.music_report);
        mAdapter = new ReportMusicAdapter(getApplicationContext());
        mLvReport.setAdapter(mAdapter);
        mLvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mSelectItem = position;
                // Redraws every visible row, so the previously marked row hides its icon and the
                // tapped row shows it.
                mAdapter.notifyDataSetChanged();

                enableBtnOk();
            }
        });

        mBtnOk = (Button)findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportMusic();
            }
        });

        // Runs after mBtnOk is looked up, because enableBtnOk dereferences it.
        enableBtnOk();
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        // Reads the music id from the Intent again.
        handleIntent();

        mTopBar.setShowConnectionEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        mMusicId = intent.getLongExtra(EXTRA_REPORT, 0);
    }

    private void reportMusic() {
        // With no row chosen or no music id the click does nothing and gives no feedback.
        if (mSelectItem != -1 && mMusicId != 0) {
            // The reason code is the row position plus one, so the first row is sent as 1 and the
            // third as 3.
            HttpSdkProtocolUtil.reportMusic(mMusicId, ConfigLet.myUid(), mSelectItem+1, new HttpSdkProtocolUtil.IHttpReportUserListener() {
                @Override
                public void onResult(boolean isSuccess, String msg) {
                    if (isSuccess) {
                        ToastUtils.show(R.string.report_music_success, 0);
                        // Only a successful report closes the screen.
                        finish();
                    } else {
                        ToastUtils.show(R.string.report_music_failed, 0);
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

    /**
     * An inner class, so it reads mListReport and mSelectItem straight from the activity instead
     * of holding its own copy.
     */
    class ReportMusicAdapter extends BaseAdapter {

        private Context mContext;

        public ReportMusicAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mListReport.length;
        }

        @Override
        public Object getItem(int i) {
            return mListReport[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;

            // Inflates a row and its holder only when no recycled view is offered; otherwise it
            // reuses the holder stored in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report_user, viewGroup, false);
                holder = new ViewHolder();
                holder.mTvReportContent = (TextView)convertView.findViewById(R.id.tv_report_content);
                holder.mIvSelected = (ImageView)convertView.findViewById(R.id.iv_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.mTvReportContent.setText(mListReport[i]);
            // Both branches are needed, because a recycled row may still show the mark from the
            // row it displayed earlier.
            if (i == mSelectItem) {
                holder.mIvSelected.setVisibility(View.VISIBLE);
            } else {
                holder.mIvSelected.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView mTvReportContent;
            ImageView mIvSelected;
        }
    }

}
