/*
 * Builds one OpenSDK SendMessageToWX request from the extras of the launching intent and hands it
 * to WeChat, using an activity that shows only an empty layout. The content-type extra picks a
 * branch in onCreate: a web page link, an image, or an emoji, each carrying a small thumbnail.
 * Bitmap fetching, decoding and scaling run through runOnWorkThread. The finished message is then
 * posted to mainHandler, where sendReq is called with the session or timeline scene taken from the
 * boolean extra. Every branch, whether it succeeds or fails, ends in finishDelayed, which calls
 * finishAuth after 100 ms. The parsed extras live in fields that both the worker and main-thread
 * runnables read, and the static helpers at the end scale bitmaps and re-encode them as JPEG.
 */
package com.drarario.daily.logic.share.wechat;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.logic.auth.ThirdEmptyActivity;
import com.drarario.daily.logic.auth.wechat.WechatAuthManager;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.util.AppInfoUtil;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.xiaozu.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;

import sg.bigo.common.ToastUtils;

public class WeChatShareActivity extends ThirdEmptyActivity {

	/**
	 * Content-type values read from EXTRA_CONTENT_TYPE. A missing extra reads as 0 through getInt,
	 * and 0 or any other unknown value reaches the default case, which only closes the activity.
	 */
	public static final int TYPE_ARTICLE = 1;

	public static final int TYPE_IMAGE = 2;

	public static final int TYPE_EMOJI = 3;

	/**
	 * A web page share whose thumbnail is always the bundled share icon; this path also records
	 * materialUnlockId through ConfigCache2 before building.
	 */
	public static final int TYPE_ARTICLE_DEFAULT_THUMB = 4;

	/**
	 * Read with getBoolean even though the name says type: true selects the timeline scene, while
	 * false or an absent extra selects the chat session scene.
	 */
	public static final String EXTRA_SHARE_TYPE = "wechat_share_type";

	public static final String EXTRA_CONTENT_TYPE = "wechat_share_content_type";

	public static final String EXTRA_TITLE = "wechat_share_title";

	public static final String EXTRA_SUMMARY = "wechat_share_summary";

	public static final String EXTRA_IMAGE_URL = "wechat_share_image_url";

	public static final String EXTRA_GIF_IMAGE_PATH = "wechat_share_gif_image_path";

	public static final String EXTRA_TARGET_URL = "wechat_share_target_url";
	
	/**
	 * Passed unchanged to ConfigCache2.setShareWeixin in the default-thumbnail article path.
	 */
	public static final String EXTRA_MATERIAL_UNLOCK = "wechat_share_material_unlock";

	/**
	 * When true, the image path decodes the file at ShareManager's shareCacheDir instead of
	 * fetching imageUrl, and the watermark step is skipped.
	 */
	public static final String EXTRA_LOCAL = "wechat_share_local";

	/**
	 * The value that getWXAppSupportAPI is compared against in isTimelineSupported.
	 */
	private static final int TIMELINE_MIN_VERSION = 553779201;

	// 缩略图的大小
	private static final int THUMB_SIZE = 150;

	/**
	 * Tag passed to Logger for the saved image path.
	 */
	static final String TAG = WeChatShareActivity.class.getSimpleName();

	/**
	 * The IWXAPI instance held by WechatAuthManager, shared with it rather than created here;
	 * every send in this class goes through it.
	 */
	IWXAPI wxApi;

	private int shareAttempts = 0;

	boolean local;

	/**
	 * Selects WXSceneTimeline when true and WXSceneSession otherwise, in every request this class
	 * builds.
	 */
	boolean timeline = false;

	/**
	 * Bound to the main looper in onCreate so that runnables built on the worker thread can call
	 * sendReq on the main thread.
	 */
	Handler mainHandler;

	/**
	 * These defaults are replaced in onCreate by getString results, which are null when the
	 * matching extra is absent.
	 */
	String title = "";

	String targetUrl = "";

	String summary = " ";

	String imageUrl = "";
	String gifImagePath = "";

	private int contentType;
	private String materialUnlockId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 适配8.0
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_share_empty);
		mainHandler = new Handler(getMainLooper());
		// Fetched before the extras check, so wxApi is set even on the early exit.
		wxApi = WechatAuthManager.getInstance().api;

		Bundle data = getIntent().getExtras();
		// Without extras there is nothing to share, so finishAuth is called at once instead of
		// through the delayed path.
		if (data == null) {
			finishAuth();
			return;
		}

		timeline = data.getBoolean(EXTRA_SHARE_TYPE);
		contentType = data.getInt(EXTRA_CONTENT_TYPE);
		imageUrl = data.getString(EXTRA_IMAGE_URL);
		gifImagePath = data.getString(EXTRA_GIF_IMAGE_PATH);
		title = data.getString(EXTRA_TITLE);
		summary = data.getString(EXTRA_SUMMARY);
		targetUrl = data.getString(EXTRA_TARGET_URL);
		materialUnlockId = data.getString(EXTRA_MATERIAL_UNLOCK);
		local = data.getBoolean(EXTRA_LOCAL);

		switch (contentType) {
			case TYPE_ARTICLE:
				// The thumbnail fetch may do network or disk work, so it runs off the main thread,
				// and only the send is posted back.
				runOnWorkThread(new Runnable() {

					@Override
					public void run() {
						try {
							WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = targetUrl;
							final WXMediaMessage message = new WXMediaMessage(webpage);
							// The title gets a dash and the app name appended, so "Weekly tips"
							// becomes "Weekly tips-" followed by AppInfoUtil.getAppName().
							message.title = title + "-" + AppInfoUtil.getAppName();
							message.description = summary;
							Bitmap thumb = null;
							if(!StringUtils.isBlank(imageUrl)){
								// The bitmap is fetched near 150x150 and then forced to exactly
								// 150x150, ignoring aspect ratio. If createScaledBitmap hands back
								// the same instance, the source is not recycled, because it is now
								// the thumbnail.
								Bitmap mBmap = ImageDisplayer2.fetchBitmap(imageUrl, 150, 150);
								if (mBmap != null) {
									thumb = Bitmap.createScaledBitmap(mBmap, 150, 150, true);
									if (mBmap != thumb) {
										mBmap.recycle();
									}
									// setThumbImage encodes the bitmap into the message's
									// thumbData, so the bitmap can be recycled just below without
									// the message losing its thumbnail.
									message.setThumbImage(thumb);
								}
							}else{
								thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_share);
							}
							if (thumb != null) {
								thumb.recycle();
							}
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									SendMessageToWX.Req req = new SendMessageToWX.Req();
									// The transaction is the type prefix followed by the current
									// milliseconds, which keeps tags from different calls
									// distinct.
									req.transaction = appendTimestamp("webpage");
									req.message = message;

									if (timeline) {
										req.scene = SendMessageToWX.Req.WXSceneTimeline;
									} else {
										req.scene = SendMessageToWX.Req.WXSceneSession;
									}
									wxApi.sendReq(req);
									// Called right after sendReq, so the activity stays alive for
									// 100 ms before finishAuth.
									finishDelayed();
									Logger.debug("stwx", "shareArticlePostToWeChat");
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
							Logger.debug("stwx", "shareArticlePostToWeChat e = " + e.toString());
							ToastUtils.show(R.string.s_share_to_fail, 0);
							finishDelayed();
							return;
						}
					}
				});
				break;

			case TYPE_IMAGE:
				runOnWorkThread(new Runnable() {

					@Override
					public void run() {
						try {
							final Bitmap bitmapSave;
							// Local shares read the shared cache path, and remote shares go
							// through ImageDisplayer2 using imageUrl.
							if (local) {
								bitmapSave = BitmapFactory.decodeFile(ShareManager.getInstance().shareCacheDir);
							} else {
								bitmapSave = ImageDisplayer2.getBitmap(imageUrl);
							}
							String imagePath = "";
							if (null != bitmapSave) {
								// The bitmap is saved into the cache dir under a timestamped name,
								// and remote images are rewritten with a watermark. The message is
								// then built from that saved file, not from the in-memory bitmap.
								imagePath = ImageUtils.saveBitmapWithTimestamp(
										ShareManager.getInstance().shareCacheDir, false, bitmapSave);

								if (!local) {
									imagePath = ImageUtils.saveBitmapWithWatermark(imagePath, bitmapSave, 100);
									Logger.debug(TAG, "shareImagePostToQQ: filename = " + imagePath);
								}
								if (!bitmapSave.isRecycled()) {
									bitmapSave.recycle();
								}
							}
							// If bitmapSave was null, imagePath is still empty and decodeFile
							// returns null. getWidth then throws, and the catch turns this into
							// the failure toast.
							final Bitmap baseImage = BitmapFactory.decodeFile(imagePath);

							final WXMediaMessage message = new WXMediaMessage();
							WXImageObject imgObj = new WXImageObject(baseImage);
							message.mediaObject = imgObj;
							// 计算宽高进行缩放
							int oriWidth = baseImage.getWidth();
							int oriHeight = baseImage.getHeight();
							// Worked example for 1200x900: thirds are 400x300 and rate is 1.333,
							// so the thumbnail is 150x112. For 600x900, the thirds are 200x300,
							// rate is 0.667, and the thumbnail is 100x150.
							int rateWidth = (int) ((float) oriWidth / 3);
							int rateHeight = (int) ((float) oriHeight / 3);
							float rate = (float) rateWidth / rateHeight;
							int width = THUMB_SIZE;
							int height = THUMB_SIZE;
							// A square image has rate exactly 1 and takes the else branch, which
							// gives 150x150. A source under 3 pixels tall gives a third of 0 and a
							// later scaling call throws, which the catch handles.
							if (rate > 1) {
								height = (int) (width / rate);
							} else {
								width = (int) (height * rate);
							}
							// The image is first shrunk to a third without filtering, then
							// filtered down to the thumbnail size, and the intermediate bitmap is
							// recycled right after.
							Bitmap imgTemp = Bitmap.createScaledBitmap(baseImage, rateWidth, rateHeight, false);
							Bitmap thumbBmp = Bitmap.createScaledBitmap(imgTemp, width, height, true);
							imgTemp.recycle();
							// ImageCompressor turns the scaled thumbnail into the bytes the
							// message carries as thumbData.
							byte[] thumbData = ImageCompressor.compressBitmapToBytes(thumbBmp, 20, true);
							message.thumbData = thumbData;
							baseImage.recycle();

							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									SendMessageToWX.Req req = new SendMessageToWX.Req();
									req.transaction = appendTimestamp("img");
									req.message = message;

									if (timeline) {
										req.scene = SendMessageToWX.Req.WXSceneTimeline;
									} else {
										req.scene = SendMessageToWX.Req.WXSceneSession;
									}
									wxApi.sendReq(req);
									finishDelayed();
									Logger.debug("stwx", "shareImagePostToWeChatByBinary");
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
							Logger.debug("stwx", "shareArticlePostToWeChat e = " + e.toString());
							ToastUtils.show(R.string.s_share_to_fail, 0);
							finishDelayed();
						}
						// This runs after the try block whether or not the share succeeded. When
						// imageUrl is non-empty, the original is loaded asynchronously, and a null
						// result shows the failure toast and schedules another finish.
						if (TextUtils.isEmpty(imageUrl)) {// 无图片，直接返回
							return;
						}
						ImageUtils.loadOriginalImageAsync(Uri.parse(imageUrl), new ImageUtils.OnBitmapLoadedListener() {

							@Override
							public void onBitmapLoaded(Bitmap bitmap) {
								if (bitmap == null) {
									// 加载原图失败
									ToastUtils.show(R.string.s_share_to_fail, 0);
									finishDelayed();
								}
							}
						});
					}
				});
				break;
			case TYPE_EMOJI:
				runOnWorkThread(new Runnable() {

					@Override
					public void run() {
						try {
							WXEmojiObject imgObj = new WXEmojiObject();
							// The emoji object carries the GIF by file path, and imageUrl supplies
							// only the bitmap the thumbnail is drawn from.
							imgObj.emojiPath = gifImagePath;
							
							final WXMediaMessage msg = new WXMediaMessage(imgObj);
							
					        Bitmap bmp = ImageDisplayer2.getBitmap(imageUrl);
					        ByteArrayOutputStream baos = new ByteArrayOutputStream();
					        // The source is re-encoded as JPEG at quality 60 and decoded again, so
					        // the thumbnail comes from that lossy copy. A null result from
					        // getBitmap throws here and ends in the failure toast.
					        bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
					        byte[] bytes = baos.toByteArray();
					        Bitmap bitmapSave = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
							final Bitmap baseImage = bitmapSave;
							WXImageObject mediaObject = new WXImageObject(baseImage);
							// 计算宽高进行缩放
							int oriWidth = baseImage.getWidth();
							int oriHeight = baseImage.getHeight();
							// The same third-then-thumbnail scaling as the image branch: 900x600
							// gives thirds of 300x200 and a 150x100 thumbnail.
							int rateWidth = (int) ((float) oriWidth / 3);
							int rateHeight = (int) ((float) oriHeight / 3);
							float rate = (float) rateWidth / rateHeight;
							int width = THUMB_SIZE;
							int height = THUMB_SIZE;
							if (rate > 1) {
								height = (int) (width / rate);
							} else {
								width = (int) (height * rate);
							}
							Bitmap imgTemp = Bitmap.createScaledBitmap(baseImage, rateWidth, rateHeight, false);
							Bitmap thumbBmp = Bitmap.createScaledBitmap(imgTemp, width, height, true);
							imgTemp.recycle();
							byte[] thumbData = ImageCompressor.compressBitmapToBytes(thumbBmp, 20, true);
							msg.thumbData = thumbData;
							baseImage.recycle();

							
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									SendMessageToWX.Req req = new SendMessageToWX.Req();
									req.transaction = appendTimestamp("emoji");
									req.message = msg;

									if (timeline) {
										req.scene = SendMessageToWX.Req.WXSceneTimeline;
									} else {
										req.scene = SendMessageToWX.Req.WXSceneSession;
									}
									wxApi.sendReq(req);
									finishDelayed();
									Logger.debug("stwx", "shareImagePostToWeChatByBinary");
								}
							});

						} catch (Exception e) {
							e.printStackTrace();
							Logger.debug("stwx", "shareArticlePostToWeChat e = " + e.toString());
							ToastUtils.show(R.string.s_share_to_fail, 0);
							finishDelayed();
						}						
					}
				});
				break;

			case TYPE_ARTICLE_DEFAULT_THUMB:
				// Recorded on the main thread before the worker starts, so the id is stored even
				// if building the message later fails.
				ConfigCache2.getInstance().setShareWeixin(materialUnlockId);
				runOnWorkThread(new Runnable() {

					@Override
					public void run() {
						try {
							WXWebpageObject webpage = new WXWebpageObject();
							webpage.webpageUrl = targetUrl;
							final WXMediaMessage message = new WXMediaMessage(webpage);
							message.title = title + "-" + AppInfoUtil.getAppName();
							message.description = summary;
							// The bundled share icon is the thumbnail no matter what imageUrl
							// holds; setThumbImage copies it into thumbData before it is recycled.
							final Bitmap thumb = BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_launcher_share);
							message.setThumbImage(thumb);
							thumb.recycle();
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									SendMessageToWX.Req req = new SendMessageToWX.Req();
									req.transaction = appendTimestamp("img");
									req.message = message;

									if (timeline) {
										req.scene = SendMessageToWX.Req.WXSceneTimeline;
									} else {
										req.scene = SendMessageToWX.Req.WXSceneSession;
									}
									wxApi.sendReq(req);
									finishDelayed();
									Logger.debug("stwx", "shareImagePostToWeChatByBinary");
								}
							});
							// Returning after the post means the imageUrl check below is reached
							// only after the catch has run.
							return;

						} catch (Exception e) {
							e.printStackTrace();
							Logger.debug("stwx", "shareArticlePostToWeChat e = " + e.toString());
							ToastUtils.show(R.string.s_share_to_fail, 0);
							finishDelayed();
						}
						if (TextUtils.isEmpty(imageUrl)) {// 无图片，直接返回
							return;
						}
						ImageUtils.loadOriginalImageAsync(Uri.parse(imageUrl), new ImageUtils.OnBitmapLoadedListener() {

							@Override
							public void onBitmapLoaded(Bitmap bitmap) {
								if (bitmap == null) {
									// 加载原图失败
									ToastUtils.show(R.string.s_share_to_fail, 0);
									finishDelayed();
								}
							}
						});
					}
				});
				break;

			default:
				// An unknown content type sends nothing and simply closes after the usual delay.
				finishDelayed();
				break;
		}
	}

	/**
	 * 分享一个网页内容
	 */
	private void shareArticle() {
		// Builds the same article message as the TYPE_ARTICLE branch of onCreate. Here the fetched
		// bitmap goes straight into createScaledBitmap, so a null fetch throws and ends in the
		// failure toast.
		runOnWorkThread(new Runnable() {

			@Override
			public void run() {
				try {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = targetUrl;
					final WXMediaMessage message = new WXMediaMessage(webpage);
					message.title = title + "-" + AppInfoUtil.getAppName();
					message.description = summary;
					Bitmap thumb = null;
					if(!StringUtils.isBlank(imageUrl)){
						Bitmap mBmap = ImageDisplayer2.fetchBitmap(imageUrl, 150, 150);
						thumb = Bitmap.createScaledBitmap(mBmap, 150, 150, true);
						if (mBmap != null) {
							mBmap.recycle();
						}
						message.setThumbImage(thumb);
					}else{
						thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_share);
					}
					if (thumb != null) {
						thumb.recycle();
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = appendTimestamp("webpage");
							req.message = message;

							if (timeline) {
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
							} else {
								req.scene = SendMessageToWX.Req.WXSceneSession;
							}
							wxApi.sendReq(req);
							finishDelayed();
							Logger.debug("stwx", "shareArticlePostToWeChat");
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					Logger.debug("stwx", "shareArticlePostToWeChat e = " + e.toString());
					ToastUtils.show(R.string.s_share_to_fail, 0);
					finishDelayed();
					return;
				}
			}
		});
	}

	/**
	 * 分享一个网页内容，缩略图由图片URL生成
	 */
	private void shareArticleFromThumbUrl() {
		// Builds a web page share whose title has no app-name suffix. The thumbnail is forced to
		// 150x150 and stored through ImageCompressor.bitmapToBytes instead of setThumbImage.
		runOnWorkThread(new Runnable() {

			@Override
			public void run() {
				try {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = targetUrl;
					final WXMediaMessage message = new WXMediaMessage(webpage);
					message.title = title;
					message.description = summary;

					// The fetch is asked for 150x150 so the forced rescale that follows works on a
					// small bitmap.
					Bitmap mBmap = ImageDisplayer2.fetchBitmap(imageUrl, 150, 150);// 先压缩到合适的大小

					final Bitmap thumb = Bitmap.createScaledBitmap(mBmap, 150, 150, true);
					mBmap.recycle();

					byte[] thumbData = ImageCompressor.bitmapToBytes(thumb, true);
					message.thumbData = thumbData;

					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = appendTimestamp("webpage");
							req.message = message;

							if (timeline) {
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
							} else {
								req.scene = SendMessageToWX.Req.WXSceneSession;
							}
							wxApi.sendReq(req);
							finishDelayed();
							Logger.debug("stwx", "shareArticlePostToWeChat");
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					Logger.debug("stwx", "shareArticlePostToWeChat e = " + e.toString());
					ToastUtils.show(R.string.s_share_to_fail, 0);
					finishDelayed();
				}
			}
		});
	}

	/**
	 * 分享图片（通过网络URL加载图片的方式）
	 */
	private void shareImageFromUrl() {
		// Downloads imageUrl directly through java.net.URL on the worker thread and sends the full
		// image bytes along with a 150x150 thumbnail. On failure it only logs and finishes, and
		// shows no toast.
		runOnWorkThread(new Runnable() {

			@Override
			public void run() {
				try {
					Logger.debug("stwx", "image - " + imageUrl);
					// 初始化 WXImageObject 和 WXMediaMessage 对象
					final String url = imageUrl;
					WXImageObject imgObj = new WXImageObject();

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;

					// Any malformed URL, network error or undecodable stream lands in the catch
					// below.
					URL urlConn = new URL(url);
					Bitmap bitmap = BitmapFactory.decodeStream(urlConn.openStream());
					// The OpenSDK image object takes the image bytes, not its URL.
					imgObj.imageData = ImageCompressor.compressBitmapToBytes(bitmap, 85, false);
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
					bitmap.recycle();
					byte[] thumbData = ImageCompressor.bitmapToBytes(thumbBmp, true);
					msg.thumbData = thumbData;

					// 构造一个Req
					final WXMediaMessage message = msg;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = appendTimestamp("img");
							req.message = message;

							if (timeline) {
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
							} else {
								req.scene = SendMessageToWX.Req.WXSceneSession;
							}
							wxApi.sendReq(req);
							finishDelayed();
							Logger.debug("stwx", "shareImagePostToWeChatByOnlineImagePaht");
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					Logger.debug("stwx", "shareImagePostToWeChatByOnlineImagePaht e = " + e.toString());
					finishDelayed();
				}
			}
		});
	}

	/**
	 * 分享图片（通过本地file绝对路径方式加载图片）
	 */
	private void shareImageFromFile() {
		// Shares a local file by path: the image object references imgPath, and only the 150x150
		// thumbnail is decoded into bytes. Unlike the other paths, sendReq is called directly from
		// the worker thread instead of through mainHandler.
		runOnWorkThread(new Runnable() {

			@Override
			public void run() {
				try {
					Logger.debug("stwx", "image - " + imageUrl);

					final String imgPath = imageUrl;
					File f = new File(imgPath);

					WXImageObject imgObj = new WXImageObject();
					imgObj.setImagePath(imgPath);
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;

					Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
					bitmap.recycle();
					byte[] thumbData = ImageCompressor.bitmapToBytes(thumbBmp, true);
					msg.thumbData = thumbData;

					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = appendTimestamp("img");
					req.message = msg;
					// Uses the same scene rule as the posted runnables, written as a ternary.
					req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

					wxApi.sendReq(req);
					finishDelayed();

					Logger.debug("stwx", "shareImagePostToWeChatByLocalImagePaht");

				} catch (Exception e) {
					e.printStackTrace();
					Logger.debug("stwx", "shareImagePostToWeChatByLocalImagePaht e = " + e.toString());
					finishDelayed();
				}
			}
		});
	}

	/**
	 * 分享图片（通过图片二进制的方式加载图片）
	 */
	private void shareImageBinary() {
		// Follows the same steps as the TYPE_IMAGE branch of onCreate: decode, save with a
		// timestamp, watermark remote images, re-decode, build a third-then-thumbnail preview, and
		// post the send.
		runOnWorkThread(new Runnable() {

			@Override
			public void run() {
				try {
					final Bitmap bitmapSave;
					if (local) {
						bitmapSave = BitmapFactory.decodeFile(ShareManager.getInstance().shareCacheDir);
					} else {
						bitmapSave = ImageDisplayer2.getBitmap(imageUrl);
					}
					String imagePath = "";
					if (null != bitmapSave) {
						imagePath = ImageUtils.saveBitmapWithTimestamp(
								ShareManager.getInstance().shareCacheDir, false, bitmapSave);

						if (!local) {
							imagePath = ImageUtils.saveBitmapWithWatermark(imagePath, bitmapSave, 100);
							Logger.debug(TAG, "shareImagePostToQQ: filename = " + imagePath);
						}
						if (!bitmapSave.isRecycled()) {
							bitmapSave.recycle();
						}
					}
					final Bitmap baseImage = BitmapFactory.decodeFile(imagePath);

					final WXMediaMessage message = new WXMediaMessage();
					WXImageObject imgObj = new WXImageObject(baseImage);
					message.mediaObject = imgObj;
					// 计算宽高进行缩放
					int oriWidth = baseImage.getWidth();
					int oriHeight = baseImage.getHeight();
					// For 1500x1500, the thirds are 500x500, rate is 1, and the else branch keeps
					// a 150x150 thumbnail.
					int rateWidth = (int) ((float) oriWidth / 3);
					int rateHeight = (int) ((float) oriHeight / 3);
					float rate = (float) rateWidth / rateHeight;
					int width = THUMB_SIZE;
					int height = THUMB_SIZE;
					if (rate > 1) {
						height = (int) (width / rate);
					} else {
						width = (int) (height * rate);
					}
					Bitmap imgTemp = Bitmap.createScaledBitmap(baseImage, rateWidth, rateHeight, false);
					Bitmap thumbBmp = Bitmap.createScaledBitmap(imgTemp, width, height, true);
					imgTemp.recycle();
					byte[] thumbData = ImageCompressor.compressBitmapToBytes(thumbBmp, 20, true);
					message.thumbData = thumbData;
					baseImage.recycle();

					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = appendTimestamp("img");
							req.message = message;

							if (timeline) {
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
							} else {
								req.scene = SendMessageToWX.Req.WXSceneSession;
							}
							wxApi.sendReq(req);
							finishDelayed();
							Logger.debug("stwx", "shareImagePostToWeChatByBinary");
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					Logger.debug("stwx", "shareArticlePostToWeChat e = " + e.toString());
					ToastUtils.show(R.string.s_share_to_fail, 0);
					finishDelayed();
				}
				// As in onCreate, this check runs after the try whether the send was posted or the
				// catch fired.
				if (TextUtils.isEmpty(imageUrl)) {// 无图片，直接返回
					return;
				}
				ImageUtils.loadOriginalImageAsync(Uri.parse(imageUrl), new ImageUtils.OnBitmapLoadedListener() {

					@Override
					public void onBitmapLoaded(Bitmap bitmap) {
						if (bitmap == null) {
							// 加载原图失败
							ToastUtils.show(R.string.s_share_to_fail, 0);
							finishDelayed();
						}
					}
				});
			}
		});
	}

	/**
	 * 分享默认网页
	 */
	private void shareDefaultArticle() {
		// Stores materialUnlockId before any message work starts. Unlike the matching branch in
		// onCreate, there is no return after posting, so the original-image load below also runs
		// after a successful post.
		ConfigCache2.getInstance().setShareWeixin(materialUnlockId);
		runOnWorkThread(new Runnable() {

			@Override
			public void run() {
				try {
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = targetUrl;
					final WXMediaMessage message = new WXMediaMessage(webpage);
					message.title = title + "-" + AppInfoUtil.getAppName();
					message.description = summary;
					final Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_share);
					message.setThumbImage(thumb);
					thumb.recycle();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = appendTimestamp("img");
							req.message = message;

							if (timeline) {
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
							} else {
								req.scene = SendMessageToWX.Req.WXSceneSession;
							}
							wxApi.sendReq(req);
							finishDelayed();
							Logger.debug("stwx", "shareImagePostToWeChatByBinary");
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					Logger.debug("stwx", "shareArticlePostToWeChat e = " + e.toString());
					ToastUtils.show(R.string.s_share_to_fail, 0);
					finishDelayed();
				}
				if (TextUtils.isEmpty(imageUrl)) {// 无图片，直接返回
					return;
				}
				ImageUtils.loadOriginalImageAsync(Uri.parse(imageUrl), new ImageUtils.OnBitmapLoadedListener() {

					@Override
					public void onBitmapLoaded(Bitmap bitmap) {
						if (bitmap == null) {
							// 加载原图失败
							ToastUtils.show(R.string.s_share_to_fail, 0);
							finishDelayed();
						}
					}
				});
			}
		});
	}

	/**
	 * 分享Emoji(自定义表情)
	 */
	private void shareEmoji() {
		// Uses the same steps as the TYPE_EMOJI branch of onCreate: a GIF path for the emoji, and
		// a thumbnail from a quality-60 JPEG copy of imageUrl's bitmap.
		runOnWorkThread(new Runnable() {

			@Override
			public void run() {
				try {
					WXEmojiObject imgObj = new WXEmojiObject();
					imgObj.emojiPath = gifImagePath;
					
					final WXMediaMessage msg = new WXMediaMessage(imgObj);
					
			        Bitmap bmp = ImageDisplayer2.getBitmap(imageUrl);
			        ByteArrayOutputStream baos = new ByteArrayOutputStream();
			        bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos);
			        byte[] bytes = baos.toByteArray();
			        Bitmap bitmapSave = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					final Bitmap baseImage = bitmapSave;
					WXImageObject mediaObject = new WXImageObject(baseImage);
					// 计算宽高进行缩放
					int oriWidth = baseImage.getWidth();
					int oriHeight = baseImage.getHeight();
					int rateWidth = (int) ((float) oriWidth / 3);
					int rateHeight = (int) ((float) oriHeight / 3);
					float rate = (float) rateWidth / rateHeight;
					int width = THUMB_SIZE;
					int height = THUMB_SIZE;
					if (rate > 1) {
						height = (int) (width / rate);
					} else {
						width = (int) (height * rate);
					}
					Bitmap imgTemp = Bitmap.createScaledBitmap(baseImage, rateWidth, rateHeight, false);
					Bitmap thumbBmp = Bitmap.createScaledBitmap(imgTemp, width, height, true);
					imgTemp.recycle();
					byte[] thumbData = ImageCompressor.compressBitmapToBytes(thumbBmp, 20, true);
					msg.thumbData = thumbData;
					baseImage.recycle();
					
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = appendTimestamp("emoji");
							req.message = msg;

							if (timeline) {
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
							} else {
								req.scene = SendMessageToWX.Req.WXSceneSession;
							}
							wxApi.sendReq(req);
							finishDelayed();
							Logger.debug("stwx", "shareImagePostToWeChatByBinary");
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					Logger.debug("stwx", "shareArticlePostToWeChat e = " + e.toString());
					ToastUtils.show(R.string.s_share_to_fail, 0);
					finishDelayed();
				}
			}
		});
	}

	final void finishDelayed() {
		// A new main-looper Handler is used, so this can be called from worker threads and
		// callbacks alike. Each call schedules its own finishAuth, so paths that call it twice
		// queue two finishes.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				finishAuth();
			}
		}, 100);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * True when the installed app reports an API level at or above TIMELINE_MIN_VERSION.
	 */
	private boolean isTimelineSupported() {
		return wxApi.getWXAppSupportAPI() >= TIMELINE_MIN_VERSION;
	}

	/**
	 * A null prefix yields only the millisecond count, and otherwise the count is appended, as in
	 * "img" followed by digits.
	 */
	private static String appendTimestamp(String value) {

		if (value == null) {
			return String.valueOf(System.currentTimeMillis());
		}
		return value + System.currentTimeMillis();

	}

	/**
	 * 缩放Bitmap到指定宽高
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap) {

		int height = bitmap.getHeight();
		int width = bitmap.getWidth();

		Matrix matrix = new Matrix();
		float scaleWidth = ((float) 99 / width);
		float scaleHeight = ((float) 99 / height);
		matrix.postScale(scaleWidth, scaleHeight);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		return bitmap;
	}

	/**
	 * 将Bitmap转成指定大小
	 */
	private Bitmap compressBitmap(Bitmap image) {
		// The bitmap is first encoded at JPEG quality 100. Over 1024 KB by integer division (at
		// least 1025 KB), it is re-encoded at quality 50 before the resizing steps.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (baos.toByteArray().length / 1024 > 1024) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// This first pass decodes bounds only; it fills outWidth and outHeight and returns no
		// pixels.
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;// 设置高度
		float ww = 480f;// 设置宽度
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int de = 1;// de=1表示不缩放
		// Landscape images wider than 480 are sampled by width and portrait images taller than 800
		// by height; squares are never sampled. For 1920x1080, the sample size is 4, and for
		// 1000x700 it is 2 after truncation.
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			de = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			de = (int) (newOpts.outHeight / hh);
		}
		if (de <= 0)
			de = 1;
		// The decoder rounds a sample size that is not a power of two down to one, so 3 acts as 2.
		newOpts.inSampleSize = de;
		bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
		// After sampling, the result is passed through compressToSizeLimit to bring its encoded
		// size near 30 KB.
		return compressToSizeLimit(bitmap);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * 将Bitmap压缩到固定大小
	 * 
	 * @return 返回Bitmap图片
	 */
	private static Bitmap compressToSizeLimit(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 30) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		// Returns a new bitmap decoded from the last encoding, not the input bitmap.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
	}

}
