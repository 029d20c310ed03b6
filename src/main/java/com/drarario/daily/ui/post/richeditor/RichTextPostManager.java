/*
 * Collects a rich-text post in one shared instance, uploads its images one at a time and then
 * creates the post. Callers fill the fields through the chained setters and addNodes, then call
 * post. With images, each upload callback records the returned key on the matching image node and
 * starts the next upload until every image is done. Only then is content rebuilt as JSON from the
 * nodes and sent. The server result decides whether the draft file for the key is blanked or
 * overwritten with the current fields, and reset then clears the per-post state.
 */
package com.drarario.daily.ui.post.richeditor;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.upload.ImageInfo;
import com.drarario.daily.logic.upload.RequestTask;
import com.drarario.daily.logic.upload.UploadManager;
import com.drarario.daily.logic.upload.UploadRequestBuilder;
import com.drarario.daily.ui.post.richnode.RichNode;
import com.drarario.daily.ui.post.richnode.RichNodeImg;
import com.drarario.daily.ui.post.richnode.RichTextDraft;
import com.drarario.daily.util.FileUtil;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.ToastUtils;

public class RichTextPostManager {
    final static String TAG = RichTextPostManager.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile RichTextPostManager instance = null;

    public String       title = "";
    public String       content = "";
    public long         topicId = 0;
    public long         themeId = 0;
    /**
     * topic and theme are only stored in drafts and logged; createArticle sends topicId and
     * themeId instead.
     */
    public Topic        topic;
    public Topic        theme;
    public String       source = "";
    public double		latitude = 0D;
    public double		longitude = 0D;

    /**
     * Static but assigned only by the constructor, so readDraft and writeDraft depend on
     * getInstance having run at least once.
     */
    private static String draftDir = "";

    /**
     * Every node in editor order; buildContentJson walks it in this order, so it fixes the order
     * of items in the posted JSON.
     */
    private ArrayList<RichNode>  nodes = new ArrayList<>();
    /**
     * Images still to upload. A stack, so uploads run last-to-first: after addNodes with [text,
     * imgA, imgB], imgB is popped and uploaded before imgA.
     */
    private Stack<RichNodeImg>   pendingImages = new Stack<>();

    /**
     * The same image nodes in editor order, kept after popping so upload keys can be written back
     * to them by viewTag.
     */
    ArrayList<RichNodeImg>       imageNodes = new ArrayList<>();

    /**
     * imageCount is the number pending after the last addNodes; the upload chain posts once
     * uploadedCount equals it.
     */
    public int  imageCount = 0;
    int  uploadedCount = 0;

    public Activity activity;

    /**
     * AppContextHolder.appContext must be set before the first getInstance call.
     */
    private RichTextPostManager() {
        draftDir = AppContextHolder.appContext.getFilesDir().getAbsolutePath();
    }

    /**
     * The outer check avoids locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static RichTextPostManager getInstance() {
        if (instance == null) {
            synchronized(RichTextPostManager.class) {
                if (instance == null) {
                    instance = new RichTextPostManager();
                }
            }
        }
        return instance;
    }

    /**
     * topic, theme and listener are not cleared here, so they carry over into the next post.
     */
    public final void reset() {
        activity = null;
        title = "";
        content = "";
        topicId = 0;
        themeId = 0;
        source = "";
        latitude = 0D;
        longitude = 0D;

        nodes.clear();
        imageNodes.clear();
        pendingImages.clear();

        // Both counters must be zeroed together, or the equality check in the upload callback
        // would compare a stale uploadedCount against the new imageCount.
        imageCount = 0;
        uploadedCount = 0;
    }

    public final RichTextPostManager setTitle(String var) {
        // Null becomes an empty string, so logging and the post request get "" rather than null.
        title = var == null ? "" : var;
        return this;
    }

    public final RichTextPostManager setContent(String var) {
        content = var == null ? "" : var;
        return this;
    }

    public final RichTextPostManager setTopicId(long var) {
        // Ids of zero or below are stored as 0, e.g. setTopicId(-3) leaves topicId at 0.
        topicId = (var > 0) ? var : 0;
        return this;
    }

    public final RichTextPostManager setThemeId(long var) {
    	themeId = (var > 0) ? var : 0;
    	return this;
    }

    public final RichTextPostManager setTopic(Topic val) {
        topic = val;
        return this;
    }

    public final RichTextPostManager setTheme(Topic val) {
    	theme = val;
    	return this;
    }

    public final RichTextPostManager setSource(String var) {
        source = var == null ? "" : var;
        return this;
    }

    public final RichTextPostManager setLatitude(double var) {
        // Any value of zero or below becomes 0, so a negative coordinate such as -12.5 is not
        // kept.
        latitude = (var <= 0) ? 0D : var;
        return this;
    }

    public final RichTextPostManager setLongitude(double var) {
        longitude = (var <= 0) ? 0D : var;
        return this;
    }

    /**
     * Writes the current fields and nodes to the debug log only when AppConfig.DEBUG is set, and
     * returns this so it can sit inside a setter chain.
     */
    public final RichTextPostManager logState(final String from) {
        if (!AppConfig.DEBUG) {
            return this;
        }

        Logger.debug(TAG, "notifyOnRichImagesUploadRequestResultOk: ");
        Logger.debug(TAG, "  From: " + from);
        Logger.debug(TAG, "  TopicId: " + topicId);
        Logger.debug(TAG, "  ThemeId: " + themeId);
        Logger.debug(TAG, "  Topic: " + ((topic != null) ? "NOT NULL" : "NULL"));
        Logger.debug(TAG, "  Theme: " + ((theme == null) ? "NULL" : "NOT NULL"));
        Logger.debug(TAG, "  Title: " + title);
        Logger.debug(TAG, "  Content: " + content);

        // 打印nodes
        if (nodes != null && !nodes.isEmpty()) {
            if (AppConfig.DEBUG) {
                Logger.debug(TAG, "  RichTextEditor Nodes: ");
                for (RichNode node : nodes) {
                    Logger.debug(TAG, "    " + node.getClass().getSimpleName() + "  " + node.toString());
                }
            }
        }

        return this;
    }

    /**
     * Appends to the existing nodes rather than replacing them; image nodes also go into
     * imageNodes and onto pendingImages. Null input does nothing.
     */
    public final void addNodes(ArrayList<RichNode> nodes) {
        if (nodes == null) {
            return;
        }
        for (RichNode rn : nodes) {
            this.nodes.add(rn);
            if (rn instanceof RichNodeImg) {
                imageNodes.add((RichNodeImg) rn);
                pendingImages.push((RichNodeImg) rn);
            }
        }

        // Recomputed from the stack, so it counts every image still pending, including those from
        // earlier addNodes calls: two calls adding 1 and then 2 images give 3.
        imageCount = pendingImages.size();

        return;
    }

    /**
     * With images, only the first upload starts here; the rest of the chain and createArticle run
     * from the upload callback. Without images, content is sent as set through setContent, not
     * rebuilt from nodes.
     */
    public final void post(final Activity activity) {
        this.activity = activity;

        if (imageCount > 0) {
            uploadNextImage();
        } else {
            createArticle(activity, title, content, topicId, themeId, null, source, latitude, longitude);

            // notify post request
            PublishNotifier.getInstance().notifyPublishRequest();
        }

        return;
    }

    /**
     * Reposts an existing post to the given topics without reading or changing this manager's
     * fields. The request notification goes out as soon as the call is made, and the callback
     * later reports finished or failed.
     */
    public final void postWithTopics(final String topics, final Post post, Topic lastSemi, Topic lastBrowse, int activity_id) {
    	InteractionManager.getInstance().repostPost(topics, post, lastSemi, lastBrowse, activity_id, new InteractionManager.ResultCallback2() {
			@Override
			public final void onResult(boolean success) {
				if (success) {
					PublishNotifier.getInstance().notifyPublishFinished();
				} else {
					PublishNotifier.getInstance().notifyPublishFailed("");
				}
			}
		});

    	// notify post request
    	PublishNotifier.getInstance().notifyPublishRequest();

    	return;
    }

    /**
     * Pops one pending image and starts its upload, returning false and doing nothing else when
     * none is pending. Each call replaces UploadManager's shared task, params and result listener,
     * so only one image upload is tracked at a time.
     */
    public boolean uploadNextImage() {
        final RichNodeImg imageNode = popPendingImage();

        boolean hasImg = false;
        if (imageNode != null && imageNode instanceof RichNodeImg) {
            hasImg = true;
        }

        if (hasImg) {
            // upload it!
            final UploadManager uploadManager = UploadManager.getInstance();
            uploadManager.clearAll();

            uploadManager.requestType = 5;

            // 上传参数
            UploadRequestBuilder uploadParams = new UploadRequestBuilder();
            uploadParams.setTitle("title");
            uploadParams.setDescription("content");

            RequestTask requestTask = new RequestTask();
            // A fresh key per task; the callback finds the node by viewTag, not by this key.
            requestTask.key = UploadManager.createUniqueKey();
            requestTask.path = imageNode.path;

            uploadManager.addTask(requestTask);

            uploadManager.uploadParams = uploadParams;
            uploadManager.startUpload(activity);

            // The callback captures imageNode, so it always refers to the image this call popped
            // even though pendingImages changes later.
            uploadManager.resultListener = new UploadManager.TaskResultListener() {
                @Override
                public final void onTaskResult(boolean result, final RequestTask task) {
                    // On failure the chain stops. The failed image is queued again with the
                    // images not yet popped, and uploadedCount is not advanced.
                    if (!result) {
                        pendingImages.push(imageNode);
                        Logger.debug(TAG, "doRequestUploadRichNodeImgFailed");
                        if (listener != null) {
                            listener.onFinished();
                        }

                        ToastUtils.show(R.string.s_compress_image_fail, Toast.LENGTH_SHORT);
                    } else {
                        if (result == true) {
                            // Counts successes across the whole chain, including those before a
                            // failure. With 3 images, one success then a failure leaves
                            // uploadedCount at 1 and two images pending; calling post again and
                            // succeeding twice reaches 3 and posts.
                            uploadedCount++;

                            // Every image node with the same viewTag gets the server key, so a
                            // node's buildRichText emits JSON only after its own upload succeeded.
                            // Without image info on the task, the key is left unchanged.
                            for (RichNodeImg i : imageNodes) {
                                if (i.viewTag == imageNode.viewTag && task != null) {
                                    if (task.imageInfoEnable()) {
                                        i.imageInfoKey = task.fileInfo.imageInfo.key;
                                    }
                                }
                            }

                            // The end is detected by equality, so imageCount and uploadedCount
                            // must both belong to the same post.
                            if (imageCount == uploadedCount) {
                                Logger.debug(TAG, "doRequestUploadRichNodeImgSuccess.ALL");
                                if (listener != null) {
                                    listener.onFinished();
                                }

                                // content is replaced by the node JSON before sending, so with
                                // images the text from setContent is not what gets posted.
                                setContent(buildContentJson());
                                logState("Invoke postcreate Before");

                                createArticle(activity, title, content, topicId, themeId, null, source, latitude, longitude);

                                // notify post request
                                PublishNotifier.getInstance().notifyPublishRequest();
                            } else {
                                String mKey = "";
                                if (task != null && task.imageInfoEnable()) {
                                    mKey = task.fileInfo.imageInfo.key;
                                }

                                Logger.debug(TAG, "doRequestUploadRichNodeImgSuccess.ONE \n" + mKey);
                                // Starts the next upload, which installs its own result listener
                                // on the shared UploadManager.
                                uploadNextImage();
                            }
                        }
                    }
                }
            };
        }

        return hasImg;
    }

    /**
     * Does the same work as the listener's success branch in uploadNextImage, for a node and task
     * the caller supplies; each image must be reported once, or uploadedCount passes imageCount
     * and the post is never created.
     */
    public final void onImageUploadSuccess(RichNodeImg imageNode, RequestTask task) {
        uploadedCount++;

        for (RichNodeImg i : imageNodes) {
            if (i.viewTag == imageNode.viewTag && task != null && task.imageInfoEnable()) {
                i.imageInfoKey = task.fileInfo.imageInfo.key;
            }
        }

        if (imageCount == uploadedCount) {
            Logger.debug(TAG, "doRequestUploadRichNodeImgSuccess.ALL");
            UploadFinishListener finishListener = this.listener;
            if (finishListener != null) {
                finishListener.onFinished();
            }

            setContent(buildContentJson());
            logState("Invoke postcreate Before");

            createArticle(activity, title, content, topicId, themeId, null, source, latitude, longitude);

            // notify post request
            PublishNotifier.getInstance().notifyPublishRequest();
            return;
        }

        String mKey = task != null && task.imageInfoEnable() ? task.fileInfo.imageInfo.key : "";
        Logger.debug(TAG, "doRequestUploadRichNodeImgSuccess.ONE \n" + mKey);
        uploadNextImage();
    }

    /**
     * Notifies the listener and shows the failure message, but unlike the listener's failure
     * branch it puts no image back on pendingImages.
     */
    public final void onImageUploadFailed() {
        Logger.debug(TAG, "doRequestUploadRichNodeImgFailed");
        UploadFinishListener finishListener = this.listener;
        if (finishListener != null) {
            finishListener.onFinished();
        }
        ToastUtils.show(R.string.s_compress_image_fail, Toast.LENGTH_SHORT);
    }

    /**
     * 创建文章
     */
    public void createArticle(final Activity activity, 
    		final String title, final String content, long topicId, long themeId, final ImageInfo imageInfo, final String source,
    		double latitude, double longitude) {
    	// On success the article draft is blanked; on failure the current fields are saved as the
    	// article draft. reset runs only after the draft is written, because saveDraft reads the
    	// fields reset clears.
    	InteractionManager.getInstance().createPost(activity, title, content, topicId, themeId, source, latitude, longitude,
                new InteractionManager.ResultCallback2() {
                    @Override
                    public final void onResult(boolean success) {
                        if (success) {
                            PublishNotifier.getInstance().notifyPublishFinished();
                            saveEmptyDraft("article");
                            reset();
                        } else {
                            //发帖失败
                            PublishNotifier.getInstance().notifyPublishFailed("");

                            //本地保存草稿
                            saveDraft("article");
                            reset();
                        }
                    }
                });
    }

    /**
     * Each node contributes the object its buildRichText returns; null or empty results are
     * skipped, and a string that fails to parse is dropped with a stack trace. A text node hi and
     * an uploaded image with key k give [{"type":"text","text":"hi"},{"type":"image","url":"k"}].
     * With nothing to emit the result is an empty string, not [].
     */
    public final String buildContentJson() {
        JSONArray array = new JSONArray();

        for (RichNode i : nodes) {
            try {
                String text = i.buildRichText();
                if (!TextUtils.isEmpty(text)) {
                    JSONObject node = new JSONObject(text);
                    array.put(node);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return array.length() > 0 ? array.toString() : "";
    }

    public final boolean hasNodes() {
        return nodes != null && !nodes.isEmpty();
    }

    public final int getImageCount() {
        return imageCount;
    }

    /**
     * Returns null instead of letting Stack.pop throw on an empty stack, which is how
     * uploadNextImage detects the end of the chain.
     */
    private RichNodeImg popPendingImage() {
        if (pendingImages.isEmpty()) {
            return null;
        }
        return pendingImages.pop();
    }

    /**
     * Told when the image phase ends: after the last successful upload, just before the post is
     * sent, or on an upload failure. It is not called when post finds no images.
     */
    public interface UploadFinishListener {
        public void onFinished();
    }

    public UploadFinishListener listener;

    public final void setListener(UploadFinishListener listener) {
        this.listener = listener;
    }

    final private String draftNameTemplate = "richtext_draft_{UKEY}.ser";

    /**
     * The key picks the file name, e.g. key article_postcreate_0 gives
     * richtext_draft_article_postcreate_0.ser inside draftDir.
     */
    private static void writeDraft(final String draftKey, final RichTextDraft draft) {
        String draftName = draftDir + File.separator + "richtext_draft_{UKEY}.ser".replace("{UKEY}", "" + draftKey);
        Logger.debug(TAG, "writeRichTextDraft to " + draftName);
        FileUtil.writeObject(draftName, draft, false);
    }

    /**
     * Returns null when nothing is read; any other object is cast, so a file holding a different
     * type throws ClassCastException.
     */
    public static RichTextDraft readDraft(final String draftKey) {
        String draftName = draftDir + File.separator + "richtext_draft_{UKEY}.ser".replace("{UKEY}", "" + draftKey);
        Logger.debug(TAG, "readRichTextDraft from " + draftName);

        Object obj = FileUtil.readObject(draftName);
        if (obj == null) {
            return null;
        }

        return (RichTextDraft)obj;
    }

    /**
     * Stores the post fields and nodes under a key built from uid and topicId; source and
     * coordinates are not part of the draft.
     */
    public final void saveDraft(final String uid) {
        RichTextDraft draft = new RichTextDraft();
        draft.topicId = topicId;
        draft.themeId = themeId;
        draft.topic = topic;
        draft.theme = theme;
        draft.requestTitle = title;
        draft.requestContent = content;
        // Assigned by reference, so the nodes.clear() in reset also empties draft.nodes;
        // createArticle and createVideo write the draft before calling reset.
        draft.nodes = nodes;

        logState("buildRichTextDraft");
        String mKey = buildDraftKey(topicId, uid);
        writeDraft(mKey, draft);
    }

    /**
     * Writes a draft with default fields under the same key saveDraft would use, so the saved
     * draft for that key becomes blank.
     */
    public final void saveEmptyDraft(final String uid) {
        RichTextDraft draft = new RichTextDraft();

        logState("buildEmptyRichTextDraft");
        String mKey = buildDraftKey(topicId, uid);
        writeDraft(mKey, draft);
    }

    /**
     * Builds uid_postcreate_topicId with non-positive ids as 0: buildDraftKey(7, "video") gives
     * video_postcreate_7 and buildDraftKey(-1, "article") gives article_postcreate_0.
     */
    public static String buildDraftKey(long topicId, final String uid) {
        StringBuilder builder = new StringBuilder();
        builder.append(uid).append("_postcreate_").append((topicId > 0) ? topicId : 0);
        return builder.toString();
    }

    /**
     * Same pattern as createArticle for a video post, with drafts under the video key and no image
     * upload or node JSON. Its parameter order differs: source comes before topicId.
     */
    public final void createVideo(final Activity activity, 
    		final String title, final String content, final String source, long topicId, long themeId) {
        InteractionManager.getInstance().createVideoPost(activity, title, content, source, topicId, themeId,
                new InteractionManager.ResultCallback2() {
                    @Override
                    public final void onResult(boolean success) {
                        if (success) {
                            PublishNotifier.getInstance().notifyPublishFinished();
                            saveEmptyDraft("video");
                            reset();
                        } else {
                            //发帖失败
                            PublishNotifier.getInstance().notifyPublishFailed("");

                            //本地保存草稿
                            saveDraft("video");
                            reset();
                        }
                    }
                });
    }
}
