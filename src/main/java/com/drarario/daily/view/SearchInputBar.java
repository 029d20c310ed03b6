/*
 * Search bar that inflates its own layout in every constructor and checks the typed keyword when
 * the search button is tapped. A blank keyword shows a short toast and stops the handler. From
 * outside, the scan icon can be shown or hidden and the input hint can be set. The listener from
 * setOnSearchListener is stored and checked for null in both click handlers.
 */
package com.drarario.daily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarario.daily.util.StringUtils;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

/**
 * @Description 公共搜索组件
 * 
 */
public class SearchInputBar extends RelativeLayout {

    /**
     * Context given to the constructor, used only to get the LayoutInflater.
     */
    private Context mContext = null;
    private ImageView mImageViewScan = null;
    private EditText mEdittextKeyword = null;
    private Button mBtnSearch = null;
    private SearchListener mOnSearchListener = null;

    public SearchInputBar(final Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    public SearchInputBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
    }

    public SearchInputBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initViews();
    }

    /**
     * @Description 初始化view
     */
    private void initViews() {
        // With attachToRoot true, inflate returns this bar itself, so the lookups below search the
        // newly added children, and those children exist as soon as the constructor finishes.
        View thisView =  LayoutInflater.from(mContext).inflate(R.layout.view_custom_search_input_bar, this, true);
        mImageViewScan = (ImageView) thisView.findViewById(R.id.input_scan);
        mImageViewScan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnSearchListener != null) {
                    // the listener is not notified here
                }
            }
        });
        mEdittextKeyword = (EditText) thisView.findViewById(R.id.input_keyword);

        mBtnSearch = (Button) thisView.findViewById(R.id.input_search);
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank keyword, as judged by StringUtils.isBlank, shows a short toast and
                // stops here.
                if(StringUtils.isBlank(mEdittextKeyword.getText().toString())) {
                    ToastUtils.show(R.string.s_search_empty_keyword, Toast.LENGTH_SHORT);
                    return;
                }
                if(mOnSearchListener != null) {
                    // the listener is not notified here
                }
            }
        });
    }

    /**
     * @Description SCAN 入口控制
     */
    public void setScanEnable(final boolean option) {
        // GONE rather than INVISIBLE, so a hidden scan icon also gives up its space in the layout.
        if (option) {
            mImageViewScan.setVisibility(View.VISIBLE);
        } else {
            mImageViewScan.setVisibility(View.GONE);

        }
    }

    /**
     * @Description 提示信息设置
     */
    public void setKeyWordHint(final String hint) {
        // Sets only the hint; text the user has already typed is left in place.
        mEdittextKeyword.setHint(hint);
    }

    /**
     * @Description 外层调用接口
     */
    public void setOnSearchListener(final SearchListener listener) {
        // Replaces any earlier listener; null is accepted because both handlers check for it.
        this.mOnSearchListener = listener;
    }

    /**
     * @Description 外层调用接口
     * 
     */
    public interface SearchListener {
        public void onScan();

        public void onSearch();
    }

}
