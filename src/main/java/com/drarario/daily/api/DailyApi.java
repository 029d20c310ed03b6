/*
 * A static client for the app's HTTP API, built on Volley: each method sends one call and reports
 * its outcome only through the ApiListener it is given. Nearly every method follows the same
 * steps. It creates a RequestWrapper from an endpoint name and FromSource's app request-from
 * value, then adds the session as "s", then its own params, and then "t" from wrapper.sign() after
 * all of them. A GET appends the params to the URL and gives only that URL to a GetRequest. A POST
 * gives getFullUrl() and the params map to a PostObjectRequest, which in most cases first passes
 * through applyDefaultRetryPolicy. Every wrapper-based call attaches its request with setRequest
 * before send() and passes a fresh result model, while refreshWeChatToken alone skips the wrapper
 * and queues a plain StringRequest.
 */
package com.drarario.daily.api;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.FromSource;
import com.drarario.daily.api.model.ActiveResult;
import com.drarario.daily.api.model.ActivesResult;
import com.drarario.daily.api.model.AdvertResult;
import com.drarario.daily.api.model.AllowMatchResult;
import com.drarario.daily.api.model.AppResult;
import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.BranchAppConfigRequestResult;
import com.drarario.daily.api.model.CommentsResult;
import com.drarario.daily.api.model.DownloadLinkResult;
import com.drarario.daily.api.model.EmoticonCategoryResult;
import com.drarario.daily.api.model.EmoticonResult;
import com.drarario.daily.api.model.ExpExchangeResult;
import com.drarario.daily.api.model.FollowStatusResult;
import com.drarario.daily.api.model.FrameSetsResult;
import com.drarario.daily.api.model.FramesResult;
import com.drarario.daily.api.model.FreePackageSetResult;
import com.drarario.daily.api.model.GoldsResult;
import com.drarario.daily.api.model.GuideResult;
import com.drarario.daily.api.model.H5GamesResult;
import com.drarario.daily.api.model.HelloTokenResult;
import com.drarario.daily.api.model.HotLinkBoxResult;
import com.drarario.daily.api.model.HotPostBoxesResult;
import com.drarario.daily.api.model.IMUserResult;
import com.drarario.daily.api.model.IMUsersResult;
import com.drarario.daily.api.model.ImAutoreplyResult;
import com.drarario.daily.api.model.ImConfigResult;
import com.drarario.daily.api.model.InterestResult;
import com.drarario.daily.api.model.KeyUserResult;
import com.drarario.daily.api.model.LeftTopEntranceResult;
import com.drarario.daily.api.model.LoginResult;
import com.drarario.daily.api.model.MatchCardResult;
import com.drarario.daily.api.model.MatchInfoResult;
import com.drarario.daily.api.model.MatchInitInfoResult;
import com.drarario.daily.api.model.MatchInitResult;
import com.drarario.daily.api.model.MatchMyCardInfoResult;
import com.drarario.daily.api.model.MatchNearInfoResult;
import com.drarario.daily.api.model.MatchScreeningInfoResult;
import com.drarario.daily.api.model.MatchUserInfoAnalysisResult;
import com.drarario.daily.api.model.MaterialPackageDetailResult;
import com.drarario.daily.api.model.MaterialPackageSetsResult;
import com.drarario.daily.api.model.MaterialsResult;
import com.drarario.daily.api.model.MessageStatResult;
import com.drarario.daily.api.model.MessagesResult;
import com.drarario.daily.api.model.MorePostsResult;
import com.drarario.daily.api.model.NewCommentResult;
import com.drarario.daily.api.model.NewDynamicResult;
import com.drarario.daily.api.model.NewTopicsResult;
import com.drarario.daily.api.model.OpenTopicsResult;
import com.drarario.daily.api.model.OptionResult;
import com.drarario.daily.api.model.PasterSetsResult;
import com.drarario.daily.api.model.PastersResult;
import com.drarario.daily.api.model.PicturesResult;
import com.drarario.daily.api.model.PostDeleteResult;
import com.drarario.daily.api.model.PostGroupsResult;
import com.drarario.daily.api.model.PostMetasResult;
import com.drarario.daily.api.model.PostResult;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.QiniuTokenResult;
import com.drarario.daily.api.model.QuickMatchUserInfoResult;
import com.drarario.daily.api.model.RecommendPackagesResult;
import com.drarario.daily.api.model.RecommendTopicBannerResult;
import com.drarario.daily.api.model.RemoteMenuActionResult;
import com.drarario.daily.api.model.RemoteMenuResult;
import com.drarario.daily.api.model.RemotesActionResult;
import com.drarario.daily.api.model.ReplysResult;
import com.drarario.daily.api.model.SearchHotKeywordResult;
import com.drarario.daily.api.model.SearchKeywordsResult;
import com.drarario.daily.api.model.SearchPostsResult;
import com.drarario.daily.api.model.SearchResult;
import com.drarario.daily.api.model.SearchTopicsResult;
import com.drarario.daily.api.model.SearchUserResult;
import com.drarario.daily.api.model.ShareDataResult;
import com.drarario.daily.api.model.SubscribeTopicsResult;
import com.drarario.daily.api.model.TagsResult;
import com.drarario.daily.api.model.TeamTopicResult;
import com.drarario.daily.api.model.TokenShareResult;
import com.drarario.daily.api.model.TopicKeyResult;
import com.drarario.daily.api.model.TopicMetasResult;
import com.drarario.daily.api.model.TopicResult;
import com.drarario.daily.api.model.TopicTagsResult;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.model.URLInfoResult;
import com.drarario.daily.api.model.UpUsersResult;
import com.drarario.daily.api.model.UserInfoAlbumResult;
import com.drarario.daily.api.model.UserInfoDataResult;
import com.drarario.daily.api.model.UserInfoEditResult;
import com.drarario.daily.api.model.UserInfoMedalResult;
import com.drarario.daily.api.model.UserMenuDataResult;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.api.model.UsersResult;
import com.drarario.daily.api.model.VideoCoinResult;
import com.drarario.daily.api.model.VideoParseResult;
import com.drarario.daily.api.model.WeChatOauth;
import com.drarario.daily.api.model.hello.GoldFanshusResult;
import com.drarario.daily.api.model.hello.HelloBannersResult;
import com.drarario.daily.api.model.hello.HotRecommendRoomsResult;
import com.drarario.daily.api.model.hello.HotRoomsResult;
import com.drarario.daily.api.model.hello.RankUsersResult;
import com.drarario.daily.api.model.hello.RecommendRoomResult;
import com.drarario.daily.api.model.hello.RecommendUsersResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.api.request.RequestQueues;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.util.DeviceUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import sg.bigo.common.text.ThreadLocalStringBuilder;

/**
 * Holds only static final constants and static methods, so there is no instance state. Calls from
 * different threads share nothing here beyond what RequestWrapper and RequestQueues hold.
 */
public final class DailyApi  {

	/**
	 * *************************************常量***************************************
	 */
	public static final String TAB_USER = "user";

	public static final String TAB_TAG = "tag";
	public static final String TAB_PUSH = "push";

	/**
	 * TYPE_USER and TYPE_TAG reuse the TAB strings, so editing TAB_USER or TAB_TAG silently
	 * changes the matching TYPE constant as well.
	 */
	public static final String TYPE_USER = TAB_USER;

	public static final String TYPE_TAG = TAB_TAG;

	/**
	 * ZHIDING_TAG holds the same literal that getTopPosts passes to RequestWrapper as its endpoint
	 * name. Changing one does not change the other.
	 */
	public static final String ZHIDING_TAG = "zhiding";
	public static final String SHARE_POST_TAG = "share_post";

	public static final int INVALID_CODE = -44444;
	public static final String INVALID_TEXT = "TEXT_INVALID";

	/**
	 * Installs a Volley DefaultRetryPolicy built from the three constants below and returns the
	 * same object, so callers can wrap a request inline inside wrapper.setRequest(...). The
	 * generic bound hands back the caller's own type; a PostObjectRequest<BooleanResult> comes
	 * back as exactly that. The constants are declared further down, which is legal because a
	 * method body may read static fields declared anywhere in the class.
	 */
	public static <R extends Request<?>> R applyDefaultRetryPolicy(R request) {
		// With a retry count of 0, Volley makes a single attempt that fails after 10000 ms with no
		// resend. The backoff multiplier only grows the timeout of later attempts, so at 1f and
		// with no retries it has no effect on the outcome.
		request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
				DEFAULT_RETRY_COUNT, DEFAULT_BACKOFF_MULTIPLIER));
		return request;
	}

	/**
	 * The default socket timeout in milliseconds
	 */
	public static final int DEFAULT_TIMEOUT_MS = 10*1000;

	/**
	 * The default number of retries
	 */
	public static final int DEFAULT_RETRY_COUNT = 0;

	/**
	 * The default backoff multiplier
	 */
	public static final float DEFAULT_BACKOFF_MULTIPLIER = 1f;



	//来源信息
	public static final String HOME_PAGE_TAG = "shouye";
	public static final String HOT_ALL_TAG = "hotall";
	public static final String RANDOM_TAG = "random";
	public static final String TEAM_TAG = "xiaozu";
	public static final String ACTIVITY_CENTER_TAG = "huodongzhongxin";
	public static final String ROOM_LIST_TAG = "roomlist";
	public static final String PROFILE_TAG = "profile";


	/**
	 * *************************************模块***************************************
	 */

	//************************frame sets************************
	private static void getFrameSets(String session,
			ApiListener<FrameSetsResult> listener) {
		// Signed GET to "frameset" that carries nothing but the session. The request-from value is
		// read from FromSource on each call, not cached, so a change to the request configuration
		// shows up in the next request built.
		RequestWrapper<FrameSetsResult> wrapper = new RequestWrapper<FrameSetsResult>("frameset", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// sign() runs only after every other param is already in the wrapper. Each method here
		// keeps "t" as the last param added, so any new param belongs above this line.
		wrapper.addParam("t", wrapper.sign());

		// GetRequest is given only the URL and never the params map, so the params reach the
		// server only because they are appended here, before getUrl() is read.
		wrapper.appendParamsToUrl();
		// A new FrameSetsResult is created for this call alone and handed to the GetRequest, so
		// responses of concurrent calls never land in a shared model object.
		GetRequest<FrameSetsResult> request = new GetRequest<FrameSetsResult>(wrapper.getUrl(), new FrameSetsResult(), listener);
		// The request is attached before send() is called. Every method in this class keeps that
		// order, so the wrapper holds its request by the time it dispatches.
		wrapper.setRequest(request);
		wrapper.send();
	}

	//************************material package set************************
	public static void getMaterialPackageSets(String session,
			ApiListener<MaterialPackageSetsResult> listener) {
		// Same signed GET shape as the frame-set call, aimed at "packagelist", with the session as
		// the only input from the caller.
		RequestWrapper<MaterialPackageSetsResult> wrapper = new RequestWrapper<MaterialPackageSetsResult>("packagelist", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<MaterialPackageSetsResult> request = new GetRequest<MaterialPackageSetsResult>(wrapper.getUrl(), new MaterialPackageSetsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	private static void getBranchAppConfig(String session,
			ApiListener<BranchAppConfigRequestResult> listener) {
		// Besides the session, sends "v" with FromSource's platform request version name, read
		// fresh on each call. getFreePackageSets builds the same "cameraapp" call.
		RequestWrapper<BranchAppConfigRequestResult> wrapper = new RequestWrapper<BranchAppConfigRequestResult>("cameraapp", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("v", FromSource.getRequestConfiguration().getPlatformRequestVersionName());

		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<BranchAppConfigRequestResult> request = new GetRequest<BranchAppConfigRequestResult>(wrapper.getUrl(), new BranchAppConfigRequestResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//************************library of free package set************************
	private static void getFreePackageSets(String session,
			ApiListener<FreePackageSetResult> listener) {
		// Builds exactly the same "cameraapp" request as getBranchAppConfig; only the model the
		// response is parsed into, FreePackageSetResult, differs. A change to this endpoint's
		// params must be made in both methods.
		RequestWrapper<FreePackageSetResult> wrapper = new RequestWrapper<FreePackageSetResult>("cameraapp", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("v", FromSource.getRequestConfiguration().getPlatformRequestVersionName());
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<FreePackageSetResult> request = new GetRequest<FreePackageSetResult>(wrapper.getUrl(), new FreePackageSetResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}


	//************************materials recommend************************
	public static void getRecommendPackages(String session,
			ApiListener<RecommendPackagesResult> listener) {
		// GET to "packagehot" with only the session, parsed into RecommendPackagesResult.
		RequestWrapper<RecommendPackagesResult> wrapper = new RequestWrapper<RecommendPackagesResult>("packagehot", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());

		wrapper.appendParamsToUrl();
		GetRequest<RecommendPackagesResult> request = new GetRequest<RecommendPackagesResult>(wrapper.getUrl(), new RecommendPackagesResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//************************package detail************************
	public static void getMaterialPackageDetail(String session, String packId,
			ApiListener<MaterialPackageDetailResult> listener) {
		// packId is passed through untouched as the "id" param. It is a String here, unlike the
		// long ids the frame and paster calls send.
		RequestWrapper<MaterialPackageDetailResult> wrapper = new RequestWrapper<MaterialPackageDetailResult>("packagedetail", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("id", packId);
		wrapper.addParam("t", wrapper.sign());

		wrapper.appendParamsToUrl();
		GetRequest<MaterialPackageDetailResult> request = new GetRequest<MaterialPackageDetailResult>(wrapper.getUrl(), new MaterialPackageDetailResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	public static void getTextBoxDetail(String session,
			ApiListener<MaterialPackageDetailResult> listener) {
		// Calls "textboxdetail" with no id at all, yet parses into MaterialPackageDetailResult,
		// the same model the package-detail call uses.
		RequestWrapper<MaterialPackageDetailResult> wrapper = new RequestWrapper<MaterialPackageDetailResult>("textboxdetail", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());

		wrapper.appendParamsToUrl();
		GetRequest<MaterialPackageDetailResult> request = new GetRequest<MaterialPackageDetailResult>(wrapper.getUrl(), new MaterialPackageDetailResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//************************frames get************************
	public static void getFrames(String session, long setId,
			ApiListener<FramesResult> listener) {
		// setId is sent as "set_id". The long goes through addParam's numeric overload, so no
		// string conversion happens here.
		RequestWrapper<FramesResult> wrapper = new RequestWrapper<FramesResult>("framelist", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("set_id", setId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<FramesResult> request = new GetRequest<FramesResult>(wrapper.getUrl(), new FramesResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//************************paster set************************
	private static void getPasterSets(String session,
			ApiListener<PasterSetsResult> listener) {
		// GET to "pasterset" with only the session; the paster counterpart of the frame-set call.
		RequestWrapper<PasterSetsResult> wrapper = new RequestWrapper<PasterSetsResult>("pasterset", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());

		wrapper.appendParamsToUrl();
		GetRequest<PasterSetsResult> request = new GetRequest<PasterSetsResult>(wrapper.getUrl(), new PasterSetsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//************************pasters get************************
	public static void getPasters(String session, long setId,
			ApiListener<PastersResult> listener) {
		// Mirrors getFrames for pasters: the same "set_id" key, aimed at "pasterlist".
		RequestWrapper<PastersResult> wrapper = new RequestWrapper<PastersResult>("pasterlist", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("set_id", setId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PastersResult> request = new GetRequest<PastersResult>(wrapper.getUrl(), new PastersResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//************************local frames************************
	public static void getMaterials(String session, String ids,
			ApiListener<MaterialsResult> listener) {
		// ids is sent exactly as the caller formatted it, unlike getPostMetas, which builds its
		// comma-separated list from a collection inside the method.
		RequestWrapper<MaterialsResult> wrapper = new RequestWrapper<MaterialsResult>("frameinfo", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		wrapper.addParam("ids", ids);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<MaterialsResult> request = new GetRequest<MaterialsResult>(wrapper.getUrl(), new MaterialsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//************************categories************************
	public static void getHomeCategories(String session,
			ApiListener<TagsResult> listener) {
		// GET to "homecategorys", parsed into the same TagsResult model that getChannelList uses.
		RequestWrapper<TagsResult> wrapper = new RequestWrapper<TagsResult>("homecategorys", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());

		wrapper.appendParamsToUrl();
		GetRequest<TagsResult> request = new GetRequest<TagsResult>(wrapper.getUrl(), new TagsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	private static void getChannelList(String session, String tab,
			ApiListener<TagsResult> listener) {
		// The tab argument goes out under the key "filter"; whatever string the caller passes is
		// sent unchanged.
		RequestWrapper<TagsResult> wrapper = new RequestWrapper<TagsResult>("channellist", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("filter", tab);
		wrapper.addParam("t", wrapper.sign());

		wrapper.appendParamsToUrl();
		GetRequest<TagsResult> request = new GetRequest<TagsResult>(wrapper.getUrl(), new TagsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	// 顶格top 请求
	public static void getTopPosts(String session, long tagId, ApiListener<PostsResult> listener) {
		// Calls the "zhiding" endpoint with the tag id as "tag_id" and no paging bounds.
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("zhiding", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("tag_id", tagId);
		wrapper.addParam("t", wrapper.sign());
		
		wrapper.appendParamsToUrl();
		GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(), new PostsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	//******************************unread posts**********************
	public static void getUnreadPosts(String session, long startId, long endId, ApiListener<PostsResult> listener) {
		// startId goes out as head_id and endId as tail_id. The parentheses around the arguments
		// change nothing.
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("unreadposts", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		wrapper.addParam("head_id", (startId));
		wrapper.addParam("tail_id", (endId));
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(), new PostsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}	
	
	// ********************更多推荐**********************
	public static void getHomePosts(String session, long startId, long endId, ApiListener<PostsResult> listener) {
		// Same head_id/tail_id range shape as the unread-posts call, without a tag, aimed at
		// "homeposts".
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("homeposts", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("head_id", startId);
		wrapper.addParam("tail_id", endId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(), new PostsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	// ********************推荐大图**********************
	public static void getOriginalPosts(String session, long tagId, long startNo, long endNo,
			ApiListener<PostsResult> listener) {
		// startNo and endNo travel under the same head_id and tail_id keys that the id-ranged
		// feeds use, together with a tag_id.
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("originalposts", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("tag_id", tagId);
		wrapper.addParam("head_id", (startNo));
		wrapper.addParam("tail_id", (endNo));
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(), new PostsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	// ********************好文**********************
	public static void getFeaturedPosts(String session, long tagId, long startId, long endId, ApiListener<PostsResult> listener) {
		// Tag-scoped range feed from "jingxuanposts". The key names match getTagPosts, so only the
		// endpoint differs.
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("jingxuanposts", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("tag_id", tagId);
		wrapper.addParam("head_id", (startId));
		wrapper.addParam("tail_id", (endId));
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(), new PostsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}


	//************************history get************************
	public static void getHistoryPosts(String session, int page, ApiListener<PostsResult> listener) {
		// Pages by the int page number instead of an id range.
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("history", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("page", page);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(),new PostsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//************************history clean************************
	public static void cleanHistory(String session,
			ApiListener<BooleanResult> listener) {
		// First POST in the class. Passing Request.Method.POST to the constructor pairs this
		// wrapper with the PostObjectRequest below rather than a GetRequest.
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "historyclean", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		// POST params are not appended to the URL. getFullUrl() and the params map, which by now
		// already contains "t", go to PostObjectRequest together.
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		// Wrapped inline because applyDefaultRetryPolicy returns the same request: one attempt, a
		// 10-second timeout and no automatic resend of this history-clearing call.
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * //******************************tagposts**********************
	 */
	public static void getTagPosts(String session, long tagId, long startId,
			long endId, ApiListener<PostsResult> listener) {
		// Range feed for one tag: tag_id plus head_id and tail_id taken from startId and endId.
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("tagposts", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("tag_id", tagId);
		wrapper.addParam("head_id", (startId));
		wrapper.addParam("tail_id", (endId));
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(), new PostsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 北极星 获取大图列表
	 */
	public static void getTagThemeLine(String session, long tagId,long themeId, long startId,
			long endId, ApiListener<PostsResult> listener) {
		// Like getTagPosts, but also sends "theme_id" and calls "tag_themeline".
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("tag_themeline", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("tag_id", tagId);
		wrapper.addParam("theme_id", themeId);
		wrapper.addParam("head_id", (startId));
		wrapper.addParam("tail_id", (endId));
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(), new PostsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	//**************** 时间轴************************
	public static void getTimeline(String session, long tagId, long startId,
			long endId, ApiListener<PostsResult> listener) {
		// Same tag_id, head_id and tail_id params as getTagPosts, sent to "timeline".
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("timeline", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("tag_id", tagId);
		wrapper.addParam("head_id", (startId));
		wrapper.addParam("tail_id", (endId));
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(), new PostsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//************************activity posts************************
	public static void getActivityPosts(String session, long activeId,
			long startId, long endId, ApiListener<PostsResult> listener) {
		// activeId is sent under the key "activity_id", followed by the usual id range.
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("activityposts", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("activity_id", activeId);
		wrapper.addParam("head_id", (startId));
		wrapper.addParam("tail_id", (endId));
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(), new PostsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 话题 - 热推
	 * 
	 * @param session
	 * @param listner
	 */
	public static void getRecommendPosts(String session, long tagId, int show_time, int type, String action,
										 ApiListener<PostsResult> listner) {
		// Java names differ from wire keys here: show_time goes out as "new", type as "list_count"
		// and action as "filter".
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("recommend", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// A positive tagId is sent as its decimal text, and anything else as an empty string. So
		// 42 becomes "42", while 0 or -1 becomes ""; the key is present either way.
		wrapper.addParam("tag_id", tagId > 0 ? tagId + "" : "");
		wrapper.addParam("new", show_time);
		// The device code is fetched from DeviceUtil each time the request is built and sent with
		// every recommend-feed call.
		wrapper.addParam("device_code", DeviceUtil.getDeviceCode());
		wrapper.addParam("list_count", type);
		wrapper.addParam("filter", action);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(), new PostsResult(), listner);
		wrapper.setRequest(request);
		wrapper.send();

	}


	//热推
	public static void getRecommendLinePosts(String session, long tagId, int show_time, int type, String action,
											 ApiListener<PostsResult> listner) {
		// Identical params to getRecommendPosts, including the empty-string tag_id for ids of 0 or
		// below, but sent to "recommend_line".
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("recommend_line", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("tag_id", tagId > 0 ? tagId + "" : "");
		wrapper.addParam("new", show_time);
		wrapper.addParam("device_code", DeviceUtil.getDeviceCode());
		wrapper.addParam("list_count", type);
		wrapper.addParam("filter", action);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(), new PostsResult(), listner);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//北极星小横条
	public static void getRecommendSmallBanner(String session, long tagId, long themeId,
											   ApiListener<RecommendTopicBannerResult> listner) {
		// Sends tag_id and theme_id as plain numbers, with no guard for values of 0 or below, and
		// parses into RecommendTopicBannerResult.
		RequestWrapper<RecommendTopicBannerResult> wrapper = new RequestWrapper<RecommendTopicBannerResult>("recommend_smallbanner", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("tag_id", tagId);
		wrapper.addParam("theme_id", themeId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<RecommendTopicBannerResult> request = new GetRequest<RecommendTopicBannerResult>(wrapper.getUrl(), new RecommendTopicBannerResult(), listner);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//关注 - 浏览记录
	public static void getPostFollowLine(String session, long head_id, long tail_id,
										 ApiListener<PostsResult> listner) {
		// The head_id and tail_id arguments are sent under the same names, with no tag.
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("post_followline", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("head_id", head_id);
		wrapper.addParam("tail_id", tail_id);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(), new PostsResult(), listner);
		wrapper.setRequest(request);
		wrapper.send();
	}

	public static void getRecommendLinePostsAlt(String session, long tagId, int show_time, int type, String action,
												ApiListener<PostsResult> listner) {
		// Forwards every argument unchanged, so it produces exactly the same "recommend_line"
		// request as getRecommendLinePosts.
		getRecommendLinePosts(session, tagId, show_time, type, action, listner);
	}

	public static void getRecommendFollowPosts(String session, long tagId, int show_time, int type, String action,
											   ApiListener<PostsResult> listner) {
		// Same params and tag_id rule as getRecommendPosts, aimed at "recommendfollow".
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("recommendfollow", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("tag_id", tagId > 0 ? tagId + "" : "");
		wrapper.addParam("new", show_time);
		wrapper.addParam("device_code", DeviceUtil.getDeviceCode());
		wrapper.addParam("list_count", type);
		wrapper.addParam("filter", action);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(), new PostsResult(), listner);
		wrapper.setRequest(request);
		wrapper.send();
	}

	// 推荐换导航
	public static void getRecommendTagGroups(String session, long tagId, int show_time, int type, String action,
			ApiListener<PostGroupsResult> listner) {
		RequestWrapper<PostGroupsResult> wrapper = new RequestWrapper<PostGroupsResult>("recommendtag", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// Unlike the other recommend calls, tagId is sent as a raw number, so 0 goes out as 0 and
		// not as an empty string.
		wrapper.addParam("tag_id", tagId);
		wrapper.addParam("new", show_time);
		wrapper.addParam("device_code", DeviceUtil.getDeviceCode());
		wrapper.addParam("list_count", type);
		wrapper.addParam("filter", action);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		// The response is parsed into PostGroupsResult, not PostsResult like the other recommend
		// feeds.
		GetRequest<PostGroupsResult> request = new GetRequest<PostGroupsResult>(wrapper.getUrl(), new PostGroupsResult(), listner);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	
	/**
	 * banners
	 * 
	 * @param session
	 * @param listner
	 */
	public static void getBanners(String session, String type,
			ApiListener<BannersResult> listner) {
		// The caller's type string is sent as "type" to "lunbo", parsed into BannersResult.
		RequestWrapper<BannersResult> wrapper = new RequestWrapper<BannersResult>("lunbo", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("type", type);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<BannersResult> request = new GetRequest<BannersResult>(wrapper.getUrl(), new BannersResult(), listner);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	/**
	 * 底部导航栏目
	 * 
	 * @param session
	 * @param listner
	 */
	public static void getUserMenuData(String session, ApiListener<UserMenuDataResult> listner) {
		// GET to "qutoutiao_menu" with only the session.
		RequestWrapper<UserMenuDataResult> wrapper = new RequestWrapper<UserMenuDataResult>("qutoutiao_menu", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<UserMenuDataResult> request = new GetRequest<UserMenuDataResult>(wrapper.getUrl(), new UserMenuDataResult(), listner);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	/**
	 * 标记文章已读
	 * 
	 * @param session
	 * @param listner
	 */
	public static void markPostRead(String session, long post_id, ApiListener<GuideResult> listner) {
		// A POST, so the post id travels in the body. The response is parsed into GuideResult, not
		// a BooleanResult.
		RequestWrapper<GuideResult> wrapper = new RequestWrapper<GuideResult>(Request.Method.POST, "qutoutiao_read",
				FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", post_id);
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<GuideResult> postRequest = new PostObjectRequest<GuideResult>(
				wrapper.getFullUrl(), wrapper.params, new GuideResult(), listner);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}
	
	/**
	 * 标记推送文章已读
	 * 
	 * @param session
	 * @param listner
	 */
	public static void markPostReadPush(String session, long post_id, ApiListener<GuideResult> listner) {
		// Same body and model as markPostRead, sent to "qutoutiao_readpush".
		RequestWrapper<GuideResult> wrapper = new RequestWrapper<GuideResult>(Request.Method.POST, "qutoutiao_readpush",
				FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", post_id);
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<GuideResult> postRequest = new PostObjectRequest<GuideResult>(
				wrapper.getFullUrl(), wrapper.params, new GuideResult(), listner);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 获取金币
	 * 
	 * @param session
	 * @param listner
	 */
	public static void getGoldReward(String session, String flagTime, ApiListener<BooleanResult> listner) {
		// Despite granting a reward, this is a GET. flagTime is sent under the key "key".
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>("qutoutiao_gold", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("key", flagTime);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<BooleanResult> request = new GetRequest<BooleanResult>(wrapper.getUrl(), new BooleanResult(), listner);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 获取分享内容
	 * 
	 * @param session
	 * @param listner
	 */
	public static void getShareData(String session, ApiListener<ShareDataResult> listner) {
		// GET to "qutoutiao_share" with only the session, parsed into ShareDataResult.
		RequestWrapper<ShareDataResult> wrapper = new RequestWrapper<ShareDataResult>("qutoutiao_share", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<ShareDataResult> request = new GetRequest<ShareDataResult>(wrapper.getUrl(), new ShareDataResult(), listner);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 获取左上角入口
	 * 
	 * @param session
	 * @param listner
	 */
	public static void getLeftTopEntrance(String session, ApiListener<LeftTopEntranceResult> listner) {
		// GET to "qutoutiao_lefttopentrance", parsed into LeftTopEntranceResult.
		RequestWrapper<LeftTopEntranceResult> wrapper = new RequestWrapper<LeftTopEntranceResult>("qutoutiao_lefttopentrance", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<LeftTopEntranceResult> request = new GetRequest<LeftTopEntranceResult>(wrapper.getUrl(), new LeftTopEntranceResult(), listner);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	/**
	 * tag catagorys获取
	 * 
	 * @param session
	 * @param listner
	 */
	public static void getTagCategories(String session,
			ApiListener<TopicTagsResult> listner) {
		// The session is sent as "s", as in every other method.
		RequestWrapper<TopicTagsResult> wrapper = new RequestWrapper<TopicTagsResult>("tagcats", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		// The "tagcats" response is parsed into TopicTagsResult, the same model
		// getTagCategoryGroups uses for "tagcategorys".
		GetRequest<TopicTagsResult> request = new GetRequest<TopicTagsResult>(wrapper.getUrl(), new TopicTagsResult(), listner);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * category follow
	 */
	public static void getFollowDynamics(String session,
			ApiListener<NewDynamicResult> listner) {
		// GET to "dynamicfollow" with only the session, parsed into NewDynamicResult.
		RequestWrapper<NewDynamicResult> wrapper = new RequestWrapper<NewDynamicResult>("dynamicfollow", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<NewDynamicResult> request = new GetRequest<NewDynamicResult>(wrapper.getUrl(), new NewDynamicResult(), listner);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 获取活动列表
	 */
	private static void getActivities(String session, ApiListener<ActivesResult> listner) {
		// Private. It lists activities through "activitylist" into ActivesResult, the same model
		// getHotActivities fills.
		RequestWrapper<ActivesResult> wrapper = new RequestWrapper<ActivesResult>("activitylist", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<ActivesResult> request = new GetRequest<ActivesResult>(wrapper.getUrl(), new ActivesResult(), listner);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 获取活动详情
	 * @param session
	 * @param id
	 * @param listener
	 */
	public static void getActivityInfo(String session, long id, ApiListener<ActiveResult> listener)  {
		// The long id is sent as "id", and the single activity comes back in ActiveResult.
		RequestWrapper<ActiveResult> wrapper = new RequestWrapper<ActiveResult>("activityinfo", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("id", id);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<ActiveResult> request = new GetRequest<ActiveResult>(wrapper.getUrl(), new ActiveResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	public static void getHotActivities(String session, ApiListener<ActivesResult> listener) {
		// Same ActivesResult model as the private activity list, aimed at "activityhot".
		RequestWrapper<ActivesResult> wrapper = new RequestWrapper<ActivesResult>("activityhot", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<ActivesResult> request = new GetRequest<ActivesResult>(wrapper.getUrl(), new ActivesResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * followtaganduserline
	 * 
	 * @param session
	 * @param head_id
	 * @param tail_id
	 * @param listner
	 */
	public static void getFollowTagAndUserLine(String session, long head_id,
			long tail_id, ApiListener<PostsResult> listner) {
		// Sends the head_id and tail_id range for the combined tag-and-user follow line.
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("followtaganduserline", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("head_id", (head_id));
		wrapper.addParam("tail_id", (tail_id));
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(), new PostsResult(), listner);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 获取指定用户发表的文章
	 * 
	 * @param session
	 * @param userId
	 * @param startId
	 * @param endId
	 * @param listener
	 */
	public static void getUserPosts(String session, long userId, long startId,
			long endId, ApiListener<PostsResult> listener) {
		// userId goes out as "uid", followed by the usual head_id and tail_id range from startId
		// and endId.
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("userposts", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("uid", userId);
		wrapper.addParam("head_id", startId);
		wrapper.addParam("tail_id", endId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
        GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(), new PostsResult(), listener);
        wrapper.setRequest(request);
        wrapper.send();
	}

	/**
	 * 获取文章详情
	 * 
	 * @param session
	 * @param postId
	 */
	public static void getPostDetail(String session, long postId,
			ApiListener<PostResult> listener) {
		// A single post by "post_id", parsed into PostResult, not the list model.
		RequestWrapper<PostResult> wrapper = new RequestWrapper<PostResult>("postdetail", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", postId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostResult> request = new GetRequest<PostResult>(wrapper.getUrl(), new PostResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	/**
	 * 文章页点赞用户列表
	 * @param session
	 * @param postId
	 * @param listener
	 */
	public static void getPostUpUsers(String session, long postId, ApiListener<UpUsersResult> listener) {
		// Uses the same post_id key as the detail call and returns an UpUsersResult list.
		RequestWrapper<UpUsersResult> wrapper = new RequestWrapper<UpUsersResult>("post_upusers", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", postId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<UpUsersResult> request = new GetRequest<UpUsersResult>(wrapper.getUrl(), new UpUsersResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 获取推荐的标签
	 * @param session
	 * @param postId
	 * @param listener
	 */
	public static void getRecommendTags(String session, long postId, ApiListener<TopicsResult> listener) {
		// Sends the post id to "recommendtags"; the answer is a TopicsResult.
		RequestWrapper<TopicsResult> wrapper = new RequestWrapper<TopicsResult>("recommendtags", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", postId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicsResult> request = new GetRequest<TopicsResult>(wrapper.getUrl(), new TopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 获取图集
	 * 
	 * @param session
	 * @param postId
	 */
	public static void getPostImages(String session, long postId,
			ApiListener<PicturesResult> listener) {

		// This endpoint takes the post id under "id", not "post_id" as postdetail does.
		RequestWrapper<PicturesResult> wrapper = new RequestWrapper<PicturesResult>("postimages", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("id", postId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PicturesResult> request = new GetRequest<PicturesResult>(wrapper.getUrl(), new PicturesResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 根据多个文章id获取文章的meta数据
	 * 
	 * @param session
	 * @param postIds
	 */
	public static void getPostMetas(String session,
			ArrayList<Long> postIds, ApiListener<PostMetasResult> listener) {

		RequestWrapper<PostMetasResult> wrapper = new RequestWrapper<PostMetasResult>("postmeta", FromSource.getRequestConfiguration().getAppRequestFrom());
		// Builds "id," for each id and then drops the final comma, so the result is a plain
		// comma-separated list.
		StringBuilder builder = ThreadLocalStringBuilder.getBuilder();
		// Each id is unboxed with longValue(), so a null element throws NullPointerException, and
		// a null list throws in the loop before any request is built.
		for (Long id : postIds) {
			builder.append(id.longValue()).append(",");
		}
		String resultIds = builder.toString();
		// The trailing comma is stripped only when something was appended. Ids [5, 9] give "5,9,"
		// and then "5,9", while an empty list leaves "" and post_ids is still sent as empty.
		if (resultIds.length() > 0) {
			resultIds = resultIds.substring(0, resultIds.length() - 1);
		}
		wrapper.addParam("s", session);
		wrapper.addParam("post_ids", resultIds);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostMetasResult> request = new GetRequest<PostMetasResult>(wrapper.getUrl(), new PostMetasResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	public static void getPostMenu(String session, long postId, ApiListener<RemoteMenuResult> listener) {
		// Fetches the remote menu for one post into RemoteMenuResult. savePostMenu posts the
		// chosen action back.
		RequestWrapper<RemoteMenuResult> wrapper = new RequestWrapper<RemoteMenuResult>("post_menu", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", postId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<RemoteMenuResult> request = new GetRequest<RemoteMenuResult>(wrapper.getUrl(), new RemoteMenuResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	public static void getUserMenu(String session, long id, ApiListener<RemoteMenuResult> listener) {
		// Same RemoteMenuResult model as the post menu, keyed by "uid" and sent to "user_menu".
		RequestWrapper<RemoteMenuResult> wrapper = new RequestWrapper<RemoteMenuResult>("user_menu", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("uid", id);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<RemoteMenuResult> request = new GetRequest<RemoteMenuResult>(wrapper.getUrl(), new RemoteMenuResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	public static void getCommentMenu(String session, long id, ApiListener<RemoteMenuResult> listener) {
		// Same RemoteMenuResult model as the other menu calls, keyed by "comment_id" and sent to
		// "comment_menu".
		RequestWrapper<RemoteMenuResult> wrapper = new RequestWrapper<RemoteMenuResult>("comment_menu", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("comment_id", id);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<RemoteMenuResult> request = new GetRequest<RemoteMenuResult>(wrapper.getUrl(), new RemoteMenuResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	public static void savePostMenu(String session, String json, ApiListener<RemoteMenuActionResult> listener) {
		// The json string is sent unchanged as "action". Nothing here checks or builds it, so the
		// caller owns its format.
		RequestWrapper<RemoteMenuActionResult> wrapper = new RequestWrapper<RemoteMenuActionResult>(Request.Method.POST, "post_menusave", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("action", json);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<RemoteMenuActionResult> postRequest = new PostObjectRequest<RemoteMenuActionResult>(wrapper.getFullUrl(), wrapper.params, new RemoteMenuActionResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void saveUserMenu(String session, String json, ApiListener<RemoteMenuActionResult> listener) {
		// Same "action" body as savePostMenu, aimed at "user_menusave".
		RequestWrapper<RemoteMenuActionResult> wrapper = new RequestWrapper<RemoteMenuActionResult>(Request.Method.POST, "user_menusave", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("action", json);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<RemoteMenuActionResult> postRequest = new PostObjectRequest<RemoteMenuActionResult>(wrapper.getFullUrl(), wrapper.params, new RemoteMenuActionResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void saveCommentMenu(String session, String json, ApiListener<RemoteMenuActionResult> listener) {
		// Same "action" body as savePostMenu, aimed at "comment_menusave".
		RequestWrapper<RemoteMenuActionResult> wrapper = new RequestWrapper<RemoteMenuActionResult>(Request.Method.POST, "comment_menusave", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("action", json);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<RemoteMenuActionResult> postRequest = new PostObjectRequest<RemoteMenuActionResult>(wrapper.getFullUrl(), wrapper.params, new RemoteMenuActionResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 创建封面帖子，非文本 帖子，属于活动
	 * 
	 * @param session
	 * @param img
	 * @param desc
	 * @param listener
	 */
	public static void createPhotoPost(String session, long activityId, String img, String desc,
			String frame, int w, int h, ApiListener<BooleanResult> listener) {

		// Sends activity_id, img, desc and frame as given, with w and h under the keys "width" and
		// "height".
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "post_createphoto", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		wrapper.addParam("activity_id", activityId);
		wrapper.addParam("img", img);
		wrapper.addParam("desc", desc);
		wrapper.addParam("frame", frame);
		wrapper.addParam("width", w);
		wrapper.addParam("height", h);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 创建帖子
	 * 
	 * @param session
	 * @param imgs
	 * @param title
	 * @param desc
	 * @param tagId
	 * @param location
	 * @param longitude
	 * @param latitude
	 * @param listener
	 */
	public static void createPost(String session, ArrayList<String> imgs, String title,
			String desc, long tagId, String location, double longitude,
			double latitude, ApiListener<BooleanResult> listener) {

		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "createpost", FromSource.getRequestConfiguration().getAppRequestFrom());
		// The image list is joined with commas and the last comma removed. ["a.jpg","b.jpg"]
		// becomes "a.jpg,b.jpg", and an empty list gives "".
		StringBuilder builder = ThreadLocalStringBuilder.getBuilder();
		for (String img : imgs) {
			builder.append(img).append(",");
		}
		String resultIds = builder.toString();
		if (resultIds.length() > 0) {
			resultIds = resultIds.substring(0, resultIds.length() - 1);
		}
		wrapper.addParam("s", session);
		wrapper.addParam("title", title);
		// desc is sent under the key "content", not "desc".
		wrapper.addParam("content", desc);
		wrapper.addParam("tag_id", tagId);
		wrapper.addParam("imgs", resultIds);
		// Location and both coordinates are sent only when location is non-empty.
		// TextUtils.isEmpty treats null as empty, so a null location drops all three params and
		// the doubles are not sent.
		if (!TextUtils.isEmpty(location)) {
			wrapper.addParam("location", location);
			// Coordinates become text by string concatenation, so 116.4 is sent as "116.4" and a
			// whole number such as 30.0 as "30.0".
			wrapper.addParam("longitude", longitude + "");
			wrapper.addParam("latitude", latitude + "");
		}
		// Device info goes in before the signature, so it is already in the wrapper when sign()
		// runs.
		wrapper.addDeviceInfo();
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void createAlbumPost(String session, ArrayList<String> images, String title,
			String content, long tagId, long hot, String location, double longitude,
			double latitude, ApiListener<BooleanResult> listener) {

		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "post_createalbum", FromSource.getRequestConfiguration().getAppRequestFrom());
		// Same comma join as createPost, for the album's images.
		StringBuilder builder = ThreadLocalStringBuilder.getBuilder();
		for (String img : images) {
			builder.append(img).append(",");
		}
		String resultIds = builder.toString();
		if (resultIds.length() > 0) {
			resultIds = resultIds.substring(0, resultIds.length() - 1);
		}
		wrapper.addParam("s", session);
		wrapper.addParam("title", title);
		wrapper.addParam("content", content);
		wrapper.addParam("tag_id", tagId);
		// The hot argument is sent as "sub_tag_id", the key the text and video posts fill from
		// tagSubId.
		wrapper.addParam("sub_tag_id", hot);
		wrapper.addParam("imgs", resultIds);
		if (!TextUtils.isEmpty(location)) {
			wrapper.addParam("location", location);
			wrapper.addParam("longitude", longitude + "");
			wrapper.addParam("latitude", latitude + "");
		}
		wrapper.addDeviceInfo();
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void createAudioPost(String session, ArrayList<String> images,
			ArrayList<String> audios, ArrayList<Integer> durations, String desc,
			long tagId, long hot, String location, double longitude,
			double latitude, ApiListener<BooleanResult> listener) {

		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "post_createaudio",
				FromSource.getRequestConfiguration().getAppRequestFrom());
		// Images, audios and durations are joined the same way. Each string is taken with
		// toString() before the next getBuilder() call, so a later join cannot change an earlier
		// result, whatever builder getBuilder returns.
		StringBuilder imageBuilder = ThreadLocalStringBuilder.getBuilder();
		for (String img : images) {
			imageBuilder.append(img).append(",");
		}
		String imageIds = imageBuilder.toString();
		if (imageIds.length() > 0) {
			imageIds = imageIds.substring(0, imageIds.length() - 1);
		}
		
		StringBuilder audioBuilder = ThreadLocalStringBuilder.getBuilder();
		for (String audio : audios) {
			audioBuilder.append(audio).append(",");
		}
		String audioIds = audioBuilder.toString();
		if (audioIds.length() > 0) {
			audioIds = audioIds.substring(0, audioIds.length() - 1);
		}
		
		StringBuilder durationBuilder = ThreadLocalStringBuilder.getBuilder();
		// Each duration is unboxed with intValue(), so a null entry throws NullPointerException.
		// Order is kept, so the nth duration is the nth value of audios_duration.
		for (Integer duration : durations) {
			durationBuilder.append(duration.intValue()).append(",");
		}
		String durationIds = durationBuilder.toString();
		if (durationIds.length() > 0) {
			durationIds = durationIds.substring(0, durationIds.length() - 1);
		}
		
		wrapper.addParam("s", session);
		wrapper.addParam("content", desc);
		wrapper.addParam("tag_id", tagId);
		wrapper.addParam("sub_tag_id", hot);
		// Audios and their durations go out as two separate comma lists; only their order ties an
		// audio to its duration.
		wrapper.addParam("audios", audioIds);
		wrapper.addParam("audios_duration", durationIds);
		wrapper.addParam("imgs", imageIds);
		if (!TextUtils.isEmpty(location)) {
			wrapper.addParam("location", location);
			wrapper.addParam("longitude", longitude + "");
			wrapper.addParam("latitude", latitude + "");
		}
		wrapper.addDeviceInfo();
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 创建话题帖子
	 * 
	 * @param session
	 * @param title
	 * @param desc
	 * @param tagId
	 * @param tagSubId
	 * @param location
	 * @param longitude
	 * @param latitude
	 * @param listener
	 */
	public static void createTextPost(String session, String title, String desc,
			long tagId, long tagSubId, String location, double longitude,
			double latitude, ApiListener<BooleanResult> listener) {

		// Text post with title, content and tag ids; location rules match createPost, and device
		// info is added before the signature.
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "post_create", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("title", title);
		wrapper.addParam("content", desc);
		wrapper.addParam("tag_id", tagId);
		wrapper.addParam("sub_tag_id", tagSubId);
		if (!TextUtils.isEmpty(location)) {
			wrapper.addParam("location", location);
			wrapper.addParam("longitude", longitude + "");
			wrapper.addParam("latitude", latitude + "");
		}
		wrapper.addDeviceInfo();
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 创建导入帖子
	 * 
	 * @param session
	 * @param title
	 * @param cover
	 * @param url
	 * @param tagId
	 * @param tagSubId
	 * @param listener
	 */
	public static void createVideoPost(String session, String title, String cover,
			String url, long tagId, long tagSubId,
			ApiListener<BooleanResult> listener) {

		// Video post with no location params. cover and url are sent as given, and device info is
		// added before the signature.
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "post_createvideo",
				FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("title", title);
		wrapper.addParam("cover", cover);
		wrapper.addParam("url", url);
		wrapper.addParam("tag_id", tagId);
		wrapper.addParam("sub_tag_id", tagSubId);
		wrapper.addDeviceInfo();
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}
	
	public static void repostPost(String session, String title,
			long old_post_id, int repost_type,
			long tagId, long tagSubId,
			ApiListener<BooleanResult> listener) {

		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "post_repost",
				FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("title", title);
		// The original post id is sent as "r_post" and repost_type under the key "comment".
		wrapper.addParam("r_post", old_post_id);
		wrapper.addParam("tag_id", tagId);
		wrapper.addParam("sub_tag_id", tagSubId);
		wrapper.addParam("comment", repost_type);
		wrapper.addDeviceInfo();
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 删除帖子接口
	 * 
	 * @param session
	 * @param postId
	 * @param listener
	 */
	public static void deletePost(String session, long postId, ApiListener<PostDeleteResult> listener) {

		// POST to the endpoint named "del", parsed into PostDeleteResult and not a BooleanResult.
		RequestWrapper<PostDeleteResult> wrapper = new RequestWrapper<PostDeleteResult>(Request.Method.POST, "del", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", postId);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<PostDeleteResult> postRequest = new PostObjectRequest<PostDeleteResult>(
				wrapper.getFullUrl(), wrapper.params, new PostDeleteResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 获取用户喜欢过的作品列表
	 * 
	 * @param session
	 * @param uid
	 * @param page
	 * @param pageSize
	 * @param listener
	 */
	public static void getLikedPosts(String session, long uid, int page, int pageSize,
			ApiListener<PostsResult> listener) {

		// Fetches the liked-posts list by uid and page number.
		RequestWrapper<PostsResult> wrapper = new RequestWrapper<PostsResult>("likelist", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("uid", uid);
		wrapper.addParam("page", page);
		wrapper.addParam("count", 20);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<PostsResult> request = new GetRequest<PostsResult>(wrapper.getUrl(), new PostsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 贴纸 喜欢 接口
	 * 
	 * @param session
	 * @param postId
	 * @param listener
	 */
	public static void likePost(String session, long postId, ApiListener<BooleanResult> listener) {

		// POST with only the post id in the body; the answer is a plain BooleanResult.
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "like", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", postId);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}
	
	/**
	 * 贴纸 取消喜欢 接口
	 * 
	 * @param session
	 * @param postId
	 * @param listener
	 */
	public static void unlikePost(String session, long postId, ApiListener<BooleanResult> listener) {
				
		// Same body as likePost, aimed at "unlike".
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "unlike", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", postId);
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(wrapper.getFullUrl(), wrapper.params,new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}	
	
	/**
	 * 关注用户或标签
	 * @param session
	 * @param type
	 * @param id
	 * @param hello_uid
	 * @param listener
	 */
	private static void sendFollow(String session, String type, long id, int hello_uid,
			ApiListener<BooleanResult> listener) {

		// Private; public callers reach it through followUser. It sends the type string and the
		// target id under "id".
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "follow", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("type", type);
		wrapper.addParam("id", id);
		wrapper.addParam("hello_uid", 0);
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 取消关注用户或标签
	 * @param session
	 * @param type
	 * @param id
	 * @param hello_uid
	 * @param listener
	 */
	private static void sendUnfollow(String session, String type, long id, int hello_uid,
			ApiListener<BooleanResult> listener) {

		// Private counterpart of sendFollow, reached through unfollowUser, with the same body
		// shape and sent to "unfollow".
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "unfollow", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("type", type);
		wrapper.addParam("id", id);
		wrapper.addParam("hello_uid", 0);
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 获取某一个用户是否被关注
	 * @param session
	 * @param type
	 * @param userId
	 * @param hello_uid
	 * @param listener
	 */
	public static void getFollowStatus(String session, String type, long userId, int hello_uid,
			ApiListener<FollowStatusResult> listener) {

		// userId is sent as "uid", and hello_uid is passed through as given, including 0.
		RequestWrapper<FollowStatusResult> wrapper = new RequestWrapper<FollowStatusResult>("followstatus", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("type", type);
		wrapper.addParam("uid", userId);
		wrapper.addParam("hello_uid", hello_uid);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<FollowStatusResult> request = new GetRequest<FollowStatusResult>(wrapper.getUrl(), new FollowStatusResult(), listener);
		wrapper.setRequest(request); 
		wrapper.send();
	}

	/**
	 * 点赞评论
	 * 
	 * @param session
	 * @param commentId
	 * @param listener
	 */
	public static void upvoteComment(String session, long commentId, ApiListener<VideoCoinResult> listener) {

		// Upvoting returns a VideoCoinResult, while cancelling an upvote returns a BooleanResult,
		// so the two listeners take different types.
		RequestWrapper<VideoCoinResult> wrapper = new RequestWrapper<VideoCoinResult>(Request.Method.POST, "commentup", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		wrapper.addParam("comment_id", commentId);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<VideoCoinResult> postRequest = new PostObjectRequest<VideoCoinResult>(
				wrapper.getFullUrl(), wrapper.params, new VideoCoinResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 取消 对评论 点赞
	 * 
	 * @param session
	 * @param commentId
	 * @param listener
	 */
	public static void cancelCommentUpvote(String session, long commentId,
			ApiListener<BooleanResult> listener) {

		// Same comment_id body as upvoteComment, aimed at "commentupcancel".
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "commentupcancel", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("comment_id", commentId);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 点赞文章
	 * 
	 * @param session
	 * @param postId
	 * @param listener
	 */
	public static void upvotePost(String session, long postId, ApiListener<VideoCoinResult> listener) {

		// Post counterpart of upvoteComment: post_id in the body and a VideoCoinResult back.
		RequestWrapper<VideoCoinResult> wrapper = new RequestWrapper<VideoCoinResult>(Request.Method.POST, "postup", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", postId);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<VideoCoinResult> postRequest = new PostObjectRequest<VideoCoinResult>(
				wrapper.getFullUrl(), wrapper.params, new VideoCoinResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 取消点赞文章
	 * 
	 * @param session
	 * @param postId
	 * @param listener
	 */
	public static void cancelPostUpvote(String session, long postId,
			ApiListener<BooleanResult> listener) {

		// Undoes upvotePost and returns a BooleanResult.
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "postupcancel", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", postId);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}
	
	/**
	 * 功能描述：获取用户资料.
	 * 
	 * @param session
	 * @param userId
	 * @param listener
	 */
	public static void getUserInfo(String session, long userId, ApiListener<UserResult> listener) {
		// 请求 userId 对应的用户资料
		getUserInfoById(session, userId, 0, listener);
	}

	// userId、helloId 大于 0 时才作为参数传递
	public static void getUserInfoById(String session, long userId,long helloId, ApiListener<UserResult> listener) {

		RequestWrapper<UserResult> wrapper = new RequestWrapper<UserResult>("userinfo", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		if (userId > 0) {
			wrapper.addParam("uid", userId);
		}
		if(helloId>0){
			wrapper.addParam("hello_uid", helloId);
		}
		// When both ids are 0 or below, the request carries only "s" and "t".
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<UserResult> request = new GetRequest<UserResult>(wrapper.getUrl(), new UserResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**更新user info 接口*/
	public static void updateUserBase(String session, String avatar, String nickname,
			int gender, ApiListener<BooleanResult> listener) {

		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "user_updatebase", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		// An empty or null avatar is left out entirely. The nickname is always added, under the
		// key "name", together with gender.
		if (!TextUtils.isEmpty(avatar)) {
			wrapper.addParam("avatar", avatar);
		}
		wrapper.addParam("name", nickname);
		wrapper.addParam("gender", gender);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	//链接 Hello 的 token
	public static void getUserToken(String session, ApiListener<HelloTokenResult> listener) {
		// GET to "user_token" with only the session, parsed into HelloTokenResult.
		RequestWrapper<HelloTokenResult> wrapper = new RequestWrapper<HelloTokenResult>("user_token", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<HelloTokenResult> request = new GetRequest<HelloTokenResult>(wrapper.getUrl(), new HelloTokenResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 经验兑换
	 * @param session
	 * @param listener
	 */
	public static void exchangeExp(String session,
			ApiListener<ExpExchangeResult> listener) {
		// POST with only the session, so the server works out the exchange from the session alone.
		RequestWrapper<ExpExchangeResult> wrapper = new RequestWrapper<ExpExchangeResult>(Request.Method.POST, "exptrans",
				FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<ExpExchangeResult> postRequest = new PostObjectRequest<ExpExchangeResult>(
				wrapper.getFullUrl(), wrapper.params, new ExpExchangeResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	//领取经验的接口
	public static void getExpReward(String session, long postOrTaskId, String expType, ApiListener<BooleanResult> listener) {
		// Sends to "expget" with postOrTaskId under "post_id". getTaskExpReward uses the same
		// endpoint with a different param set.
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "expget",
				FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("type", expType);
		wrapper.addParam("post_id", postOrTaskId);
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**视频拿球接口*/
	private static void checkUnityVideo(String session, ApiListener<VideoCoinResult> listener) {
		// Private GET that carries only the session; the answer is a VideoCoinResult.
		RequestWrapper<VideoCoinResult> wrapper = new RequestWrapper<VideoCoinResult>("unity_videocheck", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<VideoCoinResult> request = new GetRequest<VideoCoinResult>(wrapper.getUrl(), new VideoCoinResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	/**视频观看上报接口*/
	private static void reportUnityVideoWatch(String session, ApiListener<VideoCoinResult> listener) {
		RequestWrapper<VideoCoinResult> wrapper = new RequestWrapper<VideoCoinResult>(Request.Method.POST, "unity_videowatch",
				FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// The time is the device clock in milliseconds since the Unix epoch, read when the request
		// is built.
		wrapper.addParam("time", System.currentTimeMillis());
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<VideoCoinResult> postRequest = new PostObjectRequest<VideoCoinResult>(
				wrapper.getFullUrl(), wrapper.params, new VideoCoinResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 发送验证码
	 * 
	 * @param session
	 * @param mobile
	 * @param listener
	 */
	public static void sendSms(String session, String mobile, ApiListener<BooleanResult> listener) {
		// The mobile number is sent exactly as given; no format check happens here.
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "user_sms", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		wrapper.addParam("mobile", mobile);
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 申请提现兑换
	 * 
	 * @param session
	 * @param account
	 * @param cash_account
	 * @param mobile
	 * @param code
	 * @param amount
	 * @param listener
	 */
	public static void requestWalletCash(String session, String account,
			String cash_account, String mobile, String code, String amount,
			ApiListener<BooleanResult> listener) {

		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "wallet_cash", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		// account and cash_account go out under two account-name keys, amount as "money", and the
		// SMS code as "code", all as unchanged strings.
		wrapper.addParam("alipay_name", account);
		wrapper.addParam("alipay_account", cash_account);
		wrapper.addParam("mobile", mobile);
		wrapper.addParam("code", code);
		wrapper.addParam("money", amount);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 获取下载链接
	 * 
	 * @param session
	 * @param package_name
	 * @param bdi_bear
	 * @param resolution
	 * @param dpi
	 * @param apilevel
	 * @param os_version
	 * @param model
	 * @param imei
	 * @param band
	 * @param listener
	 */
	public static void getDownloadLink(String session, String package_name,
			String bdi_bear, String resolution, String dpi,
			String apilevel, String os_version, String model, String imei,
			String band, ApiListener<DownloadLinkResult> listener) {

		// Every device field is a caller-supplied string sent as is. The package name goes out as
		// "pkg".
		RequestWrapper<DownloadLinkResult> wrapper = new RequestWrapper<DownloadLinkResult>("baiduapplink", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("pkg", package_name);
		wrapper.addParam("bdi_bear", bdi_bear);
		wrapper.addParam("resolution", resolution);
		wrapper.addParam("dpi", dpi);
		wrapper.addParam("apilevel", apilevel);
		wrapper.addParam("os_version", os_version);
		wrapper.addParam("model", model);
		wrapper.addParam("imei", imei);
		wrapper.addParam("band", band);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<DownloadLinkResult> request = new GetRequest<DownloadLinkResult>(wrapper.getUrl(), new DownloadLinkResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 获取任务奖励
	 * 
	 * @param session
	 * @param package_name
	 * @param task_key
	 * @param expget_type
	 * @param bdi_bear
	 * @param resolution
	 * @param dpi
	 * @param apilevel
	 * @param os_version
	 * @param model
	 * @param imei
	 * @param band
	 * @param listener
	 */
	public static void getTaskExpReward(String session, String package_name,
			String task_key, String expget_type, String bdi_bear,
			String resolution, String dpi, String apilevel,
			String os_version, String model, String imei, String band,
			ApiListener<BooleanResult> listener) {
		// Same "expget" endpoint as getExpReward, but it sends task_key, the package and the
		// device fields in place of post_id.
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "expget", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("type", expget_type);
		wrapper.addParam("task_key", task_key);
		wrapper.addParam("pkg", package_name);
		wrapper.addParam("bdi_bear", bdi_bear);
		wrapper.addParam("resolution", resolution);
		wrapper.addParam("dpi", dpi);
		wrapper.addParam("apilevel", apilevel);
		wrapper.addParam("os_version", os_version);
		wrapper.addParam("model", model);
		wrapper.addParam("imei", imei);
		wrapper.addParam("band", band);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void complainPost(String session, long postId, String reason,
			ApiListener<BooleanResult> listener) {

		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "complain", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", postId);
		// The reason text is sent under the key "content".
		wrapper.addParam("content", reason);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void createComment(String session, long postId, String content,
			ArrayList<String> images, long toUid, ApiListener<BooleanResult> listener) {
		// The images are joined before the wrapper exists. An empty list yields "", and "images"
		// is still sent.
		StringBuilder builder = ThreadLocalStringBuilder.getBuilder();
		for (String img : images) {
			builder.append(img).append(",");
		}
		String resultIds = builder.toString();
		if (resultIds.length() > 0) {
			resultIds = resultIds.substring(0, resultIds.length() - 1);
		}

		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "comment", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", postId);
		wrapper.addParam("content", content);
		wrapper.addParam("images", resultIds);
		// Any toUid of 0 or below goes out as 0; -5, for example, becomes 0. The int 0 is widened
		// to long so both sides of the ternary share one type.
		wrapper.addParam("to_uid", toUid > 0 ? toUid: 0 );
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}
	
	public static void createAudioComment(String session, long postId,
			ArrayList<String> audios, ArrayList<Integer> durations,
			long toUid, ApiListener<NewCommentResult> listener) {
		
		// Audios and durations are joined as in createAudioPost, each captured with toString()
		// before the next builder is taken.
		StringBuilder builder = ThreadLocalStringBuilder.getBuilder();
		for (String audio : audios) {
			builder.append(audio).append(",");
		}
		String audio_ids = builder.toString();
		if (audio_ids.length() > 0) {
			audio_ids = audio_ids.substring(0, audio_ids.length() - 1);
		}
		
		StringBuilder durationBuilder = ThreadLocalStringBuilder.getBuilder();
		for (Integer duration : durations) {
			durationBuilder.append(duration.intValue()).append(",");
		}
		String durationIds = durationBuilder.toString();
		if (durationIds.length() > 0) {
			durationIds = durationIds.substring(0, durationIds.length() - 1);
		}
		
		// Sends to the same "comment" endpoint as createComment but parses into NewCommentResult,
		// and the body has audio keys in place of content and images.
		RequestWrapper<NewCommentResult> wrapper = new RequestWrapper<NewCommentResult>(Request.Method.POST, "comment", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", postId);
		wrapper.addParam("audios", audio_ids);
		wrapper.addParam("audios_duration", durationIds);
		wrapper.addParam("to_uid", toUid > 0 ? toUid: 0 );
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<NewCommentResult> postRequest = new PostObjectRequest<NewCommentResult>(wrapper.getFullUrl(), wrapper.params, new NewCommentResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void getHotComments(String session, long postId,
			ApiListener<CommentsResult> listener) {
		// Hot comments for one post, with no paging params.
		RequestWrapper<CommentsResult> wrapper = new RequestWrapper<CommentsResult>("commenthot", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", postId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<CommentsResult> request = new GetRequest<CommentsResult>(wrapper.getUrl(), new CommentsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 获取评论列表
	 */
	public static void getComments(String session, long postId, int pageSize,
			long margin, long earlyMargin, int include_current_id, ApiListener<CommentsResult> listener) {

		RequestWrapper<CommentsResult> wrapper = new RequestWrapper<CommentsResult>("commentlist", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", postId);
		wrapper.addParam("count", pageSize);
		// margin is sent as "last_comment_id" and earlyMargin as "first_comment_id", so the caller
		// supplies both bounds of the window.
		wrapper.addParam("last_comment_id", margin);
		wrapper.addParam("first_comment_id", earlyMargin);
		// include_current_id is added only when it is exactly 1. Any other value, such as 0 or 2,
		// leaves the key out.
		if (include_current_id == 1) {
			wrapper.addParam("include_current_id", include_current_id);
		}
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<CommentsResult> request = new GetRequest<CommentsResult>(wrapper.getUrl(), new CommentsResult(), listener);
		wrapper.setRequest(request); 
		wrapper.send();
	}

	/**
	 * 删除评论
	 * 
	 * @param session
	 * @param commentId
	 * @param listener
	 */
	public static void deleteComment(String session, long commentId,
			ApiListener<BooleanResult> listener) {

		// POST with the comment id; the answer is a plain BooleanResult.
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "commentdel", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		wrapper.addParam("comment_id", commentId);
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}
	
	/**
	 * 置顶 热评
	 */
	public static void addCommentGod(String session, long commentId,  ApiListener<BooleanResult> listener) {

		// Same comment_id body as deleteComment, aimed at "comment_addgod".
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "comment_addgod", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		wrapper.addParam("comment_id", commentId);
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}
	
	/**
	 * 取消置顶 热评
	 */
	public static void cancelCommentGod(String session, long commentId,  ApiListener<BooleanResult> listener) {

		// Reverses addCommentGod through "comment_cancelgod".
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "comment_cancelgod", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		wrapper.addParam("comment_id", commentId);
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 获取 fans 列表
	 */
	public static void getFansList(String session, String type, long uid,
			int page, int pageSie, ApiListener<UsersResult> listener) {

		RequestWrapper<UsersResult> wrapper = new RequestWrapper<UsersResult>("fanslist", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// The uid argument is sent under "id", with the type string naming what the list is for.
		wrapper.addParam("type", type);
		wrapper.addParam("id", uid);
		wrapper.addParam("page", page);
		wrapper.addParam("count", 20);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<UsersResult> request = new GetRequest<UsersResult>(wrapper.getUrl(), new UsersResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 获取关注的人列表
	 */
	public static void getFollowingUsers(String session, long uid, int page,
			int pageSie, ApiListener<UsersResult> listener) {

		// Unlike the fans list, the user id here goes out as "uid", and pageSie is sent as
		// "count".
		RequestWrapper<UsersResult> wrapper = new RequestWrapper<UsersResult>("followinguser", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		wrapper.addParam("uid", uid);
		wrapper.addParam("page", page);
		wrapper.addParam("count", pageSie);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<UsersResult> request = new GetRequest<UsersResult>(wrapper.getUrl(), new UsersResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 功能描述：获取喜欢作品的用户列表

	 * @param session
	 * @param postId
	 * @param page
	 * @param pageSize
	 * @param listener
	 */
	public static void getLikeUsers(String session, long postId, int page,
			int pageSize, ApiListener<UsersResult> listener) {

		RequestWrapper<UsersResult> wrapper = new RequestWrapper<UsersResult>("likeuser", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// The post id is sent under "id", and the result is a UsersResult like the other user
		// lists.
		wrapper.addParam("id", postId);
		wrapper.addParam("page", page);
		wrapper.addParam("count", 20);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<UsersResult> request = new GetRequest<UsersResult>(wrapper.getUrl(), new UsersResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 获取用户关注的标签列表
	 */
	public static void getFollowingTags(String session, long uid, int page,
			int pageSie, ApiListener<TopicsResult> listener) {

		// Lists followed tags by uid and page, parsed into TopicsResult.
		RequestWrapper<TopicsResult> wrapper = new RequestWrapper<TopicsResult>("followingtag", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("uid", uid);
		wrapper.addParam("page", page);
		wrapper.addParam("count", 20);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicsResult> request = new GetRequest<TopicsResult>(wrapper.getUrl(), new TopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 获取用户关注的标签列表(新萌新注册使用)
	 */
	public static void getNewFollowingTags(String session, ApiListener<SubscribeTopicsResult> listener) {
		// Carries only the session and returns SubscribeTopicsResult, a model separate from
		// getFollowingTags.
		RequestWrapper<SubscribeTopicsResult> wrapper = new RequestWrapper<SubscribeTopicsResult>("newfollowingtag", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<SubscribeTopicsResult> request = new GetRequest<SubscribeTopicsResult>(wrapper.getUrl(), new SubscribeTopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	/**
	 * 获取标签的详细信息
	 */
	public static void getTagInfo(String session, long tagId,
			ApiListener<TopicResult> listener) {
		
		// Returns a single TopicResult for the tag id.
		RequestWrapper<TopicResult> wrapper = new RequestWrapper<TopicResult>("taginfo", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("tag_id", tagId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicResult> request = new GetRequest<TopicResult>(wrapper.getUrl(), new TopicResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	/**
	 * 获取开放的标签
	 * 
	 * @param session
	 * @param listner
	 */
	public static void getOpenTags(String session,String type,
			ApiListener<OpenTopicsResult> listner) {
		// The type string is sent unchanged, and the list comes back in OpenTopicsResult.
		RequestWrapper<OpenTopicsResult> wrapper = new RequestWrapper<OpenTopicsResult>("tag_open", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("type", type);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<OpenTopicsResult> request = new GetRequest<OpenTopicsResult>(wrapper.getUrl(), new OpenTopicsResult(), listner);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 获取学院状态标签的详细信息
	 */
	public static void getXueyuanTagInfo(String session, long tagId,
			ApiListener<TopicResult> listener) {
		
		// Same params and model as getTagInfo, sent to "xueyuantaginfo".
		RequestWrapper<TopicResult> wrapper = new RequestWrapper<TopicResult>("xueyuantaginfo", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("tag_id", tagId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicResult> request = new GetRequest<TopicResult>(wrapper.getUrl(), new TopicResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	public static void getAppStartTopics(String session,
			ApiListener<TopicsResult> listener) {
		// Calls "appstart", which getAppStartInterests also calls. This method reads the response
		// as TopicsResult, while the other reads it as InterestResult.
		RequestWrapper<TopicsResult> wrapper = new RequestWrapper<TopicsResult>("appstart", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicsResult> request = new GetRequest<TopicsResult>(wrapper.getUrl(), new TopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//=========================导航显示带是否关注========================
	public static void getRecommendAppStartTopics(String session, ApiListener<NewTopicsResult> listener) {
		// Carries only the session and returns NewTopicsResult.
		RequestWrapper<NewTopicsResult> wrapper = new RequestWrapper<NewTopicsResult>("recommend_appstart", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<NewTopicsResult> request = new GetRequest<NewTopicsResult>(wrapper.getUrl(), new NewTopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}


    //=============================商店相关===========================

	/**刷新 资源生产列表*/
	public static void getShopItems(String session, ApiListener<GoldsResult> listener) {
		// GET with only the session, parsed into GoldsResult, the same model the transaction list
		// uses.
		RequestWrapper<GoldsResult> wrapper = new RequestWrapper<GoldsResult>("shop_items", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<GoldsResult> request = new GetRequest<GoldsResult>(wrapper.getUrl(), new GoldsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/** 获取兑换商品的交易列表 */
	public static void getShopTransactions(String session, int page, ApiListener<GoldsResult> listener) {
		// Pages by int page number and returns the same GoldsResult model as the item list.
		RequestWrapper<GoldsResult> wrapper = new RequestWrapper<GoldsResult>("shop_transaction", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("page", page);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<GoldsResult> request = new GetRequest<GoldsResult>(wrapper.getUrl(), new GoldsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**兑换资源生产中的某一个*/
	public static void exchangeShopItem(String session, String itemId, ApiListener<BooleanResult> listener) {
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "shop_exchange", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// The item id is a String and is sent as given under "item_id".
		wrapper.addParam("item_id", itemId);
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void getAppStartInterests(String session,
			ApiListener<InterestResult> listener) {

		// Same "appstart" call as getAppStartTopics, parsed into InterestResult instead.
		RequestWrapper<InterestResult> wrapper = new RequestWrapper<InterestResult>("appstart", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<InterestResult> request = new GetRequest<InterestResult>(wrapper.getUrl(), new InterestResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	
	public static void saveAppStartTags(String session, ArrayList<Long> tag_ids,
			ApiListener<BooleanResult> listener) {

		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "appstartsave", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		// Tag ids [1, 2, 3] become "1,2,3" under "tags". A null element throws
		// NullPointerException during unboxing.
		StringBuilder builder = ThreadLocalStringBuilder.getBuilder();
		for (Long subCategory : tag_ids) {
			builder.append(subCategory.longValue()).append(",");
		}
		String resultTagIds = builder.toString();
		if (resultTagIds.length() > 0) {
			resultTagIds = resultTagIds.substring(0, resultTagIds.length() - 1);
		}
		wrapper.addParam("s", session);
		wrapper.addParam("tags", resultTagIds);
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}
	
	
	
	/**
	 * 批量关注标签
	 */
	public static void batchFollowTags(String session,
			ArrayList<Long> tagIds, ApiListener<BooleanResult> listener) {

		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "tagbatchfollow", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		// Same "tags" format as saveAppStartTags, aimed at "tagbatchfollow".
		StringBuilder builder = ThreadLocalStringBuilder.getBuilder();
		for (Long tagId : tagIds) {
			builder.append(tagId.longValue()).append(",");
		}
		String resultTagIds = builder.toString();
		if (resultTagIds.length() > 0) {
			resultTagIds = resultTagIds.substring(0, resultTagIds.length() - 1);
		}
		wrapper.addParam("s", session);
		wrapper.addParam("tags", resultTagIds);
		wrapper.addParam("t", wrapper.sign());

		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}
	
	/**
	 * 获取推荐右上角的 menu 列表
	 * @param session
	 * @param listener
	 */
	public static void getRecommendBlockOptions(String session, long postId, ApiListener<RemotesActionResult> listener) {
		// Fetches the block options for one post. saveRecommendBlockOptions posts the chosen ones
		// back.
		RequestWrapper<RemotesActionResult> wrapper = new RequestWrapper<RemotesActionResult>("recommend_blockoption", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", postId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<RemotesActionResult> request = new GetRequest<RemotesActionResult>(wrapper.getUrl(), new RemotesActionResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 保存右上角菜单的选择
	 * @param session
	 * @param postId
	 * @param options
	 * @param listener
	 */
	public static void saveRecommendBlockOptions(String session, long postId, ArrayList<String> options, ApiListener<BooleanResult> listener) {
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "recommend_blocksave", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		// The size is read once for the loop, and no separator follows the last item, so unlike
		// the comma joins no trimming step is needed.
		final int size = options.size();
		StringBuilder builder = ThreadLocalStringBuilder.getBuilder();
		for (int i = 0; i < size; i++) {
			builder.append(options.get(i));
			// Items are joined with "&&": ["a","b","c"] becomes "a&&b&&c", and an empty list sends
			// an empty "options".
			builder.append(i == size - 1 ? "" : "&&");
		}
		wrapper.addParam("s", session);
		wrapper.addParam("post_id", postId);
		wrapper.addParam("options", builder.toString());
		wrapper.addParam("t", wrapper.sign());
		
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/**
	 * 获取推荐的标签
	 * @param session
	 * @param listener
	 */
	private static void getHotTags(String session,
			ApiListener<TopicsResult> listener) {
		// Private. It carries only the session and returns a TopicsResult.
		RequestWrapper<TopicsResult> wrapper = new RequestWrapper<TopicsResult>("hottags", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicsResult> request = new GetRequest<TopicsResult>(wrapper.getUrl(), new TopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	/**
	 * 获取学员的全部标签
	 * @param session
	 * @param listener
	 */
	private static void getXueyuanTags(String session,
			ApiListener<TopicsResult> listener) {
		// Private GET to "xueyuantags" into TopicsResult.
		RequestWrapper<TopicsResult> wrapper = new RequestWrapper<TopicsResult>("xueyuantags", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicsResult> request = new GetRequest<TopicsResult>(wrapper.getUrl(), new TopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

    /**
     * @param session
     * @param listener
     */
    public static void getTeamTopics(String session, ApiListener<TeamTopicResult> listener) {
        // Carries only the session and returns TeamTopicResult.
        RequestWrapper<TeamTopicResult> wrapper = new RequestWrapper<TeamTopicResult>("tag_xiaozulist", FromSource.getRequestConfiguration().getAppRequestFrom());
        wrapper.addParam("s", session);
        wrapper.addParam("t", wrapper.sign());
        wrapper.appendParamsToUrl();
        GetRequest<TeamTopicResult> request = new GetRequest<TeamTopicResult>(wrapper.getUrl(), new TeamTopicResult(), listener);
        wrapper.setRequest(request);
        wrapper.send();
    }

    public static void searchTagKey(String session, String keyWord, ApiListener<TopicKeyResult> listener) {
        RequestWrapper<TopicKeyResult> wrapper = new RequestWrapper<TopicKeyResult>("tag_key", FromSource.getRequestConfiguration().getAppRequestFrom());
        // "s" is added inside the try, before the encoding step, so it is present even if encoding
        // were to fail.
        try {
            wrapper.addParam("s", session);
            // URLEncoder applies form encoding with UTF-8. "a b" becomes "a+b", and each non-ASCII
            // character becomes its UTF-8 bytes as %XX escapes. A null keyWord throws
            // NullPointerException, which this catch does not handle.
            wrapper.addParam("wd", URLEncoder.encode(keyWord, "UTF-8"));
            wrapper.addDecodeKey("wd");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        wrapper.addParam("t", wrapper.sign());
        wrapper.appendParamsToUrl();
        GetRequest<TopicKeyResult> request = new GetRequest<TopicKeyResult>(wrapper.getUrl(), new TopicKeyResult(), listener);
        wrapper.setRequest(request);
        wrapper.send();
    }
	
	/**
	 * 获取学员的全部标签
	 * @param session
	 * @param listener
	 */
	private static void getXueyuanTagMetas(String session, ApiListener<TopicMetasResult> listener) {
		// Private GET to "xueyuantagsmeta", parsed into TopicMetasResult.
		RequestWrapper<TopicMetasResult> wrapper = new RequestWrapper<TopicMetasResult>("xueyuantagsmeta", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicMetasResult> request = new GetRequest<TopicMetasResult>(wrapper.getUrl(), new TopicMetasResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	/**
	 * 获取普通用户的全部标签
	 * @param session
	 * @param listener
	 */
	private static void getXueyuanOpenTags(String session,
			ApiListener<TopicsResult> listener) {
		// Private GET to "xueyuanopentags" into TopicsResult.
		RequestWrapper<TopicsResult> wrapper = new RequestWrapper<TopicsResult>("xueyuanopentags", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicsResult> request = new GetRequest<TopicsResult>(wrapper.getUrl(), new TopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	private static void getTagShowList(String session,
			ApiListener<TopicsResult> listener) {
		// Private GET to "tagshowlist" into TopicsResult.
		RequestWrapper<TopicsResult> wrapper = new RequestWrapper<TopicsResult>("tagshowlist", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicsResult> request = new GetRequest<TopicsResult>(wrapper.getUrl(), new TopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}


	/** 兴趣小组改造 ***/
	/** 获取标签信息组*/
	public static void getTagCategoryGroups(String session, ApiListener<TopicTagsResult> listener) {
		// Returns TopicTagsResult, the same model the "tagcats" call uses.
		RequestWrapper<TopicTagsResult> wrapper = new RequestWrapper<TopicTagsResult>("tagcategorys", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicTagsResult> request = new GetRequest<TopicTagsResult>(wrapper.getUrl(), new TopicTagsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

    /** 获取新标签列表*/
	public static void getHotTags2(String session, ApiListener<TopicsResult> listener) {
		// GET to "hottags2" into TopicsResult; a separate endpoint from the private getHotTags.
		RequestWrapper<TopicsResult> wrapper = new RequestWrapper<TopicsResult>("hottags2", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicsResult> request = new GetRequest<TopicsResult>(wrapper.getUrl(), new TopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/** 获取新类别标签列表*/
	public static void getTagCategoryTags(String session, String type, ApiListener<TopicsResult> listener) {
		RequestWrapper<TopicsResult> wrapper = new RequestWrapper<TopicsResult>("tagcategoryslist", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// The type string is sent unchanged, as the hot-links call also does.
		wrapper.addParam("type", type);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicsResult> request = new GetRequest<TopicsResult>(wrapper.getUrl(), new TopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

    /**
	 * 获取小组的 tags
	 */
	public static void getTeamTags(String session, long xiaozu_id, ApiListener<TopicsResult> listener) {
		RequestWrapper<TopicsResult> wrapper = new RequestWrapper<TopicsResult>("tag_xiaozutags", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// xiaozu_id is sent under the same name.
		wrapper.addParam("xiaozu_id", xiaozu_id);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicsResult> request = new GetRequest<TopicsResult>(wrapper.getUrl(), new TopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/** 获取热门排行的 tag 列表*/
	public static void getTagRankList(String session, ApiListener<TopicsResult> listener) {
		// Carries only the session and returns a ranked TopicsResult.
		RequestWrapper<TopicsResult> wrapper = new RequestWrapper<TopicsResult>("tagranklist", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicsResult> request = new GetRequest<TopicsResult>(wrapper.getUrl(), new TopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/** 获取最新上线的 tag 列表*/
	public static void getTagFreshList(String session, ApiListener<TopicsResult> listener) {
		// Carries only the session and returns TopicsResult.
		RequestWrapper<TopicsResult> wrapper = new RequestWrapper<TopicsResult>("tagfreshlist", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicsResult> request = new GetRequest<TopicsResult>(wrapper.getUrl(), new TopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 获取更多兴趣小组(新类别在首页沉浸页面的列表)
	 */
	public static void getTagMoreList(String session, int page, int count, ApiListener<TopicsResult> listener) {
		// Pages through "tagmorelist" by page number, parsed into TopicsResult.
		RequestWrapper<TopicsResult> wrapper = new RequestWrapper<TopicsResult>("tagmorelist", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("page",page);
		wrapper.addParam("count", 20);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicsResult> request = new GetRequest<TopicsResult>(wrapper.getUrl(), new TopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	// 通过 聚合 gid 获取小组 tags
	public static void getTagGroupTags(String session, int group, ApiListener<TopicsResult> listener) {
		RequestWrapper<TopicsResult> wrapper = new RequestWrapper<TopicsResult>("taggrouptags", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// The int group argument goes out as "group_id".
		wrapper.addParam("group_id", group);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicsResult> request = new GetRequest<TopicsResult>(wrapper.getUrl(), new TopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	public static void getTagLine(String session, ApiListener<TopicsResult> listener) {
		// Carries only the session and returns TopicsResult.
		RequestWrapper<TopicsResult> wrapper = new RequestWrapper<TopicsResult>("tagline", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<TopicsResult> request = new GetRequest<TopicsResult>(wrapper.getUrl(), new TopicsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

    //获取聚合元与标签数组
	public static void getTagGroupInfo(String session, int gid, ApiListener<TopicResult> listener) {
        RequestWrapper<TopicResult> wrapper = new RequestWrapper<TopicResult>("taggroupinfo", FromSource.getRequestConfiguration().getAppRequestFrom());
        wrapper.addParam("s", session);
        // gid goes out as "group_id", as in getTagGroupTags, but the answer is a single
        // TopicResult and not a list.
        wrapper.addParam("group_id", gid);
        wrapper.addParam("t", wrapper.sign());
        wrapper.appendParamsToUrl();
        GetRequest<TopicResult> request = new GetRequest<TopicResult>(wrapper.getUrl(), new TopicResult(), listener);
        wrapper.setRequest(request);
        wrapper.send();
	}

	/**首页中各类别第二个 tab 热 tag 外部链接*/
	public static void getTagCategoryHotLinks(String session, String type, ApiListener<HotLinkBoxResult> listener) {
		// Sends the type string and returns HotLinkBoxResult.
		RequestWrapper<HotLinkBoxResult> wrapper = new RequestWrapper<HotLinkBoxResult>("tagcategorysshulink", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("type", type);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<HotLinkBoxResult> request = new GetRequest<HotLinkBoxResult>(wrapper.getUrl(), new HotLinkBoxResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}



	public static void getHotAreaBoxes(String session,
										ApiListener<HotPostBoxesResult> listener) {
		// Carries only the session and returns HotPostBoxesResult.
		RequestWrapper<HotPostBoxesResult> wrapper = new RequestWrapper<HotPostBoxesResult>("hotarea", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<HotPostBoxesResult> request = new GetRequest<HotPostBoxesResult>(wrapper.getUrl(), new HotPostBoxesResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * OAuth 账号登录
	 * 
	 * @param type
	 * @param access_token
	 * @param listener
	 */
	public static void login(String type, String access_token,
			ApiListener<LoginResult> listener) {
		
		// The one wrapper-based call without a session. It sends the login type and the access
		// token, then the signature.
		RequestWrapper<LoginResult> wrapper = new RequestWrapper<LoginResult>("login", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("type", type);
		wrapper.addParam("access_token", access_token);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		
		GetRequest<LoginResult> request = new GetRequest<LoginResult>(wrapper.getUrl(), new LoginResult(), listener);
		// The only GET passed through applyDefaultRetryPolicy: a single attempt with a 10-second
		// timeout. Other GETs keep whatever policy GetRequest gives them.
		wrapper.setRequest(applyDefaultRetryPolicy(request));
		wrapper.send();
	}


	private static void refreshWeChatToken(String appid, String refresh_token,
			final ApiListener<WeChatOauth> listener){
		// Talks to the WeChat OAuth refresh endpoint directly, without RequestWrapper, session or
		// signature. appid and refresh_token are concatenated into the query without URL encoding.
		String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid="+appid+"&grant_type=refresh_token&refresh_token="+refresh_token;
		// Volley's two-listener StringRequest constructor issues a GET, and the response body
		// arrives as raw text.
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// Nothing is delivered when the listener is null or the body is empty, so an empty
				// response produces no callback at all.
				if(null!=listener&&!TextUtils.isEmpty(s)){
					// A new Gson parses each response into WeChatOauth. Malformed JSON makes
					// fromJson throw inside this callback, and the listener is never called.
					WeChatOauth weChatOauth = new Gson().fromJson(s,WeChatOauth.class);
					listener.onResponse(weChatOauth);
				}
			}
		},null);
		// Queued on the RequestQueues queue for the application context held in AppContextHolder.
		RequestQueues.getQueue(AppContextHolder.appContext).add(request);
	}


	//**************************WEBSITE API：搜索相关*************************
	private static void searchAll(String session, String keyWord, ApiListener<SearchResult> listener) {
        // Private. The keyword is URL-encoded into "str" under the same encode-then-addDecodeKey
        // steps as searchTagKey.
        RequestWrapper<SearchResult> wrapper = new RequestWrapper<>("search2", FromSource.getRequestConfiguration().getAppRequestFrom());

        try {
            wrapper.addParam("s", session);
            String encodeKey = URLEncoder.encode(keyWord, "UTF-8");//默认 utf-8
            wrapper.addParam("str", encodeKey);
            wrapper.addDecodeKey("str");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        wrapper.addParam("t", wrapper.sign());
        wrapper.appendParamsToUrl();
		GetRequest<SearchResult> request = new GetRequest<SearchResult>(wrapper.getUrl(), new SearchResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

    /**
     * The keyword is sent raw in the POST body, unlike searchTagKey and searchAll, which
     * URL-encode it before adding it.
     */
    public static void getSearchSuggestions(String session, String keyWord, ApiListener<SearchKeywordsResult> listener) {
        RequestWrapper<SearchKeywordsResult> wrapper = new RequestWrapper<SearchKeywordsResult>(Request.Method.POST, "search_suggestion", FromSource.getRequestConfiguration().getAppRequestFrom()); 
        wrapper.addParam("s", session);
        wrapper.addParam("wd", keyWord);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<SearchKeywordsResult> postRequest = new PostObjectRequest<SearchKeywordsResult>(
				wrapper.getFullUrl(), wrapper.params, new SearchKeywordsResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
    }

    /**
     * POST that carries only the session; hot keywords come back in SearchHotKeywordResult.
     */
    public static void getSearchHotKeywords(String session, ApiListener<SearchHotKeywordResult> listener) {
        RequestWrapper<SearchHotKeywordResult> wrapper = new RequestWrapper<SearchHotKeywordResult>(Request.Method.POST, "search_hot", FromSource.getRequestConfiguration().getAppRequestFrom());
        wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<SearchHotKeywordResult> postRequest = new PostObjectRequest<SearchHotKeywordResult>(
				wrapper.getFullUrl(), wrapper.params, new SearchHotKeywordResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
    }

    /**
     * Same raw "wd" body as the suggestions call, parsed into SearchTopicsResult.
     */
    public static void searchTags(String session, String keyWord, ApiListener<SearchTopicsResult> listener) {
        RequestWrapper<SearchTopicsResult> wrapper = new RequestWrapper<SearchTopicsResult>(Request.Method.POST, "search_tag", FromSource.getRequestConfiguration().getAppRequestFrom());
        wrapper.addParam("s", session);
        wrapper.addParam("wd", keyWord);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<SearchTopicsResult> postRequest = new PostObjectRequest<SearchTopicsResult>(
				wrapper.getFullUrl(), wrapper.params, new SearchTopicsResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
    }

    public static void searchUsers(String session, String keyWord, int pure,
									ApiListener<SearchUserResult> listener) {
		RequestWrapper<SearchUserResult> wrapper = new RequestWrapper<SearchUserResult>(Request.Method.POST, "search_user", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		wrapper.addParam("wd", keyWord);
		// pure is sent as the caller's int; searchUsersDefault fixes it at 0.
		wrapper.addParam("pure", pure);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<SearchUserResult> postRequest = new PostObjectRequest<SearchUserResult>(
				wrapper.getFullUrl(), wrapper.params, new SearchUserResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}
    
    public static void searchUsersDefault(String session, String keyWord,
    		ApiListener<SearchUserResult> listener) {
    	// Always sends pure as 0 and leaves the rest to searchUsers.
    	searchUsers(session, keyWord, 0, listener);
    }

    public static void searchArticles(String session, String keyWord, int page,
                                      ApiListener<SearchPostsResult> listener) {
        RequestWrapper<SearchPostsResult> wrapper = new RequestWrapper<SearchPostsResult>(Request.Method.POST, "search_article", FromSource.getRequestConfiguration().getAppRequestFrom()); 
        wrapper.addParam("s", session);
        wrapper.addParam("wd", keyWord);
        // Adds the page number to the raw keyword; results come back in SearchPostsResult.
        wrapper.addParam("page", page);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<SearchPostsResult> postRequest = new PostObjectRequest<SearchPostsResult>(
				wrapper.getFullUrl(), wrapper.params, new SearchPostsResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
    }

	//****************************** 消息相关 ***********************************************
	public static void getNewMessageStat(String session,
			ApiListener<MessageStatResult> listener) {

		// Carries only the session and returns MessageStatResult.
		RequestWrapper<MessageStatResult> wrapper = new RequestWrapper<MessageStatResult>("messagenew", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<MessageStatResult> request = new GetRequest<MessageStatResult>(wrapper.getUrl(), new MessageStatResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	public static void getMessages(String session, long tailId,
			ApiListener<MessagesResult> listener) {

		RequestWrapper<MessagesResult> wrapper = new RequestWrapper<MessagesResult>("messagelist", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// Pages backwards by tail_id only; there is no head_id.
		wrapper.addParam("tail_id", tailId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<MessagesResult> request = new GetRequest<MessagesResult>(wrapper.getUrl(), new MessagesResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	public static void getMessagesByType(String session, long tailId,String type,
			ApiListener<MessagesResult> listener) {

		// Calls "message_list", with an underscore, a different endpoint from getMessages'
		// "messagelist", and adds a type filter.
		RequestWrapper<MessagesResult> wrapper = new RequestWrapper<MessagesResult>("message_list", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("tail_id", tailId);
		wrapper.addParam("type", type);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<MessagesResult> request = new GetRequest<MessagesResult>(wrapper.getUrl(), new MessagesResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	public static void checkAppUpdate(String session,
			ApiListener<AppResult> listener) {

		RequestWrapper<AppResult> wrapper = new RequestWrapper<AppResult>("update", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// The device param is the fixed literal "android"; the caller does not choose it.
		wrapper.addParam("device", "android");
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<AppResult> request = new GetRequest<AppResult>(wrapper.getUrl(), new AppResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	public static void getHotGames(String session,
			ApiListener<H5GamesResult> listener) {
		
		// Carries only the session and returns H5GamesResult.
		RequestWrapper<H5GamesResult> wrapper = new RequestWrapper<H5GamesResult>("gamehot", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<H5GamesResult> request = new GetRequest<H5GamesResult>(wrapper.getUrl(), new H5GamesResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	public static void getPlayedGames(String session,
			ApiListener<H5GamesResult> listener) {
		
		// Same H5GamesResult model as getHotGames, sent to "gameplayed".
		RequestWrapper<H5GamesResult> wrapper = new RequestWrapper<H5GamesResult>("gameplayed", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<H5GamesResult> request = new GetRequest<H5GamesResult>(wrapper.getUrl(), new H5GamesResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//玩游戏的统计
	public static void playGame(String session, long game_id, ApiListener<BooleanResult> listener) {
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "gameplay", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		// The game id goes in the POST body.
		wrapper.addParam("game_id", game_id);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void getOptions(String session,
			ApiListener<OptionResult> listener) {

		// Carries only the session and returns OptionResult.
		RequestWrapper<OptionResult> wrapper = new RequestWrapper<OptionResult>("option", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<OptionResult> request = new GetRequest<OptionResult>(wrapper.getUrl(), new OptionResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	public static void getQiniuToken(String session, ApiListener<QiniuTokenResult> listener) {
		// GET to "token" with only the session, parsed into QiniuTokenResult.
		RequestWrapper<QiniuTokenResult> wrapper = new RequestWrapper<QiniuTokenResult>("token", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<QiniuTokenResult> request = new GetRequest<QiniuTokenResult>(wrapper.getUrl(), new QiniuTokenResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	public static void parseVideo(String session, long postId, ApiListener<VideoParseResult> listener) {
		RequestWrapper<VideoParseResult> wrapper = new RequestWrapper<VideoParseResult>("parsevideo", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// Sends the post id to "parsevideo" and returns VideoParseResult.
		wrapper.addParam("post_id", postId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<VideoParseResult> request = new GetRequest<VideoParseResult>(wrapper.getUrl(), new VideoParseResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	
	public static void parsePostUrl(String session, String url,  ApiListener<URLInfoResult> listener) {
		RequestWrapper<URLInfoResult> wrapper = new RequestWrapper<URLInfoResult>("post_urlparse", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// The url string is added unchanged; appendParamsToUrl then puts it into the query.
		wrapper.addParam("url", url);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<URLInfoResult> request = new GetRequest<URLInfoResult>(wrapper.getUrl(), new URLInfoResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	
	public static void parsePostVideoUrl(String session, String url,  ApiListener<URLInfoResult> listener) {
		// Same params and URLInfoResult model as parsePostUrl, aimed at "post_videoparse".
		RequestWrapper<URLInfoResult> wrapper = new RequestWrapper<URLInfoResult>("post_videoparse", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("url", url);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<URLInfoResult> request = new GetRequest<URLInfoResult>(wrapper.getUrl(), new URLInfoResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	public static void getMoreVideos(String session, long post_id, ApiListener<MorePostsResult> listener) {
		RequestWrapper<MorePostsResult> wrapper = new RequestWrapper<MorePostsResult>("morevideo", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// A positive post_id is sent as text, and anything else as "", so 0 sends an empty
		// post_id, like the tag_id rule in the recommend feeds.
		wrapper.addParam("post_id", post_id > 0 ? post_id + "" : "");
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<MorePostsResult> request = new GetRequest<MorePostsResult>(wrapper.getUrl(), new MorePostsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//<!-- **************************用户昵称和头像的修改************************** -->
	public static void changeName(String session, String display_name, String new_name,
									ApiListener<BooleanResult> listener) {
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "changename", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		// Sends both display_name and new_name exactly as given.
		wrapper.addParam("display_name", display_name);
		wrapper.addParam("new_name", new_name);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void changeAvatar(String session, String avatar_url,
										ApiListener<BooleanResult> listener) {
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "changeavatar", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		// The avatar URL is sent as "avatar" with no empty check, unlike updateUserBase.
		wrapper.addParam("avatar", avatar_url);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	//<!-- **************************设备关联用户************************** -->
	public static void recordDevice(String session, String gender,
									ApiListener<BooleanResult> listener) {
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "devicerecord", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// gender is a String here, whereas changeGender sends an int under the same key.
		wrapper.addParam("gender", gender);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void changeGender(String session, int gender,
									ApiListener<BooleanResult> listener) {
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "user_genderchange", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// The int gender goes to "user_genderchange" under the key "gender".
		wrapper.addParam("gender", gender);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	//广告相关
	public static void getLoadPageAdvert(String session, ApiListener<AdvertResult> listener) {

		// Carries only the session and returns AdvertResult.
		RequestWrapper<AdvertResult> wrapper = new RequestWrapper<AdvertResult>("loadpageadv", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<AdvertResult> request = new GetRequest<AdvertResult>(wrapper.getUrl(), new AdvertResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//***************************************************环信相关**********************************//
	private static void imLogin(String session, ApiListener<IMUserResult> listener) {
			// Private GET to "im_login", parsed into IMUserResult.
			RequestWrapper<IMUserResult> wrapper = new RequestWrapper<IMUserResult>("im_login", FromSource.getRequestConfiguration().getAppRequestFrom());
			wrapper.addParam("s", session);
			wrapper.addParam("t", wrapper.sign());
			wrapper.appendParamsToUrl();
			GetRequest<IMUserResult> request = new GetRequest<IMUserResult>(wrapper.getUrl(), new IMUserResult(), listener);
			wrapper.setRequest(request);
			wrapper.send();
		}

	public static void getImUsername(String session, long im_uid,
									ApiListener<IMUserResult> listener) {
		RequestWrapper<IMUserResult> wrapper = new RequestWrapper<IMUserResult>("im_username", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// im_uid is sent under the key "uid".
		wrapper.addParam("uid", im_uid);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<IMUserResult> request = new GetRequest<IMUserResult>(wrapper.getUrl(), new IMUserResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	public static void getImAutoReply(String session, String wd, long uid,
									ApiListener<ImAutoreplyResult> listener) {
		RequestWrapper<ImAutoreplyResult> wrapper = new RequestWrapper<ImAutoreplyResult>(Request.Method.POST, "im_autoreply", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// The keyword and the target uid go in the POST body; the reply comes back in
		// ImAutoreplyResult.
		wrapper.addParam("wd", wd);
		wrapper.addParam("uid", uid);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<ImAutoreplyResult> postRequest = new PostObjectRequest<ImAutoreplyResult>(
				wrapper.getFullUrl(), wrapper.params, new ImAutoreplyResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void getImAutoReplyList(String session,
									ApiListener<ReplysResult> listener) {
		// Carries only the session and returns ReplysResult.
		RequestWrapper<ReplysResult> wrapper = new RequestWrapper<ReplysResult>("im_autoreplylist", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<ReplysResult> request = new GetRequest<ReplysResult>(wrapper.getUrl(), new ReplysResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	public static void saveImConfig(String session, int value,
									ApiListener<BooleanResult> listener) {
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "im_configsave", FromSource.getRequestConfiguration().getAppRequestFrom()); 
		wrapper.addParam("s", session);
		// The int value is the only setting sent.
		wrapper.addParam("value", value);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void getImConfig(String session,
									ApiListener<ImConfigResult> listener) {
		// Carries only the session and returns ImConfigResult.
		RequestWrapper<ImConfigResult> wrapper = new RequestWrapper<ImConfigResult>("im_config", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<ImConfigResult> request = new GetRequest<ImConfigResult>(wrapper.getUrl(), new ImConfigResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	private static void startIm(String session, long im_uid,
									ApiListener<BooleanResult> listener) {
		// Private GET to "im_start" with the uid; the answer is a BooleanResult.
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>("im_start", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("uid", im_uid);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<BooleanResult> request = new GetRequest<BooleanResult>(wrapper.getUrl(), new BooleanResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	public static void saveImAutoReply(String session, String wd, String reply, int status,
									ApiListener<BooleanResult> listener) {
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "im_autoreplysave", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("wd", wd);
		wrapper.addParam("reply", reply);
		// The status argument is sent under the key "pos".
		wrapper.addParam("pos", status);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void getImUsersInfo(String session, ArrayList<String> idList,
										ApiListener<IMUsersResult> listener) {
		RequestWrapper<IMUsersResult> wrapper = new RequestWrapper<IMUsersResult>("im_userinfo", FromSource.getRequestConfiguration().getAppRequestFrom());
		StringBuilder builder = ThreadLocalStringBuilder.getBuilder();
		// A null or empty idList skips the loop, so im_ids is sent as "". ["7","8"] becomes "7,8".
		if (null != idList && !idList.isEmpty()) {
			for (String id : idList) {
				builder.append(id).append(",");
			}
		}
		String ids = builder.toString();
		if (ids.length() > 0) {
			ids = ids.substring(0, ids.length() - 1);
		}
		wrapper.addParam("s", session);
		wrapper.addParam("im_ids", ids);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<IMUsersResult> request = new GetRequest<IMUsersResult>(wrapper.getUrl(), new IMUsersResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//获取指定ids的用户列表
	public static void getUsersInfo(String session, ArrayList<String> idList,
									ApiListener<IMUsersResult> listener) {
		RequestWrapper<IMUsersResult> wrapper = new RequestWrapper<IMUsersResult>("user_infos", FromSource.getRequestConfiguration().getAppRequestFrom());
		// Uses a plain new StringBuilder instead of the thread-local one. The null-or-empty rule
		// is the same as in getImUsersInfo.
		StringBuilder builder = new StringBuilder();
		if (null != idList && !idList.isEmpty()) {
			for (String id : idList) {
				builder.append(id).append(",");
			}
		}
		String ids = builder.toString();
		if (ids.length() > 0) {
			ids = ids.substring(0, ids.length() - 1);
		}
		wrapper.addParam("s", session);
		// The joined ids go out under "hello_uid". ["12","34"] gives "12,34".
		wrapper.addParam("hello_uid", ids);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<IMUsersResult> request = new GetRequest<IMUsersResult>(wrapper.getUrl(), new IMUsersResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	public static void giveUserCoin(String session, long hello_uid, ApiListener<VideoCoinResult> listener) {
		RequestWrapper<VideoCoinResult> wrapper = new RequestWrapper<VideoCoinResult>(Request.Method.POST, "user_coingive", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// The hello_uid argument is sent under the key "uid".
		wrapper.addParam("uid", hello_uid);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<VideoCoinResult> postRequest = new PostObjectRequest<VideoCoinResult>(
				wrapper.getFullUrl(), wrapper.params, new VideoCoinResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	private static void blockUser(String session, long im_uid,
									ApiListener<BooleanResult> listener) {
		// Private POST to "user_block" with the uid in the body.
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "user_block", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("uid", im_uid);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	private static void unblockUser(String session, long im_uid,
								ApiListener<BooleanResult> listener) {
		// Private counterpart of blockUser, aimed at "user_unblock".
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "user_unblock", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("uid", im_uid);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}
	
	//*******************************新的个人资料路由**********************
	public static void getProfileTabs(String session,
			ApiListener<UserInfoEditResult> listener) {
		// Each slash-separated route in this class uses the four-argument constructor with
		// Request.Method.GET or POST and true; the older underscore endpoints use the shorter
		// forms.
		RequestWrapper<UserInfoEditResult> wrapper = new RequestWrapper<UserInfoEditResult>(Request.Method.GET,
				"profile/gettabs", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<UserInfoEditResult> request = new GetRequest<UserInfoEditResult>(wrapper.getUrl(), new UserInfoEditResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	public static void getProfileInfo(String session, long to_uid, long helloId,
			ApiListener<UserInfoDataResult> listener) {
		RequestWrapper<UserInfoDataResult> wrapper = new RequestWrapper<UserInfoDataResult>(Request.Method.GET,
				"profile/info", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		
		// uid and hello_uid are each added only when positive. With both at 0, only "s" and "t"
		// are sent.
		if(to_uid > 0){
			wrapper.addParam("uid", to_uid);
		}
		if(helloId>0){
			wrapper.addParam("hello_uid", helloId);
		}
		
		
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<UserInfoDataResult> request = new GetRequest<UserInfoDataResult>(wrapper.getUrl(), new UserInfoDataResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	
	public static void getProfileAlbum(String session, long to_uid, long helloId,
			ApiListener<UserInfoAlbumResult> listener) {
		RequestWrapper<UserInfoAlbumResult> wrapper = new RequestWrapper<UserInfoAlbumResult>(Request.Method.GET,
				"profile/getalbum", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		// Unlike getProfileInfo, both ids are always sent, including 0, and the second goes out as
		// "hello_id".
		wrapper.addParam("uid", to_uid);
		wrapper.addParam("hello_id", helloId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<UserInfoAlbumResult> request = new GetRequest<UserInfoAlbumResult>(wrapper.getUrl(), new UserInfoAlbumResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	public static void getProfileMedal(String session, long to_uid, long helloId,
				ApiListener<UserInfoMedalResult> listener) {
		RequestWrapper<UserInfoMedalResult> wrapper = new RequestWrapper<UserInfoMedalResult>(Request.Method.GET,
				"profile/medal", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		// Sends the same uid and hello_id params as the album call, without the positive checks.
		wrapper.addParam("s", session);
		wrapper.addParam("uid", to_uid);
		wrapper.addParam("hello_id", helloId);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<UserInfoMedalResult> request = new GetRequest<UserInfoMedalResult>(wrapper.getUrl(), new UserInfoMedalResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

    public static void searchProfileUsers(String session, String keyWord,
            ApiListener<KeyUserResult> listener) {
        RequestWrapper<KeyUserResult> wrapper = new RequestWrapper<KeyUserResult>(Request.Method.GET,
        		"profile/search", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
        wrapper.addParam("s", session);
        // The keyword goes out raw under "key", without the URL encoding that searchTagKey
        // applies.
        wrapper.addParam("key", keyWord);
        wrapper.addParam("t", wrapper.sign());
        wrapper.appendParamsToUrl();
        GetRequest<KeyUserResult> request = new GetRequest<KeyUserResult>(wrapper.getUrl(), new KeyUserResult(), listener);
        wrapper.setRequest(request);
        wrapper.send();
    }
    
    public static void uploadProfileAlbum(String session, ArrayList<String> imgs,
			ApiListener<BooleanResult> listener) {
		Gson gson = new Gson();
		// The image list is sent as a Gson JSON array, not as a comma list: ["a.jpg","b.jpg"]
		// becomes ["a.jpg","b.jpg"] as JSON text.
		String imgJson = gson.toJson(imgs);
		
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "profile/uploadalbum", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("imgs", imgJson);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}
    
    public static void editProfile(String session, String avatar, String birthday, String height, int emotion, int chat, int province,
								int city, ArrayList<String> interests, String personal, String sign, String nickName, int sex,
								ApiListener<BooleanResult> listener) {
		
    	Gson gson = new Gson();
    	// interests is turned into a JSON array with Gson before the wrapper is built.
    	String interest = gson.toJson(interests);
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "profile/edit", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		
		// An empty or null avatar is left out, so an existing avatar is not sent as blank.
		if (!TextUtils.isEmpty(avatar)) {
			wrapper.addParam("avatar", avatar);
		}
		wrapper.addParam("birthday", birthday);
		wrapper.addParam("height", height);
		wrapper.addParam("emotion", emotion);
		// Wire keys differ from the Java names: chat goes as "chatObj", the interests JSON as
		// "property", personal as "interest", nickName as "nickname" and sex as "gender".
		wrapper.addParam("chatObj", chat);
		wrapper.addParam("province", province);
		wrapper.addParam("city", city);
		wrapper.addParam("property", interest);
		wrapper.addParam("interest", personal);
		wrapper.addParam("sign", sign);
		wrapper.addParam("nickname", nickName);
		wrapper.addParam("gender", sex);
		wrapper.addParam("t", wrapper.sign());
		
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}
    
    public static void editProfileBirthday(String session, String birthday,
			ApiListener<BooleanResult> listener) {
		
		// Posts to the same "profile/edit" route as editProfile but sends only the birthday.
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "profile/edit", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		
		wrapper.addParam("birthday", birthday);
		wrapper.addParam("t", wrapper.sign());
		
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}
    
	
	public static void changeAlbumPositions(String session, ArrayList<Integer> positions,
			ApiListener<BooleanResult> listener) {
		Gson gson = new Gson();
		// Positions go out as a JSON array, so [2, 0, 1] is sent as "[2,0,1]" under "poses".
		String posJson = gson.toJson(positions);
		
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "profile/changealbumpos", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("poses", posJson);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}
	
	public static void deleteAlbums(String session, ArrayList<Integer> ids,
			ApiListener<BooleanResult> listener) {
		Gson gson = new Gson();
		// The album ids are serialized to a JSON array and sent as "albums".
		String idJson = gson.toJson(ids);
		
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "profile/delalbums", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("albums", idJson);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	//***************************************************直播相关************************************//
	public static void getRoomBanners(String session, ApiListener<HelloBannersResult> listener) {
		// Carries only the session and returns HelloBannersResult.
		RequestWrapper<HelloBannersResult> wrapper = new RequestWrapper<HelloBannersResult>("room_banner", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<HelloBannersResult> request = new GetRequest<HelloBannersResult>(wrapper.getUrl(), new HelloBannersResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**请求房间礼物对应的球币和豆芽的对应表*/
	public static void getRoomCoinGoods(String session, ApiListener<GoldFanshusResult> listener) {
		// Carries only the session and returns GoldFanshusResult.
		RequestWrapper<GoldFanshusResult> wrapper = new RequestWrapper<GoldFanshusResult>("room_coingoods", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<GoldFanshusResult> request = new GetRequest<GoldFanshusResult>(wrapper.getUrl(), new GoldFanshusResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/** 兑换房间球币商品 */
	public static void exchangeRoomCoinItem(String session, String itemId, ApiListener<BooleanResult> listener) {
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "room_coinexchange", FromSource.getRequestConfiguration().getAppRequestFrom());
		wrapper.addParam("s", session);
		// The item id is a String and goes in the POST body as "item_id".
		wrapper.addParam("item_id", itemId);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	/*********表情包***********/
	public static void getEmoticonCategories(String session, ApiListener<EmoticonCategoryResult> listener) {
		// The constructor and the session param share one line; the session is still added before
		// the signature.
		RequestWrapper<EmoticonCategoryResult> wrapper = new RequestWrapper<EmoticonCategoryResult>(Request.Method.GET, "emoticon/category", FromSource.getRequestConfiguration().getAppRequestFrom(), true);	wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<EmoticonCategoryResult> request = new GetRequest<EmoticonCategoryResult>(wrapper.getUrl(), new EmoticonCategoryResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	public static void getEmoticons(String session, int category_id, int page, int limit, ApiListener<EmoticonResult> listener) {
		RequestWrapper<EmoticonResult> wrapper = new RequestWrapper<EmoticonResult>(Request.Method.GET, "emoticon/getemoticon", FromSource.getRequestConfiguration().getAppRequestFrom(), true);	wrapper.addParam("s", session);
		// category_id is sent under the key "category", and page is sent as given.
		wrapper.addParam("category", category_id);
		wrapper.addParam("page", page);
		wrapper.addParam("limit", 20);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<EmoticonResult> request = new GetRequest<EmoticonResult>(wrapper.getUrl(), new EmoticonResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//请求热门房间
	public static void getHotRooms(String session, int all, ApiListener<HotRoomsResult> listener) {
		RequestWrapper<HotRoomsResult> wrapper = new RequestWrapper<HotRoomsResult>(Request.Method.GET, "room/hot", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		// Any value other than 1 is sent as 0. Passing 2 or -1 sends 0, and only 1 sends 1.
		wrapper.addParam("all", 1 == all? 1 : 0);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<HotRoomsResult> request = new GetRequest<HotRoomsResult>(wrapper.getUrl(), new HotRoomsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	//请求推荐房间
	public static void getRecommendRooms(String session, ApiListener<HotRecommendRoomsResult> listener) {
		// Carries only the session and returns HotRecommendRoomsResult.
		RequestWrapper<HotRecommendRoomsResult> wrapper = new RequestWrapper<HotRecommendRoomsResult>(Request.Method.GET, "room/recommendroom", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<HotRecommendRoomsResult> request = new GetRequest<HotRecommendRoomsResult>(wrapper.getUrl(), new HotRecommendRoomsResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	//请求推荐用户
	public static void getRecommendUsers(String session, ApiListener<RecommendUsersResult> listener) {
		// Carries only the session and returns RecommendUsersResult.
		RequestWrapper<RecommendUsersResult> wrapper = new RequestWrapper<RecommendUsersResult>(Request.Method.GET, "room/recommenduser", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<RecommendUsersResult> request = new GetRequest<RecommendUsersResult>(wrapper.getUrl(), new RecommendUsersResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	//静默随机匹配
	public static void getMatchFlowRoom(String session, ApiListener<RecommendRoomResult> listener) {
		// Carries only the session and returns RecommendRoomResult.
		RequestWrapper<RecommendRoomResult> wrapper = new RequestWrapper<RecommendRoomResult>(Request.Method.GET, "match/flow/room", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<RecommendRoomResult> request = new GetRequest<RecommendRoomResult>(wrapper.getUrl(), new RecommendRoomResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	//获取榜单数据，path 为请求路径，rankName 作为 s 参数
	public static void getRankUsers(String path, String type, String rankName, ApiListener<RankUsersResult> listener) {
		// The path comes from the caller here, unlike every other method, so path must be an
		// endpoint path. rankName fills "s", and "type" is added before it.
		RequestWrapper<RankUsersResult> wrapper = new RequestWrapper<RankUsersResult>(Request.Method.GET, path, FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("type", type);
		wrapper.addParam("s", rankName);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<RankUsersResult> request = new GetRequest<RankUsersResult>(wrapper.getUrl(), new RankUsersResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}


	//************************匹配相关*************************
	//获取我的名片
	public static void getMatchMyCard(String session, ApiListener<MatchMyCardInfoResult> listener) {
		// Carries only the session and returns MatchMyCardInfoResult.
		RequestWrapper<MatchMyCardInfoResult> wrapper = new RequestWrapper<MatchMyCardInfoResult>(Request.Method.GET, "match/face/mycard", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<MatchMyCardInfoResult> request = new GetRequest<MatchMyCardInfoResult>(wrapper.getUrl(), new MatchMyCardInfoResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	//获取我的状态和等级
	public static void getMatchFaceInit(String session, ApiListener<MatchInitInfoResult> listener) {
		// Carries only the session and returns MatchInitInfoResult.
		RequestWrapper<MatchInitInfoResult> wrapper = new RequestWrapper<MatchInitInfoResult>(Request.Method.GET, "match/face/init", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<MatchInitInfoResult> request = new GetRequest<MatchInitInfoResult>(wrapper.getUrl(), new MatchInitInfoResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	//获取匹配列表
	public static void getMatchFaceList(int page, int limit,String session, ApiListener<MatchInfoResult> listener) {
		// session comes last in this signature, unlike most methods here. limit is sent as given.
		RequestWrapper<MatchInfoResult> wrapper = new RequestWrapper<MatchInfoResult>(Request.Method.GET, "match/face/list", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("page", page);
		wrapper.addParam("limit", limit);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<MatchInfoResult> request = new GetRequest<MatchInfoResult>(wrapper.getUrl(), new MatchInfoResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	//获取附近的人
	public static void getMatchNearby(int level, int page,String session, ApiListener<MatchNearInfoResult> listener) {
		// The parameter order is level, page, session, with session last.
		RequestWrapper<MatchNearInfoResult> wrapper = new RequestWrapper<MatchNearInfoResult>(Request.Method.GET, "match/nearby/list", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		// level and page are sent exactly as given, without range checks.
		wrapper.addParam("level", level);
		wrapper.addParam("page", page);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<MatchNearInfoResult> request = new GetRequest<MatchNearInfoResult>(wrapper.getUrl(), new MatchNearInfoResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}
	//设置匹配筛选条件
	public static void setMatchFilter(String session, int gender,
									  int age_min, int age_max, ApiListener<BooleanResult> listener) {
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "match/set/filter", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		// age_min and age_max are always sent, and nothing here checks that min is not above max.
		wrapper.addParam("age_min", age_min);
		wrapper.addParam("age_max", age_max);
		// gender is added only when it is 0 or more, so passing -1 leaves the gender filter out.
		if(gender >= 0){
			wrapper.addParam("gender", gender);
		}
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void getMatchFilterInfo(String session,  ApiListener<MatchScreeningInfoResult> listener) {
		// Carries only the session and returns MatchScreeningInfoResult.
		RequestWrapper<MatchScreeningInfoResult> wrapper = new RequestWrapper<MatchScreeningInfoResult>(Request.Method.GET, "match/info/filter", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<MatchScreeningInfoResult> request = new GetRequest<MatchScreeningInfoResult>(wrapper.getUrl(), new MatchScreeningInfoResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//设置名片与合影的高度比例
	public static void setMatchCover(String session, String coverHeightRatio,
											 ApiListener<BooleanResult> listener) {
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "match/set/cover", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		// The ratio travels as a caller-formatted string under "cover".
		wrapper.addParam("cover", coverHeightRatio);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void shareWeChatToken(String session, String token,
										final String local_uq, final ApiListener<TokenShareResult> listener) {
		RequestWrapper<TokenShareResult> wrapper = new RequestWrapper<TokenShareResult>(Request.Method.POST, "wechat/tokenshare", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("token", token);
		// local_uq is sent under the key "type". The final modifiers are not needed here, because
		// no inner class captures these parameters.
		wrapper.addParam("type", local_uq);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<TokenShareResult> postRequest = new PostObjectRequest<TokenShareResult>(
				wrapper.getFullUrl(), wrapper.params, new TokenShareResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void shareSnsToken(String session,final String type, String token,
									 String ext_params, final ApiListener<TokenShareResult> listener) {
		RequestWrapper<TokenShareResult> wrapper = new RequestWrapper<TokenShareResult>(Request.Method.POST, "sns/share/token", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("type", type);
		wrapper.addParam("token", token);
		// ext_params goes out as "params", next to type and token.
		wrapper.addParam("params", ext_params);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<TokenShareResult> postRequest = new PostObjectRequest<TokenShareResult>(wrapper.getFullUrl(), wrapper.params, new TokenShareResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();

	}

	//获取随机匹配用户基本信息
	public static void getQuickMatch(String session,ApiListener<QuickMatchUserInfoResult>listener){
		// Carries only the session and returns QuickMatchUserInfoResult.
		RequestWrapper<QuickMatchUserInfoResult> wrapper = new RequestWrapper<QuickMatchUserInfoResult>(Request.Method.GET, "match/flow/quickmatch", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<QuickMatchUserInfoResult> request = new GetRequest<QuickMatchUserInfoResult>(wrapper.getUrl(), new QuickMatchUserInfoResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	/**
	 * 静默音频电波匹配
	 * @param session
	 * @param listener
	 */
	public static void getAudioMatch(String session,ApiListener<QuickMatchUserInfoResult>listener){
		// Same QuickMatchUserInfoResult model as the quick-match call, aimed at
		// "match/flow/audiomatch".
		RequestWrapper<QuickMatchUserInfoResult> wrapper = new RequestWrapper<QuickMatchUserInfoResult>(Request.Method.GET, "match/flow/audiomatch", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<QuickMatchUserInfoResult> request = new GetRequest<QuickMatchUserInfoResult>(wrapper.getUrl(), new QuickMatchUserInfoResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//获取其他用户基本信息
	public static void getMatchUserInfo(String session,long uid,ApiListener<QuickMatchUserInfoResult>listener){
		RequestWrapper<QuickMatchUserInfoResult> wrapper = new RequestWrapper<QuickMatchUserInfoResult>(Request.Method.GET, "match/info/user", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		// Sends the uid to "match/info/user"; the answer shares QuickMatchUserInfoResult with the
		// two match-flow calls.
		wrapper.addParam("uid", uid);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<QuickMatchUserInfoResult> request = new GetRequest<QuickMatchUserInfoResult>(wrapper.getUrl(), new QuickMatchUserInfoResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//获取其他用户分析卡片信息
	public static void getMatchUserAnalysis(String session,long uid,ApiListener<MatchUserInfoAnalysisResult>listener){
		RequestWrapper<MatchUserInfoAnalysisResult> wrapper = new RequestWrapper<MatchUserInfoAnalysisResult>(Request.Method.GET, "match/info/analysecard", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		// Same uid param, but the answer is parsed into MatchUserInfoAnalysisResult.
		wrapper.addParam("uid", uid);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<MatchUserInfoAnalysisResult> request = new GetRequest<MatchUserInfoAnalysisResult>(wrapper.getUrl(), new MatchUserInfoAnalysisResult() , listener);
		wrapper.setRequest(request);
		wrapper.send();
	}


	//获取匹配名片
	public static void getMatchCard(String session, String type, long hello_uid, long drarario_uid, ApiListener<MatchCardResult> listener) {
		// hello_uid and drarario_uid are both always sent, including 0.
		RequestWrapper<MatchCardResult> wrapper = new RequestWrapper<MatchCardResult>(Request.Method.GET, "match/info/card", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		// type is sent unchanged before the two ids.
		wrapper.addParam("type", type);
		wrapper.addParam("hello_uid", hello_uid);
		wrapper.addParam("drarario_uid", drarario_uid);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<MatchCardResult> request = new GetRequest<MatchCardResult>(wrapper.getUrl(), new MatchCardResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//新的好友匹配 初始化设置
	public static void getMatchFlowInit(String session, ApiListener<MatchInitResult> listener) {
		// Carries only the session and returns MatchInitResult.
		RequestWrapper<MatchInitResult> wrapper = new RequestWrapper<MatchInitResult>(Request.Method.GET, "match/flow/init", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<MatchInitResult> request = new GetRequest<MatchInitResult>(wrapper.getUrl(), new MatchInitResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}

	//上传经纬度
	public static void uploadPosition(String session, double longitude, double latitude,
									  String addressStr,ApiListener<BooleanResult> listener) {
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "upload/position", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		// Coordinates become text by concatenation, so 116.4 is sent as "116.4", and addressStr
		// goes out under the key "city".
		wrapper.addParam("longitude", longitude + "");
		wrapper.addParam("latitude", latitude + "");
		wrapper.addParam("city", addressStr);
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(
				wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		wrapper.setRequest(applyDefaultRetryPolicy(postRequest));
		wrapper.send();
	}

	public static void setAllowMatchStatus(String session,boolean status,ApiListener<BooleanResult>listener){
		RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "match/set/allowmatchstatus", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		// The boolean is sent as the text "1" for true and "0" for false.
		wrapper.addParam("status", status?"1":"0");
		wrapper.addParam("t", wrapper.sign());
		PostObjectRequest<BooleanResult> postRequest = new PostObjectRequest<BooleanResult>(wrapper.getFullUrl(), wrapper.params, new BooleanResult(), listener);
		// Unlike the other POSTs in this class, the request is attached without
		// applyDefaultRetryPolicy, so it keeps the retry policy PostObjectRequest sets on its own.
		wrapper.setRequest(postRequest);
		wrapper.send();
	}

	public static void getAllowMatchSetting(String session,ApiListener<AllowMatchResult>listener){
		// Carries only the session and returns AllowMatchResult.
		RequestWrapper<AllowMatchResult> wrapper = new RequestWrapper<AllowMatchResult>(Request.Method.GET, "match/info/setting", FromSource.getRequestConfiguration().getAppRequestFrom(), true);
		wrapper.addParam("s", session);
		wrapper.addParam("t", wrapper.sign());
		wrapper.appendParamsToUrl();
		GetRequest<AllowMatchResult> request = new GetRequest<AllowMatchResult>(wrapper.getUrl(), new AllowMatchResult(), listener);
		wrapper.setRequest(request);
		wrapper.send();
	}


	public static void cancelAllRequests() {
		// Delegates entirely to RequestQueues.releaseQueue(); this class keeps no list of pending
		// requests of its own.
		RequestQueues.releaseQueue();
	}

	public static void followUser(String session, String type, long uid,
								  ApiListener<BooleanResult> listener) {
		// Always passes 0 as hello_uid to the private sendFollow, with type and uid as given.
		sendFollow(session, type, uid, 0, listener);
	}

	public static void unfollowUser(String session, String type, long uid,
									ApiListener<BooleanResult> listener) {
		// Always passes 0 as hello_uid to the private sendUnfollow.
		sendUnfollow(session, type, uid, 0, listener);
	}
}
