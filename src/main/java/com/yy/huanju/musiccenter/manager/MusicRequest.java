/*
 * Static builders for music protocol requests. Each method creates one request object, takes a
 * sequence number from ProtoSourceHelper.nextSeqId, copies its arguments into the request fields
 * and sends it with sendWithCallback. Callbacks are raw RequestUICallback, so the response type a
 * caller must expect is stated only in each method's doc. Every method except getMusicStatus is
 * package-private, so code outside this package can reach only the status query. No method
 * validates its arguments; pages, sizes, keys and ids go to the server as given.
 */
package com.yy.huanju.musiccenter.manager;

import com.yy.sdk.protocol.music.PCS_AddToUserMusicListReq;
import com.yy.sdk.protocol.music.PCS_DeleteFromUserMusicListReq;
import com.yy.sdk.protocol.music.PCS_GetHotMusicReq;
import com.yy.sdk.protocol.music.PCS_GetMusicStatusReq;
import com.yy.sdk.protocol.music.PCS_GetMyPlayListSizeReq;
import com.yy.sdk.protocol.music.PCS_GetUploaderMusicReq;
import com.yy.sdk.protocol.music.PCS_GetUserMusicReq;
import com.yy.sdk.protocol.music.PCS_IncMusicPlayCountReq;
import com.yy.sdk.protocol.music.PCS_SearchMusicReq;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

public class MusicRequest {

    private static final String TAG = MusicRequest.class.getSimpleName();

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private MusicRequest() {}

    /**
     * @param callback PCS_GetMyPlayListSizeResp
     */
    static void fetchMyMusicListSize(RequestUICallback callback) {
        PCS_GetMyPlayListSizeReq getMyPlayListSizeReq = new PCS_GetMyPlayListSizeReq();
        // Each request takes its own value from nextSeqId just before it is sent, instead of
        // reusing one.
        getMyPlayListSizeReq.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        ProtoSourceHelper.getInstance().sendWithCallback(getMyPlayListSizeReq, callback);
    }

    /**
     * @param callback PCS_GetUserMusicResp
     */
    static void fetchMyMusicList(int page, int pageSize, RequestUICallback callback) {
        PCS_GetUserMusicReq getUserMusicReq = new PCS_GetUserMusicReq();
        getUserMusicReq.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        // Paging values are copied unchanged, with no check that they are non-negative.
        // MyMusicListManager passes pages counted from 0 and a page size of 50.
        getUserMusicReq.page = page;
        getUserMusicReq.pageSize = pageSize;
        ProtoSourceHelper.getInstance().sendWithCallback(getUserMusicReq, callback);
    }

    /**
     *
     * @param page 页数
     * @param pageSize 每页多少首歌曲
     * @param callback PCS_GetHotMusicResp
     */
    static void fetchHotMusicList(int page, int pageSize, RequestUICallback callback) {
        PCS_GetHotMusicReq getHotMusicReq = new PCS_GetHotMusicReq();
        getHotMusicReq.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        getHotMusicReq.page = page;
        // Same paging fields as fetchMyMusicList; only the request type differs.
        getHotMusicReq.pageSize = pageSize;
        ProtoSourceHelper.getInstance().sendWithCallback(getHotMusicReq, callback);
    }

    /**
     * @param musicId music id
     * @param callback PCS_GetMusicStatusResp
     */
    public static void getMusicStatus(long musicId, RequestUICallback callback) {
        PCS_GetMusicStatusReq getMusicStatusReq = new PCS_GetMusicStatusReq();
        getMusicStatusReq.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        // This is the only public method here, so it is the one callable from outside the package.
        getMusicStatusReq.musicId = musicId;
        ProtoSourceHelper.getInstance().sendWithCallback(getMusicStatusReq, callback);
    }

    /**
     * @param musicId music id
     * @param callback PCS_AddToUserMusicListResp
     */
    static void addToMyMusicList(long musicId, RequestUICallback callback) {
        PCS_AddToUserMusicListReq addToUserMusicListReq = new PCS_AddToUserMusicListReq();
        addToUserMusicListReq.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        addToUserMusicListReq.musicId = musicId;
        ProtoSourceHelper.getInstance().sendWithCallback(addToUserMusicListReq, callback);
    }

    /**
     * @param musicId music id
     * @param callback PCS_DeleteFromUserMusicListResp
     */
    static void deleteFromMyMusicList(long musicId, RequestUICallback callback) {
        PCS_DeleteFromUserMusicListReq deleteFromUserMusicListReq = new PCS_DeleteFromUserMusicListReq();
        deleteFromUserMusicListReq.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        deleteFromUserMusicListReq.musicId = musicId;
        ProtoSourceHelper.getInstance().sendWithCallback(deleteFromUserMusicListReq, callback);
    }

    /**
     * @param musicId 需要播放量+1
     * @param callback PCS_IncMusicPlayCountResp
     */
    static void reportPlayMusic(long musicId, RequestUICallback callback) {
        PCS_IncMusicPlayCountReq incMusicPlayCountReq = new PCS_IncMusicPlayCountReq();
        incMusicPlayCountReq.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        // Called by MusicReportManager.reportMusic, which ignores the response.
        incMusicPlayCountReq.musicId = musicId;
        ProtoSourceHelper.getInstance().sendWithCallback(incMusicPlayCountReq, callback);
    }

    /**
     *
     * @param key 搜索关键字
     * @param page 页数
     * @param pageSize 每页大小
     * @param context 上次歌曲返回的上下文
     * @param callback PCS_SearchMusicResp
     */
    static void searchMusic(String key, int page, int pageSize, int context, RequestUICallback callback) {
        PCS_SearchMusicReq searchMusicReq = new PCS_SearchMusicReq();
        searchMusicReq.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        searchMusicReq.key = key;
        searchMusicReq.page = page;
        searchMusicReq.pageSize = pageSize;
        // The context value from an earlier search response is sent back unchanged, together with
        // page and pageSize.
        searchMusicReq.context = context;
        ProtoSourceHelper.getInstance().sendWithCallback(searchMusicReq, callback);
    }

    /**
     *
     * @param uploaderUid 查找的作者id
     * @param page 页数
     * @param pageSize 每页音乐数量
     * @param callback PCS_GetUploaderMusicResp
     */
    static void fetchUploaderMusic(int uploaderUid, int page, int pageSize, RequestUICallback callback) {
        PCS_GetUploaderMusicReq getUploaderMusicReq = new PCS_GetUploaderMusicReq();
        getUploaderMusicReq.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        // uploaderUid is an int, while the music ids in this class are longs.
        getUploaderMusicReq.uploaderUid = uploaderUid;
        getUploaderMusicReq.page = page;
        getUploaderMusicReq.pageSize = pageSize;
        ProtoSourceHelper.getInstance().sendWithCallback(getUploaderMusicReq, callback);
    }

}
