package com.yy.huanju.commonView.imagepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

/**
 * 选图页底部弹出的目录面板：上方半透明区域（点击收起）加目录列表。
 */
public class FolderLinearLayout extends LinearLayout {

    public final View mCancelLayout;
    public final ListView mListView;
    private final ImageFolderAdapter mAdapter;

    public FolderLinearLayout(Context context) {
        this(context, null);
    }

    public FolderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mCancelLayout = new View(context);
        mCancelLayout.setBackgroundColor(0x99000000);
        addView(mCancelLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mListView = new ListView(context);
        mListView.setBackgroundColor(0xFFFFFFFF);
        int maxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, maxHeight));
        mAdapter = new ImageFolderAdapter(context);
        mListView.setAdapter(mAdapter);
    }

    public void bindFolder(List<LocalMediaFolder> folders) {
        mAdapter.bindFolder(folders);
    }

    public void setOnItemClickListener(ImageFolderAdapter.OnItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }
}
