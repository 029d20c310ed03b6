/*
 * Uploads local files to Qiniu cloud storage and then reports the results to the app's backend
 * through ContentService. A single shared instance is configured with chained setters: the upload
 * type, bucket, directories, offsets and durations. Callers then push RequestTasks and call
 * onUploadFinished, which records how many tasks are expected and starts popping them one at a
 * time, each after a 600 ms delay on the main thread. Each upload fetches a token if none is
 * cached and puts the file. For image types it then fetches image info, and the result reaches
 * handleTaskResult unless an external TaskUploadCallback has been set. For batch types,
 * handleTaskResult starts the next upload until every expected task has succeeded, then sends one
 * backend request. All outcomes are reported to UploadStatusManager.
 */
package com.drarario.daily.logic.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.drarario.daily.AppContextHolder;
import com.drarario.daily.FSMain;
import com.drarario.daily.Toaster;
import com.drarario.daily.api.ApiService;
import com.drarario.daily.api.model.QiniuTokenResult;
import com.drarario.daily.api.request.GsonRequest;
import com.drarario.daily.api.request.RequestQueueHolder;
import com.drarario.daily.api.request.ResponseListener;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.camera.UploadStatusManager;
import com.drarario.daily.logic.content.ContentManager;
import com.drarario.daily.logic.content.ContentService;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.util.SystemUtils;
import com.google.gson.annotations.SerializedName;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

import org.json.JSONObject;

public class QiniuStorageManager 
{
    private static final String TAG = QiniuStorageManager.class.getSimpleName();

	/**
	 * The shared instance, created lazily and cleared by release().
	 */
	private static QiniuStorageManager instance = null;
	/**
	 * release() sets this to null. After that, uploadFileToQiniu returns without ever calling its
	 * callback.
	 */
	private UploadManager uploadManager = new UploadManager();
	private Context context = null;
	/**
	 * Tasks are popped in LIFO order, so the last one added is uploaded first. For example, after
	 * adding A, B and C, the order is C, B, A.
	 */
	private Stack<RequestTask> taskStack = new Stack<RequestTask>();
	/**
	 * Keys of successful tasks, in the order they completed. The key lists sent to the backend
	 * follow this order.
	 */
	private List<String> uploadedKeys = new ArrayList<String>();
	/**
	 * Successful tasks indexed by task.key. Completion is judged by comparing this map's size to
	 * expectedTaskCount, so task keys must be distinct.
	 */
	private Map<String,RequestTask> taskByKey = new HashMap<String,RequestTask>();
	/**
	 * Any entry here blocks the batch completion check until reset() clears it.
	 */
	private Map<String,RequestTask> failedTasks = new HashMap<String,RequestTask>();
	private TaskUploadCallback taskCallback = null;
	/**
	 * The cached upload token. When it is empty, a new token is requested from ApiService. It is
	 * cleared after any upload that does not return status 200, so the next upload fetches a fresh
	 * one.
	 */
	private String uploadToken = "";
	/**
	 * Set to the stack size when onUploadFinished starts sequential uploading.
	 */
	private int expectedTaskCount = 0;
    /**
     * 0 means unset. onUploadFinished rejects it, and dispatchUpload does nothing for values of 0
     * or below.
     */
    private int uploadType = 0;
    private String bucketName = "";                  // 空间名
    private String fileDirectory = "";               // 自定义目录
    private String remoteDirectory = "";  //远程目录
    private long duration = 0; //时长
    private long startOffset = 0; // 起始点
    private long endOffset = 0; // 结束点
    private long voiceDuration = 0; //语音时长
	
    public static final int UPLOAD_TYPE_USER_INFO = 1;
    public static final int UPLOAD_TYPE_H5 = 2;
    public static final int UPLOAD_TYPE_COVER = 3;
    public static final int UPLOAD_TYPE_COMMENT = 4;
    public static final int UPLOAD_TYPE_IMAGE_ONLY = 5;
    public static final int UPLOAD_TYPE_SPEECH = 6;
    public static final int UPLOAD_TYPE_REVIEW = 7;
    
    /**
     * Every occurrence of this placeholder in the template is replaced by the uploaded file's key
     * to build the image-info request URL.
     */
    private static final String KEY_PLACEHOLDER = "key";
    private static final String IMAGE_INFO_URL_TEMPLATE = "http://images.example/key?imageInfo";

	
	/**
	 * The instance is created on the first call. After release(), the next call builds a fresh
	 * instance with a new UploadManager.
	 */
	public static QiniuStorageManager getInstance( ) 
	{ 
		if (instance == null) 
		{ 
			synchronized(QiniuStorageManager.class) 
			{ 
				instance = new QiniuStorageManager(); 
			} 
		}
		
		return instance; 
	} 

	
	private QiniuStorageManager() 
	{
		context = AppContextHolder.getContext();
	}
	
	
	/**
	 * Clears all queued state, then drops both the UploadManager and the shared instance. A later
	 * getInstance() call starts from scratch.
	 */
	public void release()
	{
		this.reset();

		if( null != uploadManager )
		{
			uploadManager = null;
		}
		
		if( null != instance )
		{
			instance = null;
		}
	}


	/**
	 * Empties all task collections and clears the callback. The string fields become null here,
	 * while their setters store "" for null. startOffset, endOffset and voiceDuration are not
	 * reset, so they keep their values until set again.
	 */
	public QiniuStorageManager reset() 
	{
		taskStack.clear();
		taskStack.clear();
		taskByKey.clear();
		uploadedKeys.clear();
		failedTasks.clear();
		
		bucketName = null;
		fileDirectory = null;
		remoteDirectory = null;
		duration = 0;
		expectedTaskCount = 0;
		uploadType = 0;
		taskCallback = null;
		
		return this;
	} 


	public QiniuStorageManager setUploadType(int uploadType)
	{
		this.uploadType = uploadType;
		return this;
	}
	
	
	public QiniuStorageManager setBucketName(String bucketName)
	{
		// A null bucket name is stored as the empty string.
		this.bucketName = (bucketName == null) ? "" : bucketName;
		return this;
	}
	
	
	public QiniuStorageManager setFileDirectory(String fileDirectory)
	{
		this.fileDirectory = (fileDirectory == null) ? "" : fileDirectory;
		return this;
	}
	
	
	/**
	 * Negative and zero durations are stored as 0. The offset and voice-duration setters below use
	 * the same clamp.
	 */
	public QiniuStorageManager setDuration(long duration)
	{
		this.duration = (duration <= 0) ? 0 : duration;
		return this;
	}


	public QiniuStorageManager setStartOffset(long startOffset)
	{
		this.startOffset = (startOffset <= 0) ? 0 : startOffset;
		return this;
	}

	public QiniuStorageManager setEndOffset(long endOffset)
	{
		this.endOffset = (endOffset <= 0) ? 0 : endOffset;
		return this;
	}

	public QiniuStorageManager setVoiceDuration(long voiceDuration)
	{
		this.voiceDuration = (voiceDuration <= 0) ? 0 : voiceDuration;
		return this;
	}
	
	
	public QiniuStorageManager setRemoteDirectory(String remoteDirectory) //远程目录
	{
		this.remoteDirectory = (remoteDirectory == null) ? "" : remoteDirectory;
		return this;
	}

	
	/**
	 * Behaves exactly like enqueueTask: a non-null task is pushed onto the same stack, and null is
	 * ignored.
	 */
	public QiniuStorageManager addTask(RequestTask task)
	{
		if( null != task )
		{
			taskStack.push( task );
		}

		return this;
	}
	
	
	public QiniuStorageManager enqueueTask(RequestTask task)
	{
		if( null != task )
		{
			taskStack.push( task );
		}

		return this;
	}
	
	
	/**
	 * Called once the tasks are queued. With allSuccess true, only the H5 and COMMENT types post
	 * to the backend immediately, using empty key lists, and other types do nothing. With false,
	 * uploading starts. For example, with three queued tasks, expectedTaskCount becomes 3 and the
	 * first task is popped.
	 */
	public void onUploadFinished(boolean allSuccess)
	{
		if( 0 == uploadType )
        {
			if( AppConfig.DEBUG )
			{
				Toaster.show("上传任务参数错误!!! " + uploadType);
			}
        }
        else
        {
        	if( allSuccess )
        	{
	            if( UPLOAD_TYPE_H5 == uploadType )
	        	{
					// An empty key list and null image info are passed, so the width and height
					// sent are both 0.
					notifyImagesUploadOk(bucketName, fileDirectory, startOffset, new ArrayList<String>(), null);
	        	}
                else if( UPLOAD_TYPE_COMMENT == uploadType ) //评论图片和语音
                {
					notifyCommentImagesOk(fileDirectory, voiceDuration , new ArrayList<String>(), duration, null);
                }
        	}
	        else
	        { // 开始依次执行剩余任务
	        	expectedTaskCount = taskStack.size();
	        	uploadNextTask();
	        }
        }
	}
	
	
	/**
	 * Returns false and does nothing when the stack is empty. Otherwise the upload runs 600 ms
	 * later on the main looper. The next task is started only from handleTaskResult, so at most
	 * one upload in this chain is in flight.
	 */
	private boolean uploadNextTask()
	{
		final RequestTask task = popTask();
		boolean result = (task != null);

		if( result )
		{
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() 
			{
			    @Override
			    public void run() 
			    {
	                Logger.debug(TAG, "do request task normal.");
	                
					// task.key is used as the object key in storage, and task.path is the local
					// file to send.
					uploadWithToken(task.key, new File( task.path ) , new FileUploadCallback()
					{
						public void onFileUploaded(boolean success, QiniufileInfo fileInfo)
						{
							onTaskUploaded(task, success, fileInfo);
						}
					});			    	
			    }
			}, 600);
		}
		
		return result;
	}
	

	public void setTaskCallback( TaskUploadCallback cb )
	{
		taskCallback = cb;
	}

	
	/**
	 * Routes one finished task by uploadType. For USER_INFO and COVER, each success is sent to the
	 * backend at once and no next upload is started, so only the first popped task is handled.
	 * COMMENT, H5, SPEECH and REVIEW accumulate results. After each success they either send one
	 * batch request or upload the next task.
	 */
	private void handleTaskResult(boolean success, RequestTask task)
	{
		boolean isH5Upload = (UPLOAD_TYPE_H5 == uploadType);
        boolean isUserSetUpload = (UPLOAD_TYPE_USER_INFO == uploadType);
        boolean isArticleUpload = (UPLOAD_TYPE_COMMENT == uploadType);
        boolean isOnlyOnePic = (UPLOAD_TYPE_COVER == uploadType) ;
		boolean isSpeech = (UPLOAD_TYPE_SPEECH == uploadType);
		boolean isReview = (UPLOAD_TYPE_REVIEW == uploadType);
		
        if( success )
        {
        	uploadedKeys.add( task.key );
        	taskByKey.put(task.key, task);

        	if( isUserSetUpload )
        	{
        		if( task.hasImageInfo() )
        		{
                    ImageInfo i = task.fileInfo.imageInfo;
                    notifyImageSaveOk(fileDirectory, remoteDirectory, i.key, i);
        		}
        	}
            else if( isArticleUpload || isH5Upload ) //图片都传了，才去调后台的接口
            {
            	// Batch completion example: with expectedTaskCount 3, after the first success both
            	// sizes are 1, so the next task is uploaded. After the third success both are 3,
            	// and if there are no failures, the backend is called.
            	boolean isEpectedTasksCollected = (taskByKey.size() == expectedTaskCount) ? true : false;
                boolean isUploadedKeysCollected = (uploadedKeys.size() == expectedTaskCount) ? true : false;
                boolean isFailedTasksEmpty = (failedTasks == null || failedTasks.size() <= 0) ? true : false;

            	if( isEpectedTasksCollected && isUploadedKeysCollected && isFailedTasksEmpty )
            	{
            		ArrayList<String> keys = new ArrayList<String>();
            		
            		for(String k : uploadedKeys)
            		{
            			// Keys are taken from imageInfo.key, which requestImageInfo set to the
            			// file key. Tasks without image info are left out of the list.
            			RequestTask t = taskByKey.get(k);
            			if( null != t && t.hasImageInfo() )
            			{
            				ImageInfo i = t.fileInfo.imageInfo;
            				keys.add( i.key );
            			}
            		}

            		if(isArticleUpload)
					{
						notifyCommentImagesOk(fileDirectory, voiceDuration, keys, duration, null);
					}
                    else if( isH5Upload )
                    {
                        notifyImagesWithOffsetOk(bucketName, fileDirectory, startOffset, endOffset, keys, null);
                    }

            	}
        		else
        		{ // 如果没准备好，就继续往上传图片请求
	            	// If the stack is already empty while the counts still differ, uploadNextTask
	            	// does nothing and no backend request is sent.
	            	uploadNextTask();        			
        		}
        	}
            else if( isOnlyOnePic )      //只传了一张图片
            {
            	if( task.hasImageInfo() )
        		{
                    ImageInfo i = task.fileInfo.imageInfo;
                    notifySingleImageOk(i.key, i);
        		}
            }
			else if( isSpeech ) //语音
			{
				boolean isEpectedTasksCollected = (taskByKey.size() == expectedTaskCount) ? true : false;
				boolean isUploadedKeysCollected = (uploadedKeys.size() == expectedTaskCount) ? true : false;
				boolean isFailedTasksEmpty = (failedTasks == null || failedTasks.size() <= 0) ? true : false;

				if( isEpectedTasksCollected && isUploadedKeysCollected && isFailedTasksEmpty )
				{
					ArrayList<String> keys = new ArrayList<String>();
					ArrayList<Integer> voiceDurations = new ArrayList<Integer>();

					for(String k : uploadedKeys)
					{
						RequestTask t = taskByKey.get(k);
						if( null != t )
						{
							// Speech and review uploads skip the image-info step, so the raw file
							// key is used. Each task's duration is added at the same index as its
							// key.
							keys.add( t.fileInfo.fileKey );
							voiceDurations.add( new Integer( t.duration ));
						}
					}

					notifyVoicesOk(fileDirectory,startOffset, endOffset, keys, voiceDurations, null);
				}
				else
				{ // 如果没准备好，就继续往上传
					uploadNextTask();
				}
			}
            else if( isReview ) //语音和图片评论接口
            {
                boolean isEpectedTasksCollected = (taskByKey.size() == expectedTaskCount) ? true : false;
                boolean isUploadedKeysCollected = (uploadedKeys.size() == expectedTaskCount) ? true : false;
                boolean isFailedTasksEmpty = (failedTasks == null || failedTasks.size() <= 0) ? true : false;

                if( isEpectedTasksCollected && isUploadedKeysCollected && isFailedTasksEmpty )
                {
                    ArrayList<String> keys = new ArrayList<String>();
                    ArrayList<Integer> voiceDurations = new ArrayList<Integer>();

                    for(String k : uploadedKeys)
                    {
                        RequestTask t = taskByKey.get(k);
                        if( null != t )
                        {
                            keys.add( t.fileInfo.fileKey );
                            voiceDurations.add( new Integer( t.duration ));
                        }
                    }


                    // Sends the manager-level voiceDuration and duration together with the
                    // per-task key and duration lists.
                    notifyCommentRequestOk(voiceDuration, keys, voiceDurations, this.duration);

                }
                else
                { // 如果没准备好，就继续往上传
                    uploadNextTask();
                }
            }
        }
        else
        {
        	// A failure is only recorded. No next upload is started, so the sequential chain stops
        	// at this task.
        	failedTasks.put(task.key, task);
        }
	}
	
	
	private RequestTask popTask()
	{
		return taskStack.isEmpty() ? null : taskStack.pop();
	}

	
	/**
	 * Builds "a-", then a random int in [0, Integer.MAX_VALUE), then the pseudo id, then the
	 * current milliseconds, with no separators after the dash. For example, with random 42 and
	 * time 1000 the result is "a-42" + pseudo + "1000".
	 */
	public String generateUniqueKey()
    {
    	String pseudo = SystemUtils.getPseudoId();
    	long magic = new Random().nextInt( Integer.MAX_VALUE );
    	long time = System.currentTimeMillis();

    	StringBuilder buffer = new StringBuilder();
    	buffer.append( "a" ).append("-").append( magic ).append( pseudo ).append( time );
         
        return buffer.toString();
    }

	
	/**
	 * fileInfo can be null when the token request failed. A failure is reported to
	 * UploadStatusManager before either handler runs. When an external callback is set,
	 * handleTaskResult is not called, so that callback must drive any further uploads itself.
	 */
	private void onTaskUploaded(final RequestTask task, final boolean success, QiniufileInfo fileInfo) 
	{
		task.fileInfo = fileInfo;
		if(!success)
			UploadStatusManager.getInstance().onUploadFailed("图片上传失败");
		if( taskCallback != null )
		{
			Logger.debug(TAG,"doRequest.requestUpload.callback.Outer");
			taskCallback.onTaskUploaded(success, task);
		}
		else
		{
			Logger.debug(TAG,"doRequest.requestUpload.callback.Inner");
			handleTaskResult(success, task);
		}
		
	}
	
	
	/**
	 * SPEECH and REVIEW succeed as soon as the file is stored, while every other positive type
	 * first fetches image info. For uploadType 0 or below, the callback is never invoked and the
	 * task never finishes.
	 */
	private void dispatchUpload(QiniufileInfo fileInfo,  FileUploadCallback cb)
	{
		if( uploadType > 0 )
        {        
			switch( uploadType )
			{
				case UPLOAD_TYPE_SPEECH:
				{
					notifyFileUploadResult(true, fileInfo, cb);
					break;
				}
	            case UPLOAD_TYPE_REVIEW:
	            {
	                notifyFileUploadResult(true, fileInfo, cb);
	                break;
	            }
				default: // 图片需要再取一次七牛的图片信息
				{
					requestImageInfo(fileInfo, cb);
					break;
				}
			}        
        }	
	}
	
	
	/**
	 * The image info is fetched as JSON through a Volley GsonRequest. A null response counts as a
	 * failure, just like a network error.
	 */
	private void requestImageInfo(final QiniufileInfo fileInfo, final FileUploadCallback cb)
	{
		String url = IMAGE_INFO_URL_TEMPLATE.replace(KEY_PLACEHOLDER, fileInfo.fileKey);

		GsonRequest<ImageInfo> imageInfoReq = new GsonRequest<ImageInfo>(url, new ImageInfo(),
				new ResponseListener<ImageInfo>()
				{
					@Override
					public void onError(VolleyError error)
					{
						notifyFileUploadResult(false, fileInfo, cb);
					}

					@Override
					public void onResponse(ImageInfo response)
					{
						if( response != null )
						{
							fileInfo.imageInfo = response;
							// The file key is copied into the image info, which is where
							// handleTaskResult reads keys for image batches.
							fileInfo.imageInfo.key = fileInfo.fileKey;
			             
							notifyFileUploadResult(true, fileInfo, cb);
						}
						else
						{
							notifyFileUploadResult(false, fileInfo, cb);
						}
					}
				});
		
		RequestQueueHolder.with(AppContextHolder.getContext()).add(imageInfoReq);
	}
	
	
	/**
	 * The token is reused across uploads. If fetching it fails, or the response lacks a token, the
	 * callback receives a failure with null file info.
	 */
	private void uploadWithToken(final String key, final File f, final FileUploadCallback cb)
	{
		if(StringUtils.isEmpty(uploadToken)) 
		{
			ApiService.requestQiniuToken(ContentManager.getInstance().getUserToken(), new ResponseListener<QiniuTokenResult>()
			{

				public void onError(VolleyError error) 
				{
					notifyFileUploadResult(false, null, cb);
				}

				public void onResponse(QiniuTokenResult response) {
					if (response != null && response.token != null) 
					{
						QiniuStorageManager.this.uploadToken = response.token.value;
						uploadFileToQiniu(uploadToken, key, f, cb);
					}
					else
					{
						notifyFileUploadResult(false, null, cb);
					}
				}
			});
		}
		else
		{
			uploadFileToQiniu(uploadToken, key, f, cb);
		}
	}


    /**
     * Each notify method posts to ContentService and turns its boolean result into success or
     * failure on UploadStatusManager. Here a null imageInfo sends a size of 0×0.
     */
    private void notifyImagesUploadOk(String bucketName, String directory, long startOffset, ArrayList<String> keys, ImageInfo imageInfo)
	{
        int imageWidth = (imageInfo == null) ? 0 : imageInfo.width;
        int imageHeight = (imageInfo == null) ? 0 : imageInfo.height;

		Logger.debug(TAG, "notifyOnImagesUploadRequestResultOk: " + ((keys == null) ? "NULL" : keys) );
        ContentService.getInstance().postImages(FSMain.current(), keys, bucketName, directory, startOffset, imageWidth, imageHeight, new ContentService.Callback() {
            public void onResult(boolean success) 
            {
                if(success)
                {
                	UploadStatusManager.getInstance().onUploadSucceeded();
                }
                else
                {
                	UploadStatusManager.getInstance().onUploadFailed("");
                }
            }
        });
	}

	private void notifyImagesWithOffsetOk(String bucketName, String directory, long startOffset, long endOffset, ArrayList<String> keys, ImageInfo imageInfo)
	{
		Logger.debug(TAG, "notifyOnImagesUploadRequestResultOk: " + ((keys == null) ? "NULL" : keys) );


		ContentService.getInstance().postImagesWithRange(FSMain.current(), keys, bucketName, directory, startOffset, endOffset, new ContentService.Callback() {
			public void onResult(boolean success)
			{
				if(success)
				{
					UploadStatusManager.getInstance().onUploadSucceeded();
				}
				else
				{
					UploadStatusManager.getInstance().onUploadFailed("");
				}
			}
		});
	}
    
	private void notifyImageSaveOk(String directory, String remoteDirectory, String key, ImageInfo imageInfo)
	{
        int imageWidth = (imageInfo == null) ? 0 : imageInfo.width;
        int imageHeight = (imageInfo == null) ? 0 : imageInfo.height;
        
        Configuration config = UploadStatusManager.getInstance().getConfiguration();
        // A configurationId of 0 is sent when UploadStatusManager has no configuration.
        long configurationId = (config != null) ? config.getId() : 0;

        ContentService.getInstance().saveImage(FSMain.current(), configurationId, key, directory, remoteDirectory,imageWidth, imageHeight, new ContentService.Callback() {
            public void onResult(boolean success) 
            {
                if(success)
                {
                	UploadStatusManager.getInstance().onUploadSucceeded();
                }
                else
                {
                	UploadStatusManager.getInstance().onUploadFailed("");
                }
            }
        });
	}
	
	
	/**
	 * Sends the voice duration, directory, keys and duration to the backend. The image size
	 * computed from imageInfo is not part of this call.
	 */
	private void notifyCommentImagesOk(String directory, long voiceDuration , ArrayList<String> keys, long duration, ImageInfo imageInfo)
	{
        int imageWidth = (imageInfo == null) ? 0 : imageInfo.width;
        int imageHeight = (imageInfo == null) ? 0 : imageInfo.height;

		Logger.debug(TAG, "notifyOnCommentImagesUploadRequestResultOk: " + ((keys == null) ? "NULL" : keys) );
        ContentService.getInstance().postCommentImages(FSMain.current(), voiceDuration, directory, keys, duration, new ContentService.Callback() {
            public void onResult(boolean success) 
            {
                if(success)
                {
                	UploadStatusManager.getInstance().onUploadSucceeded();
                }
                else
                {
                	UploadStatusManager.getInstance().onUploadFailed("");
                }
            }
        });
	}


    /**
     * Only the key reaches ContentManager.submitImage.
     */
    private void notifySingleImageOk(String key, ImageInfo imageInfo)
    {
             int imageWidth = (imageInfo == null) ? 0 : imageInfo.width;
             int imageHeight = (imageInfo == null) ? 0 : imageInfo.height;
             ContentManager.getInstance().submitImage(key, new ContentService.Callback() {
                    public void onResult(boolean success)
                    {
                            if(success)
                            {
                                    UploadStatusManager.getInstance().onUploadSucceeded();
                            }
                            else
                            {
                                    UploadStatusManager.getInstance().onUploadFailed("");
                            }
                    }
             });
    }


	/**
	 * Sends the voice keys with their matching durations and the start and end offsets.
	 */
	private void notifyVoicesOk(String fileDirectory, long startOffset, long endOffset,
								ArrayList<String> keys, ArrayList<Integer> voiceDurations,
								ImageInfo imageInfo)
	{
		Logger.debug(TAG, "notifyOnVoicesUploadRequestResultOk: " + ((keys == null) ? "NULL" : keys) );
		ContentService.getInstance().postVoices(FSMain.current(), keys, voiceDurations, fileDirectory, startOffset, endOffset, new ContentService.Callback() {
			public void onResult(boolean success)
			{
				if(success)
				{
					UploadStatusManager.getInstance().onUploadSucceeded();
				}
				else
				{
					UploadStatusManager.getInstance().onUploadFailed("");
				}
			}
		});
	}

    /**
     * Posts the combined voice and image comment, with the same success and failure mapping as the
     * other notify methods.
     */
    private void notifyCommentRequestOk(long voiceDuration, ArrayList<String> keys, ArrayList<Integer> voiceDurations, long duration)
    {
        Logger.debug(TAG, "notifyOnCommentRequestOk: " + ((keys == null) ? "NULL" : keys) );
        ContentService.getInstance().postComment(FSMain.current(), voiceDuration, keys, voiceDurations, duration, new ContentService.Callback(){

            @Override
            public void onResult(final boolean success) {
                if(success)
                {
                    UploadStatusManager.getInstance().onUploadSucceeded();
                }else{
                    UploadStatusManager.getInstance().onUploadFailed("");
                }
            }
        });
    }
	/**
	 * Returns silently when release() has dropped the UploadManager. In that case the callback is
	 * never called.
	 */
	private void uploadFileToQiniu(String token, final String key, File file, final FileUploadCallback cb)
	{
		if( null == uploadManager )
		{
			return;
		}

		// The final null means no extra upload options are passed to the Qiniu put call.
		uploadManager.put(file, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) 
			{
				StringBuilder infoBuilder = new StringBuilder();
				
				infoBuilder.append("key = ").append(key).append("\n");
				
				if( null != response )
				{
					infoBuilder.append("JSONObject = ").append( response.toString() ).append("\n");
				}
				
				if( null != info )
				{
					infoBuilder.append("statusCode = ").append( info.statusCode ).append("\n");
					infoBuilder.append("error = ").append( info.error ).append("\n");
					infoBuilder.append("reqId = ").append( info.reqId ).append("\n");
					infoBuilder.append("path = ").append( info.path ).append("\n");
					infoBuilder.append("duration = ").append( info.duration ).append("\n");
					infoBuilder.append("xvia = ").append( info.xvia ).append("\n");
					infoBuilder.append("xlog = ").append( info.xlog ).append("\n");
				}

				Logger.debug(TAG, infoBuilder.toString() );
				QiniufileInfo fileInfo = new QiniufileInfo();

				// Only HTTP 200 counts as success. Any other status, or a missing info object,
				// clears the cached token and reports a failure whose file info has no key.
				if( null != info && info.statusCode == 200 )
				{
					fileInfo.fileKey = key;
					dispatchUpload(fileInfo, cb);
				}
				else
				{
					QiniuStorageManager.this.uploadToken = "";
					notifyFileUploadResult(false, fileInfo, cb);
				}
			}
		} 
		, null);
	}
	
	
	/**
	 * A null callback is ignored after logging.
	 */
	private void notifyFileUploadResult(boolean success, QiniufileInfo fileInfo, FileUploadCallback cb)
	{
		Logger.debug(TAG, success ? "文件上传成功" : "文件上传失败" );
		if( cb != null )
		{
			cb.onFileUploaded(success, fileInfo);
		}
	}


	/**
	 * One file to upload. Its key identifies the task in the maps and is also used as the object
	 * key in storage.
	 */
	public static class RequestTask implements Serializable
	{
		public String key; // 只用来标识，表示一个指定的Task
		public String path;
		/**
		 * Filled in by onTaskUploaded with whatever the upload produced, which may be null.
		 */
		public QiniufileInfo fileInfo; // 回传结果
		/**
		 * Used only by SPEECH and REVIEW batches, where it is added to the duration list.
		 */
		public int duration; //时长


		public boolean hasImageInfo()
		{
			return ((fileInfo != null) && (fileInfo.imageInfo != null));
		}
	}
	
	
	/**
	 * This is a non-static inner class, so each instance is tied to the manager that created it.
	 */
	public class QiniufileInfo implements Serializable
	{
		private static final long serialVersionUID = 7116334562201984628L;
		public String fileKey;
		public ImageInfo imageInfo;
	}
	
	
	/**
	 * width, height, format and colorModel are parsed from the image-info JSON. key is overwritten
	 * with the file key after parsing.
	 */
	public class ImageInfo implements Serializable
	{
		private static final long serialVersionUID = 645413645420636747L;		
		@SerializedName("width")
		public int width;
		
		@SerializedName("height")
		public int height;
		
		@SerializedName("format")
		public String format;
		
		@SerializedName("colorModel")
		public String colorModel;
		
		public String key;
	}
	
	
	public interface FileUploadCallback 
	{
        /**
         * 文件上传成功或失败的回调
         * @param success  是否成功
         * @param fileInfo 成功之后的文件信息
         */
        void onFileUploaded(boolean success, QiniufileInfo fileInfo);
    }
	
	/**
	 * Once set, this callback replaces the built-in handleTaskResult for every finished task.
	 */
	public interface TaskUploadCallback 
	{
        /**
         * 上传任务成功或失败的回调
         * @param success  是否成功
         * @param task 上传的任务
         */
		void onTaskUploaded(boolean success, RequestTask task);
    }
}
