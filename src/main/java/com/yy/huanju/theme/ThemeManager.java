/*
 * Keeps the list of room themes, fetching the theme configuration through ThemeLet and storing it
 * in mThemeInfos. On the background "ThemeThread" handler it downloads and unzips each theme's
 * image archive, and keeps a theme only if its unpacked files pass checkUnZip. It then tells
 * listeners on the main thread. Open, close, status-update and status-query requests also go
 * through ThemeLet; their callbacks update currentThemeId and currentThemeStatus and pass each
 * result to every registered listener. The isLoading flag stops a second configuration fetch from
 * starting while one is in progress. Lookups lock mThemeInfos so they never see the list while it
 * is being replaced.
 */
package com.yy.huanju.theme;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;

import com.yy.huanju.commonModel.FileUtil;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.ThemeLet;
import com.yy.huanju.util.StorageManager;
import com.yy.sdk.module.theme.ThemeConfig;
import com.yy.sdk.module.theme.ThemeInfo;
import com.yy.sdk.module.theme.ThemeStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;


public class ThemeManager {

    public static final String TAG = "ThemeManager";

    private static ThemeManager mInstance;

    /**
     * Bound to the looper of the "ThemeThread" HandlerThread started in the constructor;
     * downloads, file checks and unzipping are posted here so they stay off the main thread.
     */
    private Handler ioHandler;

    /**
     * Used to deliver the post-download listener callbacks on the Android main thread.
     */
    private Handler mainThread;
    /**
     * Set true when getAllThemes starts a configuration request. It is cleared on a null
     * configuration, on failure, on an empty theme list, or at the end of downloadResources; while
     * it is true, getAllThemes only returns the current list.
     */
    private boolean isLoading = false;
    //保存主题更新或主题状态变更的监听
    private List<ThemeListener> mThemeListeners = new ArrayList<>();
    //保存主题的基本信息
    public List<ThemeInfo> mThemeInfos = Collections.synchronizedList(new ArrayList<ThemeInfo>());

    /**
     * For every result, the manager loops over the registered listeners and calls the matching
     * method on each non-null one. Open, close, update and status results are followed by
     * onOpenNotify, which reports whether a theme counts as open.
     */
    public interface ThemeListener {

        // 获取主题配置
        public void onGetThemeConfigAck(ThemeConfig themeConfig);
        // 操作主题，开启/关闭
        public void onOpenThemeAck(int themeId, long roomId, int open, int op);
        // 用户获取主题状态
        public void onGetThemeStatusAck(int userId, int themeId, long roomId, ThemeStatus themeStatus);
        // 用户更新主题状态
        public void onUpdateThemeStatusAck(int toUid, int themeId, long roomId);
        // 批量获取主题状态
        public void onGetThemeListAck(Map<Long, Integer> themeMap);
        //网络错误回调
        public void onOpFailed(int reason, String msg);
        //可开启的主题内容
        public void onOpenThemeList(List<ThemeInfo> themeinfos);
        //主题是否已开启
        public void onOpenNotify(boolean hasOpened);
    }
    //版本号信息
    private int version = 0;
    //记录当前已下载成功的版本号 相当于已下载sdcard目录号
    private int currentVersion = 0;
    //用户获取自己或指定用户已开启的主题ID
    private int currentThemeId = 0;
    //用户获取自己或指定用户已开启的roomid
    private long currentRoomId = 0;
    //状态消息
    private ThemeStatus currentThemeStatus;

    /**
     * // 增加监听
     */
    public synchronized void addThemeListener(ThemeListener listener) {
        // Null is ignored, and indexOf (which uses equals) keeps the same listener from being
        // registered twice.
        if (listener == null) return;
        int i = mThemeListeners.indexOf(listener);
        if (i < 0) {
            mThemeListeners.add(listener);
        }
    }

    public void clearThemeListener(){
        mThemeListeners.clear();
    }

    /**
     * 移除监听
     */
    public synchronized void removeThemeListener(ThemeListener listener) {
        // A listener that was never added is ignored, so removal is harmless to repeat.
        if (listener == null) return;
        final int i = mThemeListeners.indexOf(listener);
        if (i >= 0) {
            mThemeListeners.remove(listener);
        }
    }

    /**
     * Clears listeners, cached themes, config version and the current theme. currentVersion and
     * currentRoomId are left unchanged.
     */
    public void reset(){
        mThemeListeners.clear();
        mThemeInfos.clear();
        version = 0;
        isLoading = false;
        currentThemeStatus = null;
        currentThemeId = 0;
        mInstance = null;
    }
    public void setCurrentTheme(int themeId, ThemeStatus status){
        currentThemeId = themeId;
        currentThemeStatus = status;
    }

    public void resetThemeId(){
        currentThemeId = 0;
        currentThemeStatus = null;
    }

    public int getCurrentThemeId(){
        return currentThemeId;
    }

    /**
     * Returns null when no theme is set, or when the current id is not among the themes that
     * passed the download checks.
     */
    public ThemeInfo getCurrentTheme(){
        ThemeInfo themeInfo = null;
        if(currentThemeId!=0) {
            themeInfo = indexTheme(currentThemeId);
        }
        return themeInfo;
    }
    /**
     *
     * @return 用户当前主题绑定的礼物组合.若用户当前没有主题,则返回一个空数组.
     * 若用户当前的主题上绑定了多个礼物组,返回一个带有多个礼物组名称(礼物中定义的)的列表,该数组不为空.
     * 若用户当前的主题上只绑定了一个礼物组,返回一个具有一个元素的列表,该列表不为空,元素即为礼物组名称.
     */
    public ArrayList<String> getCurrentGiftGroups(){
        // For example, with giftGroupIds empty and giftGroupId 12, the result is ["12"]; with
        // giftGroupId 0 it is an empty list. When giftGroupIds is non-empty, the theme's own list
        // object is returned, so changing the result changes the ThemeInfo.
        ArrayList<String> gid = new ArrayList<String>();
        ThemeInfo theme = null;
        if(currentThemeId!=0){
            theme = indexTheme(currentThemeId);
        }
        if(theme==null){
            return gid;
        }
        if(theme.giftGroupIds!=null && !theme.giftGroupIds.isEmpty()){
            gid = theme.giftGroupIds;
        }else{
            if(theme.giftGroupId!=0){
                gid.add(String.valueOf(theme.giftGroupId));
            }
        }
        return gid;
    }

    public void setCurrentRoomId(long roomId){
        currentRoomId = roomId;
    }

    public void resetRoomId(){
        currentRoomId = 0;
    }

    /**
     * Returns the live synchronized list at once; the fetch is asynchronous, so a first call
     * usually returns an empty list and the real result arrives later through onOpenThemeList. A
     * request starts only when none is running and either the cache is empty or force is true.
     */
    public List<ThemeInfo> getAllThemes(boolean force){
        if(!isLoading &&(mThemeInfos.isEmpty()||force)){
            isLoading = true;
            ThemeLet.getThemeConfig(ConfigLet.myUid(), new DefaultThemeResultListener() {
                @Override
                public void onGetThemeConfigAck(final ThemeConfig themeConfig) throws RemoteException {
                    // With no usable configuration, loading ends and listeners still receive the
                    // openable list, which may be empty, so they are not left waiting.
                    if(themeConfig==null ||themeConfig.themeInfos == null){
                        isLoading = false;
                        for (int m = 0; m< mThemeListeners.size(); m++){
                            if(mThemeListeners.get(m)!=null) {
                                mThemeListeners.get(m).onOpenThemeList(getOpenableThemes());
                            }
                        }
                        return ;
                    }
                    // File and network work is moved to ioHandler rather than run inside the
                    // ThemeLet callback.
                    ioHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The version must be stored before downloadResources, because every
                            // zip and unzip path is built from it.
                            if(version!=themeConfig.configVersion){
                                version = themeConfig.configVersion;
                            }
                            downloadResources(themeConfig.themeInfos);
                        }
                    });

                }
                @Override
                public void onOpFailed(final int reason, final String msg) throws RemoteException {

                    // Clearing the flag on failure lets the next getAllThemes call retry the
                    // request.
                    isLoading = false;
                    for (int m = 0; m< mThemeListeners.size(); m++){
                        if(mThemeListeners.get(m)!=null) {
                            mThemeListeners.get(m).onOpFailed(reason, msg);
                        }
                    }

                }

            } );
        }
        return mThemeInfos;
    }

    public List<ThemeInfo> getAllThemes(){
        return getAllThemes(false);
    }

    /**
     * For each theme whose unpacked folder fails checkUnZip, it validates any existing zip,
     * deletes a bad one, downloads again and unzips. Only themes that then pass checkUnZip are
     * kept. The kept list replaces mThemeInfos, and listeners are notified on the main thread.
     */
    private void downloadResources(final List<ThemeInfo> themeInfos){
        // With an empty list it only clears isLoading: mThemeInfos and currentVersion stay as they
        // were and no listener is called.
        if(themeInfos.isEmpty()) {
            isLoading = false;
            return;
        }
        File file = null;
        String sVersion = "";
        String UnzipPath = "";
        String zipPath = "";
        boolean isValid= false;
        final List<ThemeInfo> themeValidInfos = new ArrayList<ThemeInfo>();
        for (ThemeInfo theme: themeInfos) {
            // The combined name enName_id is used both as the zip file name and as the unzip
            // folder name, so any value carrying a path part is skipped rather than written
            // outside the theme folders.
            if (!isSingleFileName(theme.enName + "_" + theme.id)) {
                continue;
            }
            sVersion = String.valueOf(version);
            //资源ZIP存放地址为该版本下的ZIP文件夹
            zipPath = StorageManager.getThemeZipFolder(sVersion) + File.separator+theme.enName+"_"+theme.id+".zip";
            UnzipPath = StorageManager.getThemeUnzipFolder(sVersion,theme.enName+"_"+theme.id)+File.separator;
            file = new File(zipPath);
            // A failing checkUnZip has already deleted a bad folder, so this branch rebuilds it
            // from the zip.
            if(!checkUnZip(UnzipPath,theme)){
                isValid = false;
                File zipFile = new File(zipPath);
                if(zipFile.exists()) {
                    // An existing zip is reused only if FileUtil.isValid accepts it for the
                    // theme's totalImageCount; otherwise it is deleted and downloaded again.
                    isValid = FileUtil.isValid(zipFile, theme.totalImageCount);
                    if (!isValid) {
                        try {
                            zipFile.delete();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // The download's return value is not used here: downloadThemeZip deletes the
                // partial file when it fails, so the existence test below is what skips themes
                // whose download failed.
                if(!isValid)
                    downloadThemeZip(zipPath,theme);
                if(!file.exists())
                    continue;
                unzip(zipPath, UnzipPath);
            }
            // A theme whose files still fail the check after unzipping is dropped, and its zip is
            // deleted so the next load downloads it again.
            if(checkUnZip(UnzipPath,theme)){
                themeValidInfos.add(theme);
            }else{
                file.delete();
            }
        }
        // Clearing and refilling under the list's own lock means indexTheme and getOpenableThemes,
        // which take the same lock, see either the old list or the new one.
        synchronized(mThemeInfos){
            currentVersion = version;
            mThemeInfos.clear();
            mThemeInfos.addAll(themeValidInfos);
        }

        // If a current theme and status are known, they are sent again with the user's own uid,
        // followed by onOpenNotify(true). After that, every listener receives the fresh openable
        // list.
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if(currentThemeId>0 && currentThemeStatus!=null){
                    for (int i = 0; i< mThemeListeners.size(); i++){
                        if(mThemeListeners.get(i)!=null) {
                            mThemeListeners.get(i).onGetThemeStatusAck(ConfigLet.myUid(), currentThemeId, currentRoomId, currentThemeStatus);
                            mThemeListeners.get(i).onOpenNotify(true);
                        }
                    }
                }
                for (int m = 0; m< mThemeListeners.size(); m++){
                    if(mThemeListeners.get(m)!=null) {
                        mThemeListeners.get(m).onOpenThemeList(getOpenableThemes());
                    }
                }
            }
        });
        //全部都下载完的时候,就真正加载完成,保证一次就能从自动打开状态到确定的打开状态; 同时保证下面的
        // getAllThemes()在加载中都不再允许调用
        isLoading = false;
    }

    /**
     * True only when File sees no directory part and there is no backslash. For example,
     * "spring_7" passes; "a/b_7" fails because getName returns "b_7".
     */
    private static boolean isSingleFileName(String name) {
        return name.equals(new File(name).getName()) && !name.contains("\\");
    }

    // false or true 判断没有解压或者资源文件不全。
    private boolean checkUnZip(String UnzipPath,ThemeInfo themeInfo){
        // Returns true only if the folder exists, holds exactly totalImageCount entries, contains
        // the default, background and list images, and contains every wear image when there is a
        // wear range. A folder that fails these checks has its direct children deleted and is then
        // removed itself; a plain file at that path is deleted. Both cases return false.
        boolean isDelete = false;
        File file = new File(UnzipPath);
        if(file.exists()){
            if(file.isDirectory()) {
                File[] unzips = file.listFiles();
                // If listFiles returns null (the directory cannot be read) or there is no theme,
                // the method returns false and deletes nothing.
                if (unzips == null || themeInfo == null) {
                    return false;
                }
                if (unzips.length != themeInfo.totalImageCount) {
                    isDelete = true;
                } else {
                    // Image names follow enName_id_index with the extension shown, e.g.
                    // spring_7_0.png; the background image is the only .jpg.
                    File default_file = new File(UnzipPath + themeInfo.enName + "_" + themeInfo.id + "_" + themeInfo.defaultImageIndex + ".png");
                    File bg_file = new File(UnzipPath + themeInfo.enName + "_" + themeInfo.id + "_" + themeInfo.bgImageIndex + ".jpg");
                    File list_file = new File(UnzipPath + themeInfo.enName + "_" + themeInfo.id + "_" + themeInfo.listImageIndex + ".png");
                    boolean indexFile = default_file.exists() && bg_file.exists() && list_file.exists();
                    if (!indexFile) {
                        isDelete = true;
                    } else {
                        // Wear files are checked only when the end index is greater than the start
                        // index, and the range is inclusive. For example, start 3 and end 5 check
                        // _3, _4 and _5.png; when start equals end, no wear file is checked.
                        if(themeInfo.wearIndexEnd-themeInfo.wearIndexStart>0) {
                            for (int i = themeInfo.wearIndexStart; i < themeInfo.wearIndexEnd + 1; i++) {
                                File wearFile = new File(UnzipPath + themeInfo.enName + "_" + themeInfo.id + "_" + i + ".png");
                                indexFile = wearFile.exists();
                                if (!indexFile) {
                                    isDelete = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                // File.delete removes a directory only when it is empty, so the folder itself goes
                // only if all of its direct children were removed first.
                if(isDelete){  //资源有问题，先删除文件，然后解压资源
                    for (File f : unzips) {
                        f.delete();
                    }
                    file.delete();
                }else {
                    return true;
                }
            }else{
                file.delete();
            }
        }
        return false;
    }

    /**
     * A theme has wears when its start index is not above its end index and it has at least one
     * wear name.
     */
    public boolean isCurrentThemeHasWears(){
        ThemeInfo currentTheme = getCurrentTheme();
        return currentTheme!=null && currentTheme.wearIndexStart <= currentTheme.wearIndexEnd
                && currentTheme.wearNames!=null && !currentTheme.wearNames.isEmpty();
    }

    /*
     * 开启主题
     */
    public void openTheme(int themeId){
        // Uses the room last set through setCurrentRoomId, or 0 after resetRoomId.
        openTheme(themeId, currentRoomId);
    }
    /**
     * 开启主题
     */
    public void openTheme(final int themeId, final long roomId) {
        // Nothing is sent, and no listener is called, unless the theme passed the download checks
        // and its openEnable flag is nonzero.
        ThemeInfo themeInfo = indexTheme(themeId);
        if(themeInfo!=null && themeInfo.openEnable != 0) {
            // The third argument 1 requests opening; closeTheme sends 0 through the same ThemeLet
            // call.
            ThemeLet.openTheme(themeId, roomId, 1, new DefaultThemeResultListener() {
                @Override
                public void onOpenThemeAck(final int themeId, final long roomId, final int open, final int op) throws RemoteException {
                    for (int m = 0; m< mThemeListeners.size(); m++){
                        if(mThemeListeners.get(m)!=null) {
                            mThemeListeners.get(m).onOpenThemeAck(themeId, roomId, open, op);
                            // Listeners are told a theme is open only when the acknowledgement's
                            // open value is exactly 1.
                            mThemeListeners.get(m).onOpenNotify(open==1);
                        }
                    }
                }
                @Override
                public void onOpFailed(final int reason, final String msg) throws RemoteException {
                    for (int m = 0; m< mThemeListeners.size(); m++){
                        if(mThemeListeners.get(m)!=null) {
                            mThemeListeners.get(m).onOpFailed(reason, msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * // 关闭主题
     */
    public void closeTheme(int themeId){
        closeTheme(themeId, currentRoomId);
    }
    public void closeTheme(final int themeId, final long roomId) {
        ThemeInfo themeInfo = indexTheme(themeId);
        if(themeInfo!=null && themeInfo.openEnable != 0) {
            ThemeLet.openTheme(themeId, roomId, 0, new DefaultThemeResultListener() {
                @Override
                public void onOpenThemeAck(final int themeId, final long roomId, final int open, final int op) throws RemoteException {
                    // The current theme id is cleared on any acknowledgement, whatever its open
                    // value; currentThemeStatus is not cleared.
                    ThemeManager.this.currentThemeId = 0;
                    for (int m = 0; m< mThemeListeners.size(); m++){
                        if(mThemeListeners.get(m)!=null) {
                            mThemeListeners.get(m).onOpenThemeAck(themeId, roomId, open, op);
                            mThemeListeners.get(m).onOpenNotify(open==1);
                        }
                    }
                }
                @Override
                public void onOpFailed(final int reason, final String msg) throws RemoteException {
                    for (int m = 0; m< mThemeListeners.size(); m++){
                        if(mThemeListeners.get(m)!=null) {
                            mThemeListeners.get(m).onOpFailed(reason, msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * // 更新当前主题的状态
     */
    public void updateThemeStatus(int toUid,long roomId, ThemeStatus status) {
        // With no current theme there is nothing to update, so no request is sent and no listener
        // is called.
        if(currentThemeId == 0) return ;
        ThemeInfo themeInfo = indexTheme(currentThemeId);
        if(themeInfo!=null && themeInfo.openEnable != 0) {
            // The request always carries currentThemeId, not an id chosen by the caller.
            ThemeLet.updateThemeStatus(toUid, currentThemeId, roomId, status, new DefaultThemeResultListener() {
                @Override
                public void onUpdateThemeStatusAck(final int toUid, final int themeId, final long roomId) throws RemoteException {
                    // The acknowledged theme becomes current only when it is nonzero and belongs
                    // to currentRoomId; acknowledgements for other rooms are still passed to
                    // listeners.
                    if(themeId!=0 && currentRoomId == roomId){
                        currentThemeId = themeId;
                    }
                    for (int m = 0; m< mThemeListeners.size(); m++){
                        if(mThemeListeners.get(m)!=null) {
                            mThemeListeners.get(m).onUpdateThemeStatusAck(toUid, themeId, roomId);
                            mThemeListeners.get(m).onOpenNotify(true);
                        }
                    }
                }
                @Override
                public void onOpFailed(final int reason, final String msg) throws RemoteException {
                    for (int m = 0; m< mThemeListeners.size(); m++){
                        if(mThemeListeners.get(m)!=null) {
                            mThemeListeners.get(m).onOpFailed(reason, msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * // 获取指定用户在指定房间的主题信息，toUid为0时不请求。
     */
    public void getThemeStatus(final int toUid, final long roomId) {
        if(toUid==0) return;
        ThemeLet.getThemeStatus(toUid, roomId, new DefaultThemeResultListener() {
            @Override
            public void onGetThemeStatusAck(final int toUid, final int themeId, final long roomId, final ThemeStatus status) throws RemoteException {
                // toUid is not compared, so a nonzero theme reported for any user in the current
                // room becomes the current theme and status.
                if(themeId!=0 && currentRoomId == roomId){
                    currentThemeId = themeId;
                    currentThemeStatus = status;
                }
                for (int m = 0; m< mThemeListeners.size(); m++){
                    if(mThemeListeners.get(m)!=null) {
                        mThemeListeners.get(m).onGetThemeStatusAck(toUid, themeId, roomId, status);
                        // Reports currentThemeId after the check above, which may be the earlier
                        // value if this acknowledgement did not match.
                        mThemeListeners.get(m).onOpenNotify(currentThemeId>0);
                    }
                }
            }
            @Override
            public void onOpFailed(final int reason, final String msg) throws RemoteException {
                for (int m = 0; m< mThemeListeners.size(); m++){
                    if(mThemeListeners.get(m)!=null) {
                        mThemeListeners.get(m).onOpFailed(reason, msg);
                    }
                }
            }
        });
    }

    // 批量获取用户主题
    public void getThemeList(List list) {
        if(list==null || list.isEmpty()){
            return;
        }
        ThemeLet.getThemeList(list, new DefaultThemeResultListener() {
            @Override
            public void onGetThemeListAck(final Map themeMap) throws RemoteException {
                for (int m = 0; m< mThemeListeners.size(); m++){
                    if(mThemeListeners.get(m)!=null) {
                        // The map is passed on unchanged; the manager stores nothing from it.
                        mThemeListeners.get(m).onGetThemeListAck(themeMap);
                    }
                }
            }

            @Override
            public void onOpFailed(final int reason, final String msg) throws RemoteException {
                for (int m = 0; m < mThemeListeners.size(); m++) {
                    if (mThemeListeners.get(m) != null) {
                        mThemeListeners.get(m).onOpFailed(reason, msg);
                    }
                }
            }
        });
    }

    // 批量获取用户主题
    public void getThemeList(List list, DefaultThemeResultListener listener) {
        if(list==null || list.isEmpty()){
            return;
        }
        // Results go only to the given listener; registered ThemeListeners are not called.
        ThemeLet.getThemeList(list, listener);
    }

    /**
     * Builds a new list, so callers may change it freely; only themes whose openEnable is exactly
     * 1 are included. The lock is held during iteration, as a synchronized list requires for
     * iterating.
     */
    public List<ThemeInfo> getOpenableThemes() {
        List<ThemeInfo> openableThemes = new ArrayList<ThemeInfo>();
        synchronized(mThemeInfos) {
            if (!mThemeInfos.isEmpty()) {
                for (ThemeInfo theme : mThemeInfos) {
                    if (theme != null && theme.openEnable == 1) {
                        openableThemes.add(theme);
                    }
                }
            }
        }

        return openableThemes;
    }

    /**
     * The JVM creates sInstance when this class is first initialized, which happens on the first
     * getInstance call, so creation needs no explicit locking.
     */
    static class SingletonHolder {
        private static final ThemeManager sInstance = new ThemeManager();

        private SingletonHolder() {}
    }

    public static ThemeManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private ThemeManager(){
        // Starting the thread before reading its looper is required; getLooper waits for a started
        // thread to prepare its looper.
        HandlerThread thread = new HandlerThread("ThemeThread");
        thread.start();
        ioHandler = new Handler(thread.getLooper());
        mainThread = new Handler(Looper.getMainLooper());
    }

    /**
     * 根据URL下载主题的ZIP资源，并保存到指定路径
     * @param path ZIP文件保存路径
     * @return 下载是否成功
     */
    private boolean downloadThemeZip(String path,ThemeInfo themeInfo){
        BufferedInputStream bin = null;
        OutputStream out = null;
        HttpURLConnection connection = null;
        try{
            // The theme's resourceUrl is used as given; a malformed or unreachable URL ends in the
            // catch block and returns false.
            URL url = new URL(themeInfo.resourceUrl);
            connection = (HttpURLConnection)(url.openConnection());
            connection.connect();
            connection.getContentLength();
            bin = new BufferedInputStream(url.openStream());
            out = new FileOutputStream(path);
            //数据缓存器
            byte[] bytes = new byte[1024];
            int read;
            //循环读取
            while ((read = bin.read(bytes)) != -1) {
                //写出
                out.write(bytes, 0, read);
            }
            // Data is flushed before reporting success; the finally block closes both streams and
            // disconnects, whether or not an exception was thrown.
            out.flush();
            connection.disconnect();
            return true;
        }catch (Exception e){
            // Any failure removes the partial file, so downloadResources sees no zip and skips
            // this theme instead of unzipping a truncated archive.
            e.printStackTrace();
            try{
                File f = new File(path);
                if(f.exists())
                    f.delete();
            }catch(Exception ex){
                ex.printStackTrace();
            }
            return false;
        }finally{
            sg.bigo.common.IoUtils.closeQuietly(bin);
            sg.bigo.common.IoUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
    /**
     * ZIP文件解压
     * @param zipPath
     * @param descDir
     */
    private void unzip(String zipPath, String descDir) {
        // descDir is passed with a trailing separator, the same form checkUnZip uses to build
        // image paths.
        FileUtil fileUtil = new FileUtil(zipPath,descDir);
        fileUtil.unzip();
    }

	/*
     * 根据主题ID返回主题基本信息
	 */
    public ThemeInfo indexTheme(int id) {
        // Does a linear scan under the list lock and returns the first theme with a matching id.
        // It returns null if there is no match, including before the first load finishes.
        synchronized(mThemeInfos) {
            for(int i=0; i<mThemeInfos.size(); i++) {
                if(id == mThemeInfos.get(i).id) {
                    return mThemeInfos.get(i);
                }
            }
            return null;
        }
    }
    /**
     * The version whose folders hold the themes now in mThemeInfos. For example, it stays "0"
     * until the first non-empty download pass completes, even after version changes.
     */
    public String getCurrentVersion(){
        return String.valueOf(currentVersion);
    }
    /**
     * Copies the values of a SparseArray into a java.util.List.
     * @param sparseArray The origin SparseArray;
     * @return the List which has same items as SparseArray's;
     * */
    private static <C> List<C> asList(SparseArray<C> sparseArray) {
        // A null input gives null; otherwise the values come out in ascending key order, so keys 5
        // to "a" and 2 to "b" give ["b", "a"].
        if (sparseArray == null) {
            return null;
        }
        List<C> arrayList = new ArrayList<C>(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            arrayList.add(sparseArray.valueAt(i));
        }
        return arrayList;
    }
}
