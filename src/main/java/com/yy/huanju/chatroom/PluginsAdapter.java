/*
 * Pager adapter for the room's plugin panel that holds one PluginItem per page. update fills the
 * pages with theme pages and updateEmotion fills them with emotion pages. Both clear the page list
 * first, so the last of them to run decides what is shown. Pages hold 10 items (5 columns by 2
 * rows), and every page object is handed the whole theme or emotion list. instantiateItem hands
 * view creation to the page's PluginItem together with the current receive flag, and POSITION_NONE
 * makes the pager rebuild every page on notifyDataSetChanged.
 */
package com.yy.huanju.chatroom;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.yy.huanju.R;
import com.yy.huanju.component.wrapper.IActivityServiceWrapper;
import com.yy.huanju.emotion.EmotionManager;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.theme.ThemeManager;
import com.yy.sdk.module.emotion.EmotionInfo;
import com.yy.sdk.module.theme.ThemeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.hello.room.RoomInfo2;

public class PluginsAdapter extends PagerAdapter {
    private static final String TAG = "PluginsAdapter";

    private IActivityServiceWrapper mWrapper;
    private List<PluginItem> plugins = new ArrayList<>();

    private List<EmotionInfo> mEmotions = new ArrayList<>();

    /**
     * Extra entry added at the end of the emotion list when the slot machine module is enabled; a
     * new one is created on each such updateEmotion call.
     */
    public EmotionInfo slotmachine;

    private List<ThemeInfo> mThemeInfos = new ArrayList<>();
    private int mSubItemHeight;

    /**
     * Handed to each page as it is created; setReceiveEnable also pushes a change to the pages
     * that already exist.
     */
    private boolean mIsReceiveEnable = true;
    private static final int PAGE_COLUMN = 5;
    private static final int PAGE_ROW = 2;
    private String mAlbumUrlString;

    public PluginsAdapter(IActivityServiceWrapper mWrapper) {
        this.mWrapper = mWrapper;
    }

    /**
     * Rebuilds the page list as theme pages, but only when there is a current room with music on.
     * It returns whether any page was made; for example, 12 openable themes give 2 pages, each
     * holding all 12.
     */
    public boolean update(boolean openMusicFirst) {
        plugins.clear();
        RoomInfo2 info = RoomSessionManager.getInstance().getCurrentRoom();
        boolean isOpenMusic = info != null && info.isMusicOn();
        if (isOpenMusic) {
            // 主题
            mThemeInfos.clear();
            mThemeInfos.addAll(ThemeManager.getInstance().getOpenableThemes());
            int subPageCount = getThemePage();
            if (subPageCount > 0) {
                for (int i = 0; i < subPageCount; i++) {
                    MasterPlugin themePlugin = new MasterPlugin(mWrapper);
                    themePlugin.setThemes(mThemeInfos);
                    plugins.add(themePlugin);
                }
            }
        }
        notifyDataSetChanged();
        return !plugins.isEmpty();
    }

    /**
     * Removes the first theme with a matching id from mThemeInfos, the list handed to each theme
     * page, and refreshes. The page count stays as it was until update runs again.
     */
    public void removeTheme(int themeId) {
        Iterator<ThemeInfo> iterator = mThemeInfos.iterator();
        while (iterator.hasNext()) {
            ThemeInfo themeInfo = iterator.next();
            if (themeInfo != null && themeInfo.id == themeId) {
                iterator.remove();
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Returns false and leaves the pages unchanged when there is no room. Otherwise it rebuilds
     * the list as emotion pages when force is set or music is on. If there are no sendable
     * emotions the list stays empty and mEmotions keeps its old entries.
     */
    public boolean updateEmotion(boolean force) {
        RoomInfo2 roomInfo = RoomSessionManager.getInstance().getCurrentRoom();
        if (roomInfo == null) {
            return false;
        }
        plugins.clear();

        final boolean isOpenMusic = roomInfo.isMusicOn();
        // 表情
        if (force || isOpenMusic) {
            List<EmotionInfo> emotions = EmotionManager.getInstance().getSendableEmotions();
            if (!emotions.isEmpty()) {
                mEmotions.clear();
                mEmotions.addAll(emotions);
                // The slot machine entry counts toward paging: 10 emotions plus it make 11 items
                // and 2 pages.
                if(SharePrefManager.getEnableModuleSlotMachine(mWrapper.getContext())){
                    slotmachine = new EmotionInfo();
                    slotmachine.cnName = AppContext.getContext().getResources().getString(R.string.slot_machine);
                    mEmotions.add(slotmachine);
                }
                int subPageCount = getEmotionPage();
                if (subPageCount > 0) {
                    for (int i = 0; i < subPageCount; i++) {
                        EmotionPlugin emotionPlugin = new EmotionPlugin(mWrapper);
                        emotionPlugin.setEmotions(mEmotions);
                        plugins.add(emotionPlugin);
                    }
                }
            }
        }
        notifyDataSetChanged();
        return !plugins.isEmpty();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // removeViewInLayout detaches the page view without asking for a new layout pass.
        container.removeViewInLayout((View) object);
    }

    @Override
    public int getCount() {
        return plugins.size();
    }

    private int getEmotionPage() {
        // Ceiling of count / 10: 0 items give 0 pages, 10 give 1 and 11 give 2.
        int themesCount = mEmotions == null ? 0 : mEmotions.size();
        int pagePertCount = PAGE_COLUMN * PAGE_ROW; // 2 行 5 列
        int pageCount = 0;
        int remain = themesCount % pagePertCount;
        int page = themesCount / pagePertCount;
        if (remain == 0) {
            pageCount = page;
        }else{
            pageCount = page + 1;
        }
        return pageCount;
    }

    private int getThemePage() {
        // A null list would count as one item and give one page; an empty list gives none.
        int themesCount = mThemeInfos == null ? 1 : mThemeInfos.size();

        int pagePertCount = PAGE_COLUMN * PAGE_ROW; // 2 行 5 列
        int pageCount = 0;
        int remain = themesCount % pagePertCount;
        int page = themesCount / pagePertCount;
        if (remain == 0) {
            pageCount = page;
        }else{
            pageCount = page + 1;
        }
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // position indexes plugins, so it has to stay below getCount.
        PluginItem pluginItem = plugins.get(position);
        Object object = pluginItem.instantiateItem(container, position, mIsReceiveEnable);
        return object;
    }

    public void setReceiveEnable(boolean isReceiveEnable){
        mIsReceiveEnable = isReceiveEnable;
        // Walks every current page so that views already built follow the new flag.
        for(int i = 0; i < getCount(); i++){
            plugins.get(i).setReceiveEnable(mIsReceiveEnable);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void stop() {

    }
}
