/*
 * Keeps the slide menu's model as one process-wide object: a map from id to MenuItem plus sets for
 * listed, hidden and red-point ids. resetData builds the default entries, the update methods
 * change names, icons, hidden state or red points and then tell the single registered listener,
 * and getShownMenuInList gives the adapter the listed ids minus the hidden ones. selectMenu
 * records the chosen id and passes its Bundle to the listener. clearRes drops the instance so the
 * next getInstance builds a fresh one with default data.
 */
package com.yy.huanju.slidemenu;

import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.slidemenu.MenuItem.MenuId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Description: 滑动菜单管理
 */
public class SlideMenuManager{
    private static final String TAG = SlideMenuManager.class.getSimpleName();

    /**
     * Stays null until selectMenu runs, and becomes null again after clearRes.
     */
    private MenuItem.MenuId mSelectedId = null;
    /**
     * Holds every known entry, including MY_PROFILE, which findMenuItem can return even though it
     * is never put in the listed set.
     */
    private Map<MenuItem.MenuId, MenuItem> mAllMenuList = new ArrayMap<MenuItem.MenuId, MenuItem>();
    /**
     * These TreeSets sort by enum ordinal and reject null ids, so add, remove and contains need a
     * non-null id.
     */
    private Set<MenuItem.MenuId> mMenuHidden = new TreeSet<MenuItem.MenuId>();
    private Set<MenuItem.MenuId> mMenuShowRedPoint = new TreeSet<MenuItem.MenuId>();
    /**
     * Holds the ids that appear in the menu when they are not hidden.
     */
    private Set<MenuItem.MenuId> mMenuInList = new TreeSet<MenuItem.MenuId>();

    /**
     * Created eagerly when the class loads; getInstance only builds a new one after clearRes has
     * set this to null.
     */
    private static volatile SlideMenuManager mInstance = new SlideMenuManager();

    private SlideMenuManager() {
        resetData();
    }

    /**
     * Double-checked locking on the class, with the volatile field, makes threads that race after
     * clearRes share a single new instance.
     */
    public static SlideMenuManager getInstance() {
        if (mInstance == null) {
            synchronized (SlideMenuManager.class) {
                if (mInstance == null) {
                    mInstance = new SlideMenuManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Rebuilds the default menu and clears all hidden and red-point state; it does not notify the
     * listener.
     */
    public void resetData() {
        // Read once, so the map and the listed set agree on whether RED_DIAMOND exists.
        boolean hasRedDiamond = HelloApp.getInstance().getDrararioAdapter().isRedDiamondEnabled();
        mAllMenuList.clear();
        mAllMenuList.put(MenuId.MY_PROFILE, new MenuItem(MenuId.MY_PROFILE, R.drawable.ic_launcher, MyApplication.getContext().getString(R.string.slide_menu_title_my_profile)));
        mAllMenuList.put(MenuId.MY_GIFT, new MenuItem(MenuId.MY_GIFT, R.drawable.slidingmenu_icon_gift, MyApplication.getContext().getString(R.string.slide_menu_title_my_gift)));
        mAllMenuList.put(MenuId.MY_ACCOUNT, new MenuItem(MenuId.MY_ACCOUNT, R.drawable.slidingmenu_icon_balance, MyApplication.getContext().getString(R.string.slide_menu_title_my_account)));
        mAllMenuList.put(MenuId.MY_CAR, new MenuItem(MenuId.MY_CAR, R.drawable.slidingmenu_icon_car, MyApplication.getContext().getString(R.string.slide_menu_title_my_car)));
        mAllMenuList.put(MenuId.GIFT_RANK, new MenuItem(MenuId.GIFT_RANK, R.drawable.slidingmenu_icon_rank, MyApplication.getContext().getString(R.string.slide_menu_title_rank)));
        mAllMenuList.put(MenuId.GIFT_SHOP, new MenuItem(MenuId.GIFT_SHOP, R.drawable.slidingmenu_icon_shop, MyApplication.getContext().getString(R.string.slide_menu_title_shop)));
        mAllMenuList.put(MenuId.SAFE_CENTER, new MenuItem(MenuId.SAFE_CENTER, R.drawable.slidingmenu_icon_safe_center, MyApplication.getContext().getString(R.string.slide_menu_title_safe_center)));
        mAllMenuList.put(MenuId.GIFT_ACTIVITY, new MenuItem(MenuId.GIFT_ACTIVITY, R.drawable.slidingmenu_icon_activity, MyApplication.getContext().getString(R.string.slide_menu_title_activity)));
        mAllMenuList.put(MenuId.WANZHUAN, new MenuItem(MenuId.WANZHUAN, R.drawable.slidingmenu_icon_wanzhuan, MyApplication.getContext().getString(R.string.slide_menu_title_user_guide)));
        if(hasRedDiamond) {
            mAllMenuList.put(MenuId.RED_DIAMOND, new MenuItem(MenuId.RED_DIAMOND, R.drawable.red_diamond_drarario, MyApplication.getContext().getString(R.string.slide_menu_title_red_diamond)));
        }

        mMenuHidden.clear();
        mMenuShowRedPoint.clear();
        mMenuInList.clear();
        // With the flag on, the listed set ends up with nine ids, ordered by MenuId ordinal rather
        // than by this call order.
        mMenuInList.add(MenuId.MY_GIFT);
        mMenuInList.add(MenuId.MY_ACCOUNT);
        mMenuInList.add(MenuId.MY_CAR);
        mMenuInList.add(MenuId.GIFT_RANK);
        mMenuInList.add(MenuId.GIFT_SHOP);
        mMenuInList.add(MenuId.SAFE_CENTER);
        mMenuInList.add(MenuId.GIFT_ACTIVITY);
        mMenuInList.add(MenuId.WANZHUAN);
        if(hasRedDiamond) {
            mMenuInList.add(MenuId.RED_DIAMOND);
        }
    }

    //根据id找到对应的MenuItem对象
    public MenuItem findMenuItem(MenuItem.MenuId id) {
        return mAllMenuList.get(id);
    }

    public void selectMenu(MenuItem.MenuId id) {
        selectMenu(id, (Bundle)null);
    }

    /**
     * Records the id even when no listener is set; the Bundle, which may be null, goes only to the
     * listener.
     */
    public void selectMenu(MenuItem.MenuId selectedId, Bundle bundle) {
        this.mSelectedId = selectedId;
        if(mSelectMenuItemListener != null)
        mSelectMenuItemListener.onSelectMenuItem(bundle);
    }

    /**
     * Setting mInstance to null makes the next getInstance build a new manager with default data,
     * but callers still holding this object keep using it.
     */
    public void clearRes() {
        mSelectMenuItemListener = null;
        mSelectedId = null;
        mInstance = null;
    }

    /**
     * Shows or removes the red star for the id and notifies the listener.
     */
    public void updateRedPoint(MenuItem.MenuId id, boolean isShow) {
        if(isShow) {
            mMenuShowRedPoint.add(id);
        } else {
            mMenuShowRedPoint.remove(id);
        }
        dataSetChanged();
    }

    /**
     * 通知更新view
     */
    private void dataSetChanged() {
        // Without a registered listener, a change made by the update methods is stored but nothing
        // is told about it.
        if(mSelectMenuItemListener != null) {
            mSelectMenuItemListener.onDataSetChanged();
        }
    }

    /**
     * isShown true takes the id out of the hidden set and false puts it in; hiding an id that is
     * not listed changes nothing on screen.
     */
    public void updateHidden(MenuItem.MenuId id, boolean isShown) {
        if(isShown) {
            mMenuHidden.remove(id);
        } else {
            mMenuHidden.add(id);
        }

        dataSetChanged();
    }

    /**
     * An unknown id is ignored and sends no notification.
     */
    public void updateItemName(MenuItem.MenuId id, String name) {
        MenuItem item =findMenuItem(id);
        if(item == null) {
            return;
        }
        item.setName(name);
        dataSetChanged();
    }

    /**
     * Returns "" for an unknown id, so callers never receive null.
     */
    public String getItemName(MenuItem.MenuId id) {
        MenuItem item = findMenuItem(id);
        if(item == null) {
            return "";
        }

        return item.getName();
    }

    public void updateItemIcon(MenuItem.MenuId id, String iconUrl) {
        MenuItem item = findMenuItem(id);
        if(item == null) {
            return;
        }
        item.setIconUrl(iconUrl);
        dataSetChanged();
    }


    public String getLocalFileUrl(String localFilePath) {
        return "file://" + localFilePath;
    }

    public boolean isShowRedPoint(MenuItem.MenuId id) {
        return mMenuShowRedPoint.contains(id);
    }

    /**
     * A null id counts as hidden, which also keeps it away from the TreeSet lookup.
     */
    public boolean isHidden(MenuId id) {
        if (id == null) {
            return true;
        }
        return mMenuHidden.contains(id);
    }

    /**
     * Builds a new list on each call, so callers can change it without touching the manager's
     * sets.
     */
    public List<MenuItem.MenuId> getShownMenuInList() {
        // The copy keeps ordinal order; removing a hidden WANZHUAN turns nine listed ids into
        // eight.
        List<MenuItem.MenuId> list = new ArrayList<MenuItem.MenuId>(mMenuInList);
        list.removeAll(mMenuHidden);
        return list;
    }

    public MenuItem.MenuId getSelectedId() {
        return mSelectedId;
    }

    /**
     * Only one listener is kept, and setting another replaces it.
     */
    private ISelectMenuItemListener mSelectMenuItemListener;

    /**
     * onSelectMenuItem is called from selectMenu, and onDataSetChanged after each update method
     * that changes data.
     */
    public interface ISelectMenuItemListener {
        void onSelectMenuItem(Bundle bundle);
        void onDataSetChanged();
    }

    /**
     * Passing null stops both selection and change callbacks.
     */
    public void setSelectMenuItemListener(ISelectMenuItemListener listener) {
        mSelectMenuItemListener = listener;
    }
}
