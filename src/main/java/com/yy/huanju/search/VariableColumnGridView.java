/*
 * Lays out adapter-supplied views in a GridLayout whose column count and column spans are chosen
 * from the item count, then places each item in the first free block of cells. Each rebuild runs
 * through changeAdapter: initSize picks the columns, spans and widths, and calculateChild gets the
 * views and records clamped spans in mItemList. calculatePosition then fills a boolean occupancy
 * matrix row by row, calculatePositionExact shrinks the column and row counts to what the placed
 * items use, and addItem applies sizes, specs and margins. mColumnNum and mRowNum are shared by
 * all these steps and change meaning along the way. A rebuild runs from setAdapter with a
 * non-empty adapter, from the adapter's data-change callback and from setSpanList.
 */
package com.yy.huanju.search;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import androidx.collection.SimpleArrayMap;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.OsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VariableColumnGridView extends GridLayout implements View.OnClickListener, AbsVariableColumnAdapter.OnDataChangedListener {
    private static final String TAG = "VariableColumnGridView";
    private int mColumnNum = 0;//列数(最大列数)
    private int mRowNum = 0;//行数(最大行数)
    private int mMarginParent = 0;
    private int mDivider = 0;
    private List<View> mViewList = new ArrayList<>();//存放子view
    /**
     * Keys are adapter positions; calculateChild reads it, and initSize clears or rewrites it on
     * every rebuild.
     */
    private SimpleArrayMap<Integer, VariableColumnSpan> mSpanMap = new SimpleArrayMap<>();//存放每个子view的要跨度集合
    private OnItemSelectedListener mOnItemSelectedListener;
    private AbsVariableColumnAdapter mAbsVariableColumnAdapter;
    private List<VariableColumnItem> mItemList = new ArrayList<>();//存放每个子view的内部的row和column
    private int mBaseWidth = 0;
    private int mBaseHeight = 0;
    private boolean mUseBaseWH = false;
    private int mStartColumn = 0;//开始遍历点的column
    private int mStartRow = 0;//开始遍历点row
    private int mMaginWidth = 0;
    private boolean[][] mMatrix;//存放行列是否已经占用
    /**
     * Width of the whole display from the system resources, read once; every computed item width
     * divides this, not the view's own measured width.
     */
    private final int SCREEN_WIDTH;
    /**
     * Width of one column unit for items in row 0 when base-size mode is off; an item spanning k
     * columns is k times this wide.
     */
    private int mCeilWidth;
    /**
     * Width of one column unit for items in rows below 0, in the same mode.
     */
    private int mFloorWidth;

    public VariableColumnGridView(Context context) {
        this(context, null);
    }

    public VariableColumnGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initSize overwrites the column count and the base-size switch read here on every
        // rebuild.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VariableColumnGridView);
        mDivider = a.getDimensionPixelOffset(R.styleable.VariableColumnGridView_divider_height, 0);
        mMarginParent = a.getDimensionPixelOffset(R.styleable.VariableColumnGridView_margin_parent, 0);
        mColumnNum = a.getInt(R.styleable.VariableColumnGridView_column_num, 0);
        mUseBaseWH = a.getBoolean(R.styleable.VariableColumnGridView_use_baseWH, false);
        mBaseWidth = a.getDimensionPixelSize(R.styleable.VariableColumnGridView_base_width, 0);
        mBaseHeight = a.getDimensionPixelSize(R.styleable.VariableColumnGridView_base_height, 0);
        a.recycle();
        SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * With a null adapter or zero items no rebuild runs here, so existing children stay until the
     * next rebuild.
     */
    public void setAdapter(AbsVariableColumnAdapter adapter) {
        mAbsVariableColumnAdapter = adapter;
        if (adapter == null) {
            return;
        }
        adapter.setDataChangedListener(this);
        if (adapter.getCount() > 0) {
            changeAdapter();
        }
    }

    /**
     * The steps must run in this order, since each reads what the previous one writes: spans, then
     * mItemList, then positions, then the exact counts that addItem uses for margins.
     */
    private void changeAdapter() {
        if (mAbsVariableColumnAdapter == null || mAbsVariableColumnAdapter.getCount() <= 0) {
            removeAllViews();
            return;
        }
        removeAllViews();
        initSize();
        calculateChild(); //获取每个子view的跨度值
        calculatePosition();//算出每个子view的位置(行列)
        calculatePositionExact();//精算出行列数.有多余空出来的位置.不加的.
        addItem();
    }

    /**
     * 按子view数量设置布局参数:
     * 少于5个时排成一行,每个等宽;
     * 否则分两组,前一组与后一组使用不同的列跨度与宽度
     */
    private void initSize() {
        int half;
        int count = mAbsVariableColumnAdapter.getCount();
        // Provisional value; calculatePosition sets the real row count before any child is added.
        setRowCount(count / 4);
        if (count < 5) {
            // Fewer than five items form one row: spans are cleared so each item takes one of
            // count columns, and base-size mode gives every cell the same size.
            mSpanMap.clear();
            setColumnNum(count);
            setUseBaseWH(true);
            setBaseHeight(OsUtil.dpToPx(90));
            // count is at least 1 here because changeAdapter returns on an empty adapter; e.g. 3
            // items, a 1080 px screen, no side margin and a 10 px divider give (1080 - 20) / 3 =
            // 353 px per cell.
            setBaseWidth((SCREEN_WIDTH - mMaginWidth * 2 - mDivider * (count - 1)) / count);
        } else {
            if (count < 8) {
                half = count / 2;
                // Five to seven items form two rows: the first half items fill row 0 and the other
                // horizontalHalf fill row 1, and half × horizontalHalf columns let both groups
                // fill a row. For 5 items: half 2, horizontalHalf 3, 6 columns, items 0-1 span 3
                // and items 2-4 span 2.
                int horizontalHalf = (count & 1) == 0 ? half : half + 1;
                setColumnNum(horizontalHalf * half);
                setUseBaseWH(false);
                // Each unit width subtracts the gaps in its own row; for 5 items with the values
                // above: ceil = 1070 / 6 = 178 (items 534 px) and floor = 1060 / 6 = 176 (items
                // 352 px).
                mCeilWidth = (SCREEN_WIDTH - mMaginWidth * 2 - (half - 1) * mDivider) / mColumnNum;
                mFloorWidth = (SCREEN_WIDTH - mMaginWidth * 2 - (horizontalHalf - 1) * mDivider) / mColumnNum;
                for (int i = 0; i < count; i++) {
                    if (i < half) {
                        addSpanItem(i, 1, horizontalHalf);
                    } else {
                        addSpanItem(i, 1, half);
                    }
                }
            } else {
                // From eight items, count % 4 items (4 when it divides evenly) fill row 0 with
                // span 4 in 4 × half columns, and the rest go four to a row with span half. E.g.
                // 10 items: half 2, 8 columns, items 0-1 span 4, items 2-9 span 2 in two rows of
                // four.
                half = count % 4;
                half = half == 0 ? 4 : half;
                setColumnNum(4 * half);
                setUseBaseWH(false);
                mCeilWidth = (SCREEN_WIDTH - mMaginWidth * 2 - (half - 1) * mDivider) / mColumnNum;
                mFloorWidth = (SCREEN_WIDTH - mMaginWidth * 2 - (4 - 1) * mDivider) / mColumnNum;
                for (int i = 0; i < count; i++) {
                    if (i < half) {
                        addSpanItem(i, 1, 4);
                    } else {
                        addSpanItem(i, 1, half);
                    }
                }
            }
        }

    }

    /**
     * Builds two parallel lists indexed by adapter position, the views and their span items;
     * positions with no span entry get a 1 × 1 item.
     */
    private void calculateChild() {
        mViewList.clear();
        mItemList.clear();
        for (int i = 0; i < mAbsVariableColumnAdapter.getCount(); i++) {
            View view = mAbsVariableColumnAdapter.getView(this, i, mAbsVariableColumnAdapter.getItem(i));//回调外部产生view
            mViewList.add(view);
            // Ids start at 1 and onClick subtracts 1 to get the position back; any id the adapter
            // set is replaced.
            view.setId(i + 1);
            if (mSpanMap.containsKey(i)) {//如果有跨度,手动设置
                int rowSpan = mSpanMap.get(i).getRowSpan();//获取行数跨度
                int columnSpan = mSpanMap.get(i).getColumnSpan();//获取列数跨度
                rowSpan = rowSpan <= 0 ? 1 : rowSpan;
                columnSpan = columnSpan <= 0 ? 1 : columnSpan;
                columnSpan = columnSpan > mColumnNum ? mColumnNum : columnSpan;//如果列数的跨度超过总列数.直接给最大跨度
                mItemList.add(new VariableColumnItem(rowSpan, columnSpan));
            } else {
                mItemList.add(new VariableColumnItem(1, 1));
            }
        }
    }

    private void calculatePosition() {
        calculateMaxRowColumn();
        setColumnCount(mColumnNum);
        setRowCount(mRowNum);
        // Occupancy grid with one flag per cell, all false at the start of each rebuild.
        mMatrix = new boolean[mRowNum][mColumnNum];
        mStartRow = 0;
        for (VariableColumnItem item : mItemList) {
            setPosition(item);//算出每个子view的位置
        }
    }

    /**
     * Adds every item's row span, which gives the matrix enough rows even if each item needs rows
     * of its own.
     */
    private void calculateMaxRowColumn() {
        for (VariableColumnItem item : mItemList) {
            //mRowNum始终是取一个粗值.后面会算出行数
            mRowNum += item.getRowSpan();
        }
    }

    /**
     * 一般网格布局的思路.很简单,扔进一个item,,先遍历要放入几行rowSpan以及几列columnSpan
     * 接着遍历一行row,像阶梯式.加col..一个个塞进去,成立的话,,标注
     * 如果不成立...,row不变.col++.
     */
    private void setPosition(VariableColumnItem item) {//为item设置坐标
        // Scans rows from the last placed item's row and columns from 0, taking the first top-left
        // cell whose block fits and is free, so an item never lands above an earlier one. With 6
        // columns and spans 3,3,2,2,2 the placements are (0,0), (0,3), (1,0), (1,2), (1,4).
        for (int i = mStartRow; i < mRowNum; i++) {
            mStartColumn = 0;
            for (int j = mStartColumn; j < mColumnNum; j++) {
                // The bounds test comes first, so canPutPosition never indexes past the matrix.
                if (mRowNum >= i + item.getRowSpan() &&
                        mColumnNum >= j + item.getColumnSpan()) {
                    //是否放的进去
                    if (canPutPosition(item, i, j)) {
                        item.setRow(i);
                        item.setColumn(j);
                        mStartColumn = j;
                        mStartRow = i;
                        markPosition(item, i, j);
                        return;
                    }
                }
            }
        }
    }


    /**
     * @param i 起始行
     * @param j 起始列
     * @return 该区域是否全部空闲
     */
    private boolean canPutPosition(VariableColumnItem item, int i, int j) {
        // Returns false at the first occupied cell of the block that starts at (i, j).
        for (int k = i; k < i + item.getRowSpan(); k++) {
            for (int l = j; l < j + item.getColumnSpan(); l++) {
                if (mMatrix[k][l]) {
                    return false;
                }
            }
        }
        return true;
    }

    private void markPosition(VariableColumnItem item, int row, int column) {
        for (int i = row; i < row + item.getRowSpan(); i++) {
            for (int j = column; j < column + item.getColumnSpan(); j++) {
                mMatrix[i][j] = true;
            }
        }
    }

    /**
     * 精算行列数
     */
    private void calculatePositionExact() {
        // Columns become the largest sum of column spans among the items starting in one row, and
        // rows the largest sum of row spans among the items starting in one column, each at least
        // 1. For 10 items in 8 columns, each row sums to 8 and column 0 holds three items, giving
        // 3 rows. The GridLayout's own counts are left as they were.
        mColumnNum = 1;
        mRowNum = 1;
        Map<Integer, Integer> columnMap = new HashMap<>();
        Map<Integer, Integer> rowMap = new HashMap<>();
        for (VariableColumnItem items : mItemList) {
            int row = items.getRow();
            int column = items.getColumn();
            if (columnMap.containsKey(row)) {
                columnMap.put(row, columnMap.get(row) + items.getColumnSpan());
            } else {
                columnMap.put(row, items.getColumnSpan());
            }
            if (rowMap.containsKey(column)) {
                rowMap.put(column, rowMap.get(column) + items.getRowSpan());
            } else {
                rowMap.put(column, items.getRowSpan());
            }
        }
        for (Integer columnIndex : columnMap.keySet()) {
            int s = columnMap.get(columnIndex);
            if (s >= mColumnNum) {
                mColumnNum = s;
            }
        }
        for (Integer rowIndex : rowMap.keySet()) {
            int s = rowMap.get(rowIndex);
            if (s >= mRowNum) {
                mRowNum = s;
            }
        }
    }

    private void addItem() {
        int mViewsNum = mItemList.size();
        int half = mViewsNum / 2;
        for (int i = 0; i < mViewsNum; i++) {
            View view = mViewList.get(i);
            VariableColumnItem item = mItemList.get(i);
            // Reuses the params the view already has, cast to GridLayout's LayoutParams, or else
            // creates new ones.
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams();
            }
            if (mUseBaseWH) {
                layoutParams.width = (mBaseWidth * item.getColumnSpan());
                layoutParams.height = (mBaseHeight * item.getRowSpan());
            } else {
                // Outside base-size mode the width depends only on whether the item is in row 0,
                // matching the two unit widths; the height is fixed at 90 dp.
                if (item.getRow() == 0) {
                    layoutParams.width = mCeilWidth * item.getColumnSpan();
                } else {
                    layoutParams.width = mFloorWidth * item.getColumnSpan();
                }
                layoutParams.height = (OsUtil.dpToPx(90));
            }
            layoutParams.rowSpec = spec(item.getRow(), item.getRowSpan());
            layoutParams.columnSpec = (spec(item.getColumn(), item.getColumnSpan()));
            // Outer edges get mMarginParent, while left and top edges between items get mDivider,
            // so each gap holds one divider. An edge is outer when the span reaches the exact
            // count; e.g. with 6 columns, an item at column 3 spanning 3 gets the right margin.
            layoutParams.setMargins(item.getColumn() > 0 ? mDivider : (item.getColumn() == 0 ? mMarginParent : 0),
                    (item.getRow() > 0 ? mDivider : (item.getRow() == 0 ? mMarginParent : 0)),
                    (item.getColumn() + item.getColumnSpan()) >= mColumnNum ? mMarginParent : 0,
                    (item.getRow() + item.getRowSpan()) >= mRowNum ? mMarginParent : 0);
            addView(view, layoutParams);
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(v, v.getId() - 1);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener mOnItemSelectedListener) {
        this.mOnItemSelectedListener = mOnItemSelectedListener;
    }

    /**
     * initSize sets the column count itself, so a value given here lasts only until the next
     * rebuild.
     */
    public void setColumnNum(int mColumnNum) {
        this.mColumnNum = mColumnNum;
    }

    /**
     * Takes dp and stores pixels; the new value shows only after the next rebuild.
     */
    public void setZoomDivider(int mDivider) {
        this.mDivider = OsUtil.dip2px(getContext(), mDivider);
    }

    public void setZoomMarginParent(int mMarginParent) {
        this.mMarginParent = OsUtil.dip2px(getContext(), mMarginParent);
    }

    /**
     * The rebuild's initSize then clears the map for fewer than five items and otherwise rewrites
     * the entry of every position.
     */
    public void setSpanList(SimpleArrayMap<Integer, VariableColumnSpan> spanList) {
        mSpanMap.clear();
        mSpanMap.putAll(spanList);
        if (mAbsVariableColumnAdapter != null) {
            changeAdapter();
        }
    }

    public void addSpanItem(int position, VariableColumnSpan columnItem) {
        mSpanMap.put(position, columnItem);
    }

    public void addSpanItem(int position, int rowSpan, int mColumnSpan) {
        mSpanMap.put(position, new VariableColumnSpan(rowSpan, mColumnSpan));
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position);
    }

    public void setUseBaseWH(boolean mUseBaseWH) {
        this.mUseBaseWH = mUseBaseWH;
    }

    public void setBaseWidth(int mBaseWidth) {
        this.mBaseWidth = mBaseWidth;
    }

    /**
     * initSize subtracts this twice from the screen width in its width formulas; the outer margins
     * actually applied come from mMarginParent.
     */
    public void setMaginWidth(int mMaginWidth) {
        this.mMaginWidth = mMaginWidth;
    }

    public void setBaseHeight(int mBaseHeight) {
        this.mBaseHeight = mBaseHeight;
    }

    /**
     * Placement record for one child: setPosition writes its top-left row and column, and
     * calculatePositionExact and addItem read them with its spans.
     */
    public static class VariableColumnItem implements Parcelable {
        private int row;//横行
        private int column;//竖列
        private int rowSpan = 1;//行跨度
        private int columnSpan = 1;//列跨度

        public VariableColumnItem() {

        }

        public VariableColumnItem(int rowSpan, int columnSpan) {
            this.rowSpan = rowSpan;
            this.columnSpan = columnSpan;
        }

        public VariableColumnItem(int row, int column, int rowSpan, int columnSpan) {
            this.row = row;
            this.column = column;
            this.rowSpan = rowSpan;
            this.columnSpan = columnSpan;
        }


        /**
         * Reads the four ints in the order writeToParcel writes them; the two must stay in step.
         */
        protected VariableColumnItem(Parcel in) {
            row = in.readInt();
            column = in.readInt();
            rowSpan = in.readInt();
            columnSpan = in.readInt();
        }

        public int getColumnSpan() {
            return columnSpan;
        }

        public void setColumnSpan(int columnSpan) {
            this.columnSpan = columnSpan;
        }

        public int getRow() {
            return row;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public int getColumn() {
            return column;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public int getRowSpan() {
            return rowSpan;
        }

        public void setRowSpan(int rowSpan) {
            this.rowSpan = rowSpan;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(row);
            dest.writeInt(column);
            dest.writeInt(rowSpan);
            dest.writeInt(columnSpan);
        }

        public static final Creator<VariableColumnItem> CREATOR = new Creator<VariableColumnItem>() {
            @Override
            public VariableColumnItem createFromParcel(Parcel in) {
                return new VariableColumnItem(in);
            }

            @Override
            public VariableColumnItem[] newArray(int size) {
                return new VariableColumnItem[size];
            }
        };

        /**
         * Equality and hashCode use only row and column, so two items at the same top-left cell
         * are equal whatever their spans.
         */
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof VariableColumnItem) {
                VariableColumnItem item = (VariableColumnItem) o;
                return item.getRow() == this.row && item.getColumn() == this.column;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return row * 31 + column;
        }
    }

    /**
     * 不规则宫格Item的大小
     */
    public class VariableColumnSpan {
        private int rowSpan;
        private int columnSpan;

        public VariableColumnSpan() {
        }

        /**
         * This is a non-static inner class, so code outside the view must create it through a grid
         * instance, e.g. grid.new VariableColumnSpan(1, 2).
         */
        public VariableColumnSpan(int rowSpan, int columnSpan) {
            this.rowSpan = rowSpan;
            this.columnSpan = columnSpan;
        }

        public int getRowSpan() {
            return rowSpan;
        }

        public void setRowSpan(int rowSpan) {
            this.rowSpan = rowSpan;
        }

        public int getColumnSpan() {
            return columnSpan;
        }

        public void setColumnSpan(int columnSpan) {
            this.columnSpan = columnSpan;
        }
    }
}
