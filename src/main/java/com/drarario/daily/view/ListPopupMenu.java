/*
 * Shows a list of titled items in a popup window placed below an anchor view. Each showInColumn
 * method records the requested position and passes a horizontal offset of one quarter of the
 * screen width, times the column index, to showAt. showAt copies the items, measures the anchor on
 * screen, builds a fresh adapter and shows the window. Each MenuAdapter takes its own copy of the
 * list, so an open menu keeps its own snapshot. Tapping a row dismisses the popup.
 */
package com.drarario.daily.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarario.daily.util.ScreenUtil;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

public class ListPopupMenu extends PopupWindow {
    private final String TAG = ListPopupMenu.class.getSimpleName();

    private Context context;
    private View contentView;
    private ListView listView;

    protected final int verticalOffset = 10;

    private MenuCallback callback;
    /**
     * These are reusable buffers for the anchor's screen position and bounds, refilled on every
     * showAt call.
     */
    private Rect anchorRect = new Rect();
    private final int[] anchorLocation = new int[2];

    /**
     * This is passed to showAtLocation; NO_GRAVITY makes the offsets count from the screen's
     * top-left corner.
     */
    private int gravity = Gravity.NO_GRAVITY;

    public static interface MenuCallback {
        void onSelected();
    }

    /**
     * Holds one row: a title, an icon and an id. The constructors that take resource ids resolve
     * them through the context's resources. MenuAdapter draws only the title.
     */
    public static final class MenuItem2 {

        public CharSequence title;
        public Drawable icon;
        public int id;

    	public MenuItem2() {

        }

        private MenuItem2(Context context, int titleRes, int iconRes) {
            title = context.getResources().getText(titleRes);
            icon = context.getResources().getDrawable(iconRes);
        }

        private MenuItem2(Context context, CharSequence title, int iconRes) {
            this.title = title;
            icon = context.getResources().getDrawable(iconRes);
        }

        private MenuItem2(Drawable icon, int id, CharSequence title) {
            this.icon = icon;
            this.id = id;
            this.title = title;
        }

    }

    /**
     * Holds the popup's current items; each showAt call replaces the whole contents.
     */
    private ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();

    private ListPopupMenu(Context context, int width, int height) {
        super(context);
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        // A background drawable is set so that the PopupWindow's outside-touch and back-key
        // dismissal take effect on older platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());

        // The content view is inflated once and reused for every show.
        initContentView();
    }

    private void initContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_popwindow_listview, null);
        listView = (ListView) contentView.findViewById(R.id.pop_menu_list);
    }

    /**
     * Each showInColumn method sets this before showing; it is -1 until the first such call.
     */
    private int position = -1;				//记录一次显示请求
    private void showInColumn0(int position, View anchor, ArrayList<MenuItem2> items) {
    	this.position = position;
    	// With a 1080-pixel screen width, columns 0 to 3 give x offsets 0, 270, 540 and 810. The
    	// division runs before the multiply, so a 1081-pixel width also gives 270 per column.
    	showAt(anchor, items, (ScreenUtil.getScreenWidth(context)/4*0), 0);
    }

    private void showInColumn1(int position, View anchor, ArrayList<MenuItem2> items) {
        this.position = position;
        showAt(anchor, items, (ScreenUtil.getScreenWidth(context)/4*1), 0);
    }

    private void showInColumn2(int position, View anchor, ArrayList<MenuItem2> items) {
    	this.position = position;
    	showAt(anchor, items, (ScreenUtil.getScreenWidth(context)/4*2), 0);
    }

    private void showInColumn3(int position, View anchor, ArrayList<MenuItem2> items) {
    	this.position = position;
    	showAt(anchor, items, (ScreenUtil.getScreenWidth(context)/4*3), 0);
    }

    private void showInColumn3WithOffset(int position, View anchor, ArrayList<MenuItem2> items) {
    	this.position = position;
    	// Uses the same x as column 3, but places the popup 120 pixels further below the anchor's
    	// bottom edge.
    	showAt(anchor, items, ScreenUtil.getScreenWidth(context)/4*3, 120);
    }

    private void showAt(View anchor, ArrayList<MenuItem2> items, int offsetX, int offsetY) {
        // A null item list returns at once, leaving the popup hidden and unchanged.
        if (null == this.items || null == items) {
            return;
        }

        // The caller's list is copied rather than kept, so the caller's later changes do not alter
        // the menu.
        this.items.clear();
        this.items.addAll(items);

        // getLocationOnScreen fills in the anchor's absolute top-left corner. The rect then spans
        // the anchor's width and height, so bottom is the screen y of its lower edge.
        anchor.getLocationOnScreen(anchorLocation);
        anchorRect.set(anchorLocation[0], anchorLocation[1],
        		anchorLocation[0] + anchor.getWidth(),
        		anchorLocation[1] + anchor.getHeight());
        setupListView();
        setContentView(contentView);
        // The window's top sits at the anchor's bottom plus offsetY. The x value is absolute on
        // screen, not relative to the anchor.
        showAtLocation(anchor, gravity, offsetX, anchorRect.bottom + offsetY);
    }

    private void setupListView() {
    	if(null == listView){
    		return;
    	}
    	// A new listener and adapter are made on every show, so the rows always match the items
    	// just copied.
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup closes before the tapped row is looked up. The lookup happens only
				// when a callback is set.
				dismiss();
				if(null != callback){
					MenuItem2 item = items.get(position);
				}
			}
		});
        MenuAdapter myAdapter = new MenuAdapter(items);
        listView.setAdapter(myAdapter);
    }

    final class MenuAdapter extends BaseAdapter {
    	
        private ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();

    	
        public MenuAdapter(ArrayList<MenuItem2> items) {
        	this.items.addAll(items);
		}
        
        @Override
		public int getCount() {
			return items.size();
		}
        
        @Override
		public Object getItem(int position) {
			return items.get(position);
		}
        
        @Override
		public long getItemId(int position) {
			// Row ids are simply their positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a row view is inflated only when the ListView has none to reuse,
			// and its title is reset every time.
			if(null == convertView){
				convertView = LayoutInflater.from(context).inflate(R.layout.view_popwindow_item, null);
			}
			
			MenuItem2 item = items.get(position);
			
			TextView txtItem = (TextView)convertView.findViewById(R.id.pop_menu_title);
			txtItem.setText(item.title);
			
			return convertView;
		}
    }

    private void setCallback(MenuCallback callback) {
    	this.callback = callback;
    }
    
}
