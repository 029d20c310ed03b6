/*
 * Uploads the attachments of picture, voice, video and file messages one message at a time, then
 * hands each finished message on to be sent. enqueueUpload appends to pendingQueue and marks the
 * message with status 30. performUpload pops the head into uploading and picks a per-type routine
 * that starts a FileUploader transfer with this object as the callback. The three UploadCallback
 * methods match the reported path against the current message and then report success, which sends
 * the message, or cancel it. finishCurrentUpload then clears uploading and starts the next
 * element. The queue and the current element are touched on the IM thread, through ThreadChecks. A
 * video needs two transfers, thumbnail first and then the video itself.
 */
package sg.bigo.sdk.message.cache;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.FileUploader;
import sg.bigo.sdk.message.MessageListenerDispatcher;
import sg.bigo.sdk.message.context.MessageContextInit;
import sg.bigo.sdk.message.datatype.BigoFileMessage;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoPictureMessage;
import sg.bigo.sdk.message.datatype.BigoVideoMessage;
import sg.bigo.sdk.message.datatype.BigoVoiceMessage;
import sg.bigo.sdk.message.dbutil.ThreadChecks;

/**
 * Serves as the FileUploader callback for every transfer it starts, so progress, results and
 * failures for all message types come back through the three overridden methods below.
 */
public final class MessageUploader implements FileUploader.UploadCallback {
    public static final String TAG = "UploadManager";
    // 待上传队列
    LinkedList<UploadElement> pendingQueue = new LinkedList();
    // 当前正在上传的消息
    volatile UploadElement uploading = null;

    // 将消息加入上传队列
    public final boolean enqueueUpload(BigoMessage message,byte flag) {
        // Unlike the other public methods, which move their work onto the IM thread themselves,
        // this one expects its caller to already be on it, because it touches pendingQueue
        // directly.
        ThreadChecks.checkImThread();
        // Only message types 2, 3, 4 and 30 are queued; for any other type it returns false and
        // leaves the message status untouched.
        if (!isUploadType(message.msgType)) {
            return false;
        }
        // 将消息入队
        boolean offerSuccess = this.offerMessage(message, flag);
        // LinkedList.offer always returns true, so in practice every accepted message gets status
        // 30 and a start attempt; if another upload is running, the new element just waits behind
        // it in FIFO order.
        if (offerSuccess) {
            // 更新消息状态
            ChatManager.getInstance().updateMessageStatusById(message.chatId, message.id, (byte)30);
            // 如果当前没有在上传，开始上传
            startUploadIfIdle();
        }
        return offerSuccess;
    }

    // 清空上传队列
    public final void clearUploads() {
        // Drops the current element and every pending one without changing any message status and
        // without asking the FileUploader to stop; a callback that arrives later finds uploading
        // null and only advances the now empty queue.
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                uploading = null;
                pendingQueue.clear();
            }
        });
    }

    // 删除消息
    public final void removeMessages(final List<BigoMessage> messages) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list is a no-op.
                if (messages == null || messages.isEmpty()) {
                    return;
                }
                // 按顺序遍历要删除的消息
                for (BigoMessage message : messages) {
                    if (message == null) {
                        continue;
                    }

                    // 删除正在上传的消息
                    if (uploading != null && message.equals(uploading.message)) {
                        uploading = null;
                    }

                    // 删除待上传队列中的该消息
                    MessageUploader.UploadElement workElement = null;
                    // Only the first pending element equal to this message is removed, so a
                    // message queued twice keeps one copy unless it appears twice in the list.
                    Iterator iterator = pendingQueue.iterator();

                    while(iterator.hasNext()) {
                        MessageUploader.UploadElement element = (MessageUploader.UploadElement)iterator.next();
                        if (message.equals(element.message)) {
                            workElement = element;
                            break;
                        }
                    }

                    if (workElement != null) {
                        pendingQueue.remove(workElement);
                    }

                    // 如果上传队列已被清空，包括正在上传的消息在内，没有必要继续遍历
                    if (pendingQueue.isEmpty() && uploading == null) {
                        break;
                    }
                }

            }
        });
    }

    // 删除会话
    public final void removeChats(final List<Long> chatIds) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {

                // A null or empty list does nothing; null ids and the id 0 inside the list are
                // skipped one by one.
                if (chatIds != null && !chatIds.isEmpty()) {
                    Iterator chatIdIterator = chatIds.iterator();

                    while(chatIdIterator.hasNext()) {
                        Long chatId = (Long)chatIdIterator.next();
                        if (chatId != null && chatId != 0L) {
                            // 取消当前正在上传的会话
                            if (uploading != null && uploading.message.chatId == chatId) {
                                uploading = null;
                            }

                            // 删除上传队列中同会话的消息
                            Iterator elementIterator = pendingQueue.iterator();

                            while(elementIterator.hasNext()) {
                                MessageUploader.UploadElement element = (MessageUploader.UploadElement)elementIterator.next();
                                if (element.message.chatId == chatId) {
                                    // Unlike removeMessages, this removes every pending element of
                                    // the chat, not just the first match, by using the iterator's
                                    // own remove to stay valid while walking.
                                    elementIterator.remove();
                                }
                            }

                            // Stops walking the remaining chat ids once both the queue and the
                            // current slot are empty.
                            if (pendingQueue.isEmpty() && uploading == null) {
                                break;
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * 完成当前消息上传
     * 设置当前上传元素为null
     * 开始下一消息的上传
     */
    private void finishCurrentUpload() {
        // The order matters: performUpload refuses to start while uploading is non-null, so it
        // must be cleared first or the queue would stall on the finished element.
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                uploading = null;
                performUpload();
            }
        });
    }

    private void startUploadIfIdle() {
        // Makes enqueueUpload start work only when the uploader is idle; otherwise the chain of
        // finishCurrentUpload calls will reach the new element later.
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // 如果当前没有消息正在上传, 则开始上传
                if (uploading == null) {
                    performUpload();
                }

            }
        });
    }

    // 上传消息
    private void performUpload() {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Guards against a second start while one element is in flight, which would
                // overwrite uploading and lose track of the first transfer.
                if (uploading != null) {
                    // 消息正在上传，不需要重新启动
                    Log2.error("imsdk-message", "UploadManager#performUpload mUploadingElement is not null, message is uploading, return");
                } else {
                    // 取出待上传队列中第一个元素
                    if (!pendingQueue.isEmpty()) {
                        // pop takes the head while offerMessage appends at the tail, giving
                        // first-in, first-out order.
                        uploading = pendingQueue.pop();
                    }

                    // Reached when the queue is empty; this is where the upload chain stops and
                    // the uploader becomes idle until the next enqueueUpload.
                    if (uploading == null) {
                        Log2.error("imsdk-message", "UploadManager#performUpload mUploadingElement is null.");
                    } else {
                        // 根据消息类型执行上传
                        switch(uploading.message.msgType) {
                            case 2:
                                uploadPicture();
                                break;
                            case 4:
                                uploadVideo();
                                break;
                            case 3:
                                uploadVoice();
                                break;
                            case 30:
                                uploadFile();
                                break;
                            default:
                                Log2.error("imsdk-message", "UploadManager#performUpload unknown msgType:" + uploading.message.msgType);
                                // The element is cancelled while it is still current, before
                                // finishCurrentUpload clears it, so the status update can still
                                // find its chat and message ids; the queue then moves on instead
                                // of stalling.
                                notifyUploadCancelled();
                                // 开始下次上传
                                finishCurrentUpload();
                        }
                    }
                }

            }
        });
    }

    /**
     * 上传图片消息
     */
    private void uploadPicture() {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // 获取当前消息对象
                BigoPictureMessage pictureMessage = getPictureMessage();
                if (pictureMessage == null) {
                    Log2.error("imsdk-message", "UploadManager#performUploadPictureMessage error, pictureMessage is null. ");
                    notifyUploadCancelled();
                    finishCurrentUpload();
                } else {
                    // 更新消息状态
                    ChatManager.getInstance().updateMessageStatusById(pictureMessage.chatId, pictureMessage.id, (byte)6);
                    // 获取IM SDK的FileUploader
                    FileUploader fileUploader = MessageContextInit.getFileUploader();
                    if (fileUploader == null) {
                        Log2.error("imsdk-message", "UploadManager#performUploadPictureMessage error, context or fileUploader is null. ");
                        notifyUploadCancelled();
                        finishCurrentUpload();
                    } else {
                        // A picture already marked uploaded is sent right away without rewriting
                        // its status or the DB row, and the queue advances.
                        if (!pictureMessage.isUploaded()) {
                            // 执行FileUploader的上传图片
                            boolean ok = fileUploader.uploadImageFile(pictureMessage.getPath(), MessageUploader.this, 0);
                            // A refused request never produces a callback, so the element is
                            // cancelled and the queue advanced here to avoid stalling.
                            if (!ok) {
                                Log2.error("imsdk-message", "UploadManager#performUploadPictureMessage error, return false. ");
                                notifyUploadCancelled();
                                finishCurrentUpload();
                            }
                        } else {
                            notifyUploadSuccess(false);
                            finishCurrentUpload();
                        }
                    }
                }

            }
        });
    }

    // 上传语音消息,同uploadPicture
    private void uploadVoice() {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Same steps as uploadPicture: convert the current element, set status 6, then
                // send at once if already uploaded or start the voice transfer and wait for a
                // callback.
                BigoVoiceMessage voiceMessage = getVoiceMessage();
                if (voiceMessage == null) {
                    Log2.error("imsdk-message", "UploadManager#performUploadVoiceMessage error, voiceMessage is null. ");
                    notifyUploadCancelled();
                    finishCurrentUpload();
                } else {
                    ChatManager.getInstance().updateMessageStatusById(voiceMessage.chatId, voiceMessage.id, (byte)6);
                    FileUploader fileUploader = MessageContextInit.getFileUploader();
                    if (fileUploader == null) {
                        Log2.error("imsdk-message", "UploadManager#performUploadVoiceMessage error, context or fileUploader is null. ");
                        notifyUploadCancelled();
                        finishCurrentUpload();
                    } else {
                        if (!voiceMessage.isUploaded()) {
                            // A false return means no callback will follow, so the element is
                            // cancelled and the queue advanced right here.
                            boolean ok = fileUploader.uploadVoiceFile(voiceMessage.getPath(), MessageUploader.this, 0);
                            if (!ok) {
                                Log2.error("imsdk-message", "UploadManager#performUploadVoiceMessage error, upload voice return false. ");
                                notifyUploadCancelled();
                                finishCurrentUpload();
                            }
                        } else {
                            notifyUploadSuccess(false);
                            finishCurrentUpload();
                        }
                    }
                }

            }
        });
    }

    // 上传文件消息,同uploadPicture
    private void uploadFile() {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Same steps as uploadPicture for file messages: convert, set status 6, then send
                // at once or start the transfer and wait.
                BigoFileMessage fileMessage = getFileMessage();
                if (fileMessage == null) {
                    Log2.error("imsdk-message", "UploadManager#performUploadFileMessage error, fileMessage is null. ");
                    notifyUploadCancelled();
                    finishCurrentUpload();
                } else {
                    ChatManager.getInstance().updateMessageStatusById(fileMessage.chatId, fileMessage.id, (byte)6);
                    FileUploader fileUploader = MessageContextInit.getFileUploader();
                    if (fileUploader == null) {
                        Log2.error("imsdk-message", "UploadManager#performUploadFileMessage error, context or fileUploader is null. ");
                        notifyUploadCancelled();
                        finishCurrentUpload();
                    } else {
                        if (!fileMessage.isUploaded()) {
                            // A false return means no callback will follow, so the element is
                            // cancelled and the queue advanced right here.
                            boolean ok = fileUploader.uploadFile(fileMessage.getPath(), MessageUploader.this, 0);
                            if (!ok) {
                                Log2.error("imsdk-message", "UploadManager#performUploadFileMessage error, return false. ");
                                notifyUploadCancelled();
                                finishCurrentUpload();
                            }
                        } else {
                            notifyUploadSuccess(false);
                            finishCurrentUpload();
                        }
                    }
                }

            }
        });
    }
    // 发送上传进度通知
    private void notifyProgress(final int progress, final int total) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Reports against whichever message is current when this runs; the per-type
                // progress handlers call it only after confirming the current message and path.
                MessageListenerDispatcher.getInstance().onMessageFileUploadProgress(progress, total, uploading.message);
            }
        });
    }

    /**
     * Progress for a path other than the current picture's, such as one left over from a removed
     * message, is only logged, never forwarded.
     */
    private void onPictureProgress(final String filePath, final int progress, final int total) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                BigoPictureMessage pictureMessage = getPictureMessage();
                if (pictureMessage == null) {
                    Log2.error("imsdk-message", "UploadManager#onPictureMessageProgress error, pictureMessage is null");
                } else if (TextUtils.equals(filePath, pictureMessage.getPath())) {
                    notifyProgress(progress, total);
                } else {
                    Log2.error("imsdk-message", "UploadManager#onPictureMessageProgress error, picture filePath not equal. filePath=" + filePath + ", current filePath=" + pictureMessage.getPath());
                }

            }
        });
    }

    // 发送视频上传进度通知
    private void onVideoProgress(final String filePath, final int progress, final int total) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                BigoVideoMessage videoMessage = getVideoMessage();
                if (videoMessage == null) {
                    Log2.error("imsdk-message", "UploadManager#onVideoMessageProgress error, videoMessage is null");
                } else {
                    // 上传的是视频缩略图，视频未上传时将progress设置为0
                    if (TextUtils.equals(filePath, videoMessage.getThumbPath())) {
                        if (videoMessage.isVideoUploaded()) {
                            notifyProgress(progress, total);
                        } else {
                            notifyProgress(0, total);
                        }
                        // 上传的是视频文件
                    } else if (TextUtils.equals(filePath, videoMessage.getVideoPath())) {
                        notifyProgress(progress, total);
                    } else {
                        Log2.error("imsdk-message", "UploadManager#onVideoMessageProgress error, video filePath not equal. filePath=" + filePath + ", thumbPath=" + videoMessage.getThumbPath() + ", videoPath=" + videoMessage.getVideoPath());
                    }
                }

            }
        });
    }

    //发送语音上传进度通知
    private void onVoiceProgress(final String filePath, final int progress, final int total) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Forwards progress only when the path is the current voice message's path;
                // anything else is logged and dropped.
                BigoVoiceMessage voiceMessage = getVoiceMessage();
                if (voiceMessage == null) {
                    Log2.error("imsdk-message", "UploadManager#onVoiceMessageProgress error, voiceMessage is null");
                } else if (TextUtils.equals(filePath, voiceMessage.getPath())) {
                    notifyProgress(progress, total);
                } else {
                    Log2.error("imsdk-message", "UploadManager#onVoiceMessageProgress error, picture filePath not equal. filePath=" + filePath + ", current filePath=" + voiceMessage.getPath());
                }

            }
        });
    }

    //发送文件上传进度通知
    private void onFileProgress(final String filePath, final int progress, final int total) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // Forwards progress only when the path is the current file message's path;
                // anything else is logged and dropped.
                BigoFileMessage fileMessage = getFileMessage();
                if (fileMessage == null) {
                    Log2.error("imsdk-message", "UploadManager#onFileMessageProgress error, fileMessage is null");
                } else if (TextUtils.equals(filePath, fileMessage.getPath())) {
                    notifyProgress(progress, total);
                } else {
                    Log2.error("imsdk-message", "UploadManager#onFileMessageProgress error, file filePath not equal. filePath=" + filePath + ", current filePath=" + fileMessage.getPath());
                }

            }
        });
    }

    // 图片上传成功
    private boolean onPictureSuccess(String filePath, String url, String thumbUrl) {
        // The return value tells onUploadResult whether to advance the queue; it is false only
        // when no current picture message can be obtained.
        ThreadChecks.checkImThread();
        boolean finishUpload = false;
        // 获取上传消息对象
        BigoPictureMessage pictureMessage = getPictureMessage();
        if (pictureMessage == null) {
            Log2.error("imsdk-message", "UploadManager#onPictureMessageSuccess error, pictureMessage is null");
        } else if (TextUtils.equals(filePath, pictureMessage.getPath())) {
            new StringBuilder("UploadManager#onPictureMessageSuccess, url=").append(url).append(", thumbUrl=").append(thumbUrl);
            // args[0] from onUploadResult becomes the URL and args[1] the thumbnail URL.
            pictureMessage.setUrlAndThumb(url, thumbUrl);
            notifyUploadSuccess(true);
            finishUpload = true;
        } else {
            // A success for a different path is treated as a failure of the current message, which
            // is cancelled and the queue advanced; progress for a wrong path, by contrast, is only
            // logged.
            Log2.error("imsdk-message", "UploadManager#onPictureMessageSuccess error, picture filePath not equal. filePath=" + filePath + ", current filePath=" + pictureMessage.getPath());
            notifyUploadCancelled();
            finishUpload = true;
        }
        return finishUpload;
    }

    // 视频上传成功
    private boolean onVideoSuccess(String filePath, String url) {
        // A video finishes only when both parts are done. After one part succeeds, its URL is
        // written to the DB and uploadVideo is called again; that call starts whichever part still
        // reports not uploaded. The method then returns false so onUploadResult does not advance
        // the queue in between.
        ThreadChecks.checkImThread();
        boolean finishUpload = false;
        BigoVideoMessage videoMessage = getVideoMessage();
        if (videoMessage == null) {
            Log2.error("imsdk-message", "UploadManager#onVideoMessageSuccess error, videoMessage is null");
        } else {
            // 视频缩略图
            if (TextUtils.equals(filePath, videoMessage.getThumbPath())) {
                new StringBuilder("UploadManager#onVideoMessageSuccess, video thumbUrl=").append(url);
                // The thumbnail URL is stored before the check, so the DB update and the next
                // uploadVideo call see this part as done.
                videoMessage.setThumbUrl(url);
                if (videoMessage.isVideoUploaded()) {
                    notifyUploadSuccess(true);
                    finishUpload = true;
                } else {
                    // 更新DB
                    ChatManager.getInstance().updateMessage(videoMessage);
                    // 开始下次上传，上传视频文件本身
                    uploadVideo();
                }
            } else if (TextUtils.equals(filePath, videoMessage.getVideoPath())) {
                // 视频文件本身
                new StringBuilder("UploadManager#onVideoMessageSuccess, videoUrl=").append(url);
                // Mirrors the thumbnail branch: the video URL is stored, then either both parts
                // are done and the message is sent, or the thumbnail is uploaded next.
                videoMessage.setVideoUrl(url);
                if (videoMessage.isThumbUploaded()) {
                    // 视频及缩略图都已上传成功
                    notifyUploadSuccess(true);
                    finishUpload = true;
                } else {
                    // 更新DB
                    ChatManager.getInstance().updateMessage(videoMessage);
                    // 开始下次上传，上传视频缩略图
                    uploadVideo();
                }
            } else {
                // A path matching neither part cancels the current video and lets the queue
                // advance.
                Log2.error("imsdk-message", "UploadManager#onVideoMessageSuccess error, video filePath not equal. filePath=" + filePath + ", thumbPath=" + videoMessage.getThumbPath() + ", videoPath=" + videoMessage.getVideoPath());
                notifyUploadCancelled();
                finishUpload = true;
            }
        }

        return finishUpload;
    }

    // 语音上传成功
    private boolean onVoiceSuccess(String filePath, String url) {
        // Same as onPictureSuccess with a single URL: a matching path stores the URL and sends the
        // message, a mismatch cancels it, and both results advance the queue.
        ThreadChecks.checkImThread();
        boolean finishUpload = false;
        BigoVoiceMessage voiceMessage = getVoiceMessage();
        if (voiceMessage == null) {
            Log2.error("imsdk-message", "UploadManager#onVoiceMessageSuccess error, voiceMessage is null");
        } else if (TextUtils.equals(filePath, voiceMessage.getPath())) {
            new StringBuilder("UploadManager#onVoiceMessageSuccess, url=").append(url);
            voiceMessage.setUrl(url);
            notifyUploadSuccess(true);
            finishUpload = true;
        } else {
            Log2.error("imsdk-message", "UploadManager#onVoiceMessageSuccess error, voice filePath not equal. filePath=" + filePath + ", current filePath=" + voiceMessage.getPath());
            notifyUploadCancelled();
            finishUpload = true;
        }
        return finishUpload;
    }

    // 文件上传成功
    private boolean onFileSuccess(String filePath, String url) {
        // Same flow as onVoiceSuccess for file messages; false is returned only when there is no
        // current file message.
        ThreadChecks.checkImThread();
        boolean finishUpload = false;
        BigoFileMessage fileMessage = getFileMessage();
        if (fileMessage == null) {
            Log2.error("imsdk-message", "UploadManager#onFileMessageSuccess error, fileMessage is null");
        } else if (TextUtils.equals(filePath, fileMessage.getPath())) {
            new StringBuilder("UploadManager#onFileMessageSuccess, url=").append(url);
            fileMessage.setUrl(url);
            notifyUploadSuccess(true);
            finishUpload = true;
        } else {
            Log2.error("imsdk-message", "UploadManager#onFileMessageSuccess error, file filePath not equal. filePath=" + filePath + ", current filePath=" + fileMessage.getPath());
            notifyUploadCancelled();
            finishUpload = true;
        }
        return finishUpload;
    }
    /**
     * 发送进度条进度接口
     * @param filePath 文件路径
     * @param progress 上传进度
     * @param total   总共长度
     */
    @Override
    public final void onUploadProgress(final String filePath, final int progress, final int total) {
        // Progress is routed by the type of the current element; with nothing current, or a type
        // outside the four codes, the report is dropped.
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (uploading != null) {
                    // 图片消息
                    if (uploading.message.msgType == 2) {
                        onPictureProgress(filePath, progress, total);
                        // 视频消息
                    } else if (uploading.message.msgType == 4) {
                        onVideoProgress(filePath, progress, total);
                        // 语音消息
                    } else if (uploading.message.msgType == 3) {
                        onVoiceProgress(filePath, progress, total);
                    } else if (uploading.message.msgType == 30) {
                        onFileProgress(filePath, progress, total);
                    }

                }

            }
        });
    }
    // 上传成功的通知
    @Override
    public final void onUploadResult(final String filePath, final String... args) {
        // isContinue starts true, so the queue advances after any result unless a handler returns
        // false; that covers a result arriving with nothing current and a type outside the four
        // codes.
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                boolean isContinue = true;
                new StringBuilder("UploadManager#onSuccess, filePath=").append(filePath);
                if (uploading != null) {
                    // 图片消息
                    if (uploading.message.msgType == 2) {
                        // Pictures need two values, URL and thumbnail URL; fewer cancel the
                        // message and the queue still advances.
                        if (args == null || args.length < 2) {
                            Log2.error("imsdk-message", "UploadManager#onSuccess(picture) error, args is invalid.");
                            notifyUploadCancelled();
                        } else {
                            isContinue = onPictureSuccess(filePath, args[0], args[1]);
                        }
                        // 视频消息
                    } else if (uploading.message.msgType == 4) {
                        // Video, voice and file need at least one value, the URL; an empty or null
                        // array cancels the current message.
                        if (args == null || args.length <= 0) {
                            Log2.error("imsdk-message", "UploadManager#onSuccess(video) error, args is invalid.");
                            notifyUploadCancelled();
                        } else {
                            isContinue = onVideoSuccess(filePath, args[0]);
                        }
                        // 语音消息
                    } else if (uploading.message.msgType == 3) {
                        if (args == null || args.length <= 0) {
                            Log2.error("imsdk-message", "UploadManager#onSuccess(voice) error, args is invalid.");
                            notifyUploadCancelled();
                        } else {
                            isContinue = onVoiceSuccess(filePath, args[0]);
                        }
                        // 文件消息
                    } else if (uploading.message.msgType == 30) {
                        if (args == null || args.length <= 0) {
                            Log2.error("imsdk-message", "UploadManager#onSuccess(file) error, args is invalid.");
                            notifyUploadCancelled();
                        } else {
                            isContinue = onFileSuccess(filePath, args[0]);
                        }
                    }

                }

                // In practice false means a video still has one part left, whose transfer
                // uploadVideo has just started.
                if (isContinue) {
                    finishCurrentUpload();
                }

            }
        });
    }

    /**
     * 上传失败的通知
     * @param errorCode 错误码
     */
    @Override
    public final void onUploadStateChanged(final String filePath, final int errorCode) {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                // A call for a path of the current message is treated as a failure; one for any
                // other path is dropped. The queue advances even when nothing was
                // current, so a stray callback cannot stall it.
                Log2.error("imsdk-message", "UploadManager#onFailure, errorCode:" + errorCode + ", filePath=" + filePath);
                if (uploading != null) {
                    // isCurrentPath returns true for a type outside the four codes, so such an
                    // element is always cancelled here.
                    if (!isCurrentPath(filePath)) {
                        return;
                    }
                    notifyUploadCancelled();
                }
                finishCurrentUpload();
            }
        });
    }

    /**
     * Requires uploading to be non-null. A video matches on either its thumbnail or its video
     * path, since either transfer may be the one that failed.
     */
    private boolean isCurrentPath(String filePath) {
        switch (uploading.message.msgType) {
            case 2:
                BigoPictureMessage p = getPictureMessage();
                return p != null && TextUtils.equals(filePath, p.getPath());
            case 4:
                BigoVideoMessage v = getVideoMessage();
                return v != null && (TextUtils.equals(filePath, v.getThumbPath()) || TextUtils.equals(filePath, v.getVideoPath()));
            case 3:
                BigoVoiceMessage a = getVoiceMessage();
                return a != null && TextUtils.equals(filePath, a.getPath());
            case 30:
                BigoFileMessage f = getFileMessage();
                return f != null && TextUtils.equals(filePath, f.getPath());
            default:
                return true;
        }
    }

    /**
     * 取消上传
     */
    public final void cancelUpload(final BigoMessage message) {
        // A current message has its transfer stopped, its status set to 7 and the queue advanced.
        // A pending message is removed with its first queued copy and set to 7 by its own ids,
        // since notifyUploadCancelled only touches the current element. A message in neither place
        // is left alone.
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (!isUploadType(message.msgType)) {
                    Log2.error("imsdk-message", "UploadManager#cancelUpload error, message.msgType is not valid. msgtype = " + message.msgType);
                } else {
                    // 取消当前正在上传的消息
                    if (uploading != null && uploading.message.equals(message)) {
                        Log2.info("imsdk-message", "UploadManager#cancelUpload cancel current upload message.sendSeq = " + message.sendSeq);
                        doCancelUpload(message);
                        notifyUploadCancelled();
                        finishCurrentUpload();
                    } else {
                        // 不是当前正在上传的消息,需要在待上传的队里中删除掉
                        Iterator iterator = pendingQueue.iterator();
                        while(iterator.hasNext()) {
                            MessageUploader.UploadElement element = (MessageUploader.UploadElement)iterator.next();
                            if (element.message.equals(message)) {
                                iterator.remove();
                                doCancelUpload(message);
                                // 通知db消息被取消
                                ChatManager.getInstance().updateMessageStatusById(message.chatId, message.id, (byte)7);
                                break;
                            }
                        }

                    }
                }

            }
        });
    }

    /**
     * Chooses the paths by the message's runtime class, not by msgType; a plain BigoMessage that
     * was never converted by a get*Message call matches no branch, and nothing is cancelled.
     */
    private static void doCancelUpload(BigoMessage message) {
        FileUploader fileUploader = MessageContextInit.getFileUploader();
        if (fileUploader == null) {
            Log2.error("imsdk-message", "UploadManager#doCancelUpload error. FileUploader is null");
        } else {
            if (message instanceof BigoPictureMessage) {
                fileUploader.cancelUpload(((BigoPictureMessage)message).getPath());
            } else if (message instanceof BigoVideoMessage) {
                BigoVideoMessage videoMessage = (BigoVideoMessage)message;
                // Both video paths are cancelled because either the thumbnail or the video
                // transfer may be the one running.
                fileUploader.cancelUpload(videoMessage.getThumbPath());
                fileUploader.cancelUpload(videoMessage.getVideoPath());
            } else if (message instanceof BigoVoiceMessage) {
                fileUploader.cancelUpload(((BigoVoiceMessage)message).getPath());
            } else if (message instanceof BigoFileMessage) {
                fileUploader.cancelUpload(((BigoFileMessage)message).getPath());
            }

        }
    }

    /**
     * 上传视频
     * 视频的上传分两部分：缩略图和视频本身
     */
    void uploadVideo() {
        // Called from performUpload for the first part and again from onVideoSuccess for the
        // second. Each call picks the first part not yet uploaded, thumbnail before video, and
        // sets status 6 again.
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                BigoVideoMessage videoMessage = getVideoMessage();
                if (videoMessage == null) {
                    Log2.error("imsdk-message", "UploadManager#performUploadVideoMessage error, videoMessage is null. ");
                    notifyUploadCancelled();
                    finishCurrentUpload();
                } else {
                    ChatManager.getInstance().updateMessageStatusById(videoMessage.chatId, videoMessage.id, (byte)6);
                    FileUploader fileUploader = MessageContextInit.getFileUploader();
                    if (fileUploader == null) {
                        Log2.error("imsdk-message", "UploadManager#performUploadPictureMessage error, context or fileUploader is null. ");
                        notifyUploadCancelled();
                        finishCurrentUpload();
                    } else {
                        // 检查是否上传成功
                        if (!videoMessage.isThumbUploaded()) {
                            boolean ok = fileUploader.uploadVideoThumbFile(videoMessage.getThumbPath(), MessageUploader.this, 0);
                            if (!ok) {
                                Log2.error("imsdk-message", "UploadManager#performUploadVideoMessage error, upload thumb return false. ");
                                notifyUploadCancelled();
                                finishCurrentUpload();
                            }
                        } else if (!videoMessage.isVideoUploaded()) {
                            boolean ok = fileUploader.uploadVideoFile(videoMessage.getVideoPath(), MessageUploader.this, 0);
                            if (!ok) {
                                Log2.error("imsdk-message", "UploadManager#performUploadVideoMessage error, upload video return false. ");
                                notifyUploadCancelled();
                                finishCurrentUpload();
                            }
                        } else {
                            // Both parts were already uploaded, so the message is sent without
                            // rewriting its status or DB row, and the queue advances.
                            notifyUploadSuccess(false);
                            finishCurrentUpload();
                        }
                    }
                }

            }
        });
    }

    /**
     * Acts on whichever element is current when it runs and does nothing when idle; it changes
     * only the stored status to 7 and neither informs listeners nor stops the FileUploader.
     */
    void notifyUploadCancelled() {
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (uploading != null) {
                    ChatManager.getInstance().updateMessageStatusById(uploading.message.chatId, uploading.message.id, (byte)7);
                }

            }
        });
    }

    // 发送上传成功的通知
    void notifyUploadSuccess(final boolean updateStatus) {
        // updateStatus is true after a transfer finished in this pass, setting status 31 and
        // saving the message; it is false when the files were already uploaded beforehand.
        // Dereferences uploading, so callers invoke it only while an element is current.
        ThreadChecks.runOnImThread(new Runnable() {
            @Override
            public void run() {
                if (updateStatus) {
                    uploading.message.status = 31;
                    // 更新DB
                    ChatManager.getInstance().updateMessage(uploading.message);
                }

                MessageListenerDispatcher.getInstance().onMessageFileUploadSuccess(uploading.message);
                // 上传完成之后，发送该消息
                ChatManager.getInstance().internalSendMessage(uploading.message, uploading.flag);
            }
        });
    }

    /**
     * Keep these four codes in step with the switches in performUpload and isCurrentPath and the
     * branches of onUploadProgress and onUploadResult; a type added here alone would reach the
     * default cancel path.
     */
    static boolean isUploadType(byte msgType) {
        return msgType == 2 ||
                msgType == 4 ||
                msgType == 3 ||
                msgType == 30;
    }

    /**
     * Returns the current message as a picture, or null when nothing is current or the type is not
     * 2. A plain BigoMessage of type 2 is copied into a new BigoPictureMessage, and uploading is
     * replaced by an element holding that copy with the same flag, so later calls return the same
     * object. removeMessages and cancelUpload then compare the caller's message against this copy
     * with equals.
     */
    BigoPictureMessage getPictureMessage() {
        ThreadChecks.checkImThread();
        if (uploading == null) {
            Log2.error("imsdk-message", "UploadManager#isPictureMessage msgType: mUploadingElement is null.");
            return null;
        } else if (uploading.message.msgType != 2) {
            Log2.error("imsdk-message", "UploadManager#isPictureMessage msgType:" + uploading.message.msgType);
            return null;
        } else {
            BigoMessage message = uploading.message;
            if (message instanceof BigoPictureMessage) {
                return (BigoPictureMessage)message;
            } else {
                BigoPictureMessage pictureMessage = new BigoPictureMessage();
                pictureMessage.copyFrom(message);
                uploading = new UploadElement(pictureMessage, uploading.flag, (byte)0);
                return pictureMessage;
            }
        }
    }

    /**
     * Video counterpart of getPictureMessage for type 4, with the same conversion and replacement
     * of uploading.
     */
    BigoVideoMessage getVideoMessage() {
        ThreadChecks.checkImThread();
        if (uploading == null) {
            Log2.error("imsdk-message", "UploadManager#isVideoMessage msgType: mUploadingElement is null.");
            return null;
        } else if (uploading.message.msgType != 4) {
            Log2.error("imsdk-message", "UploadManager#isVideoMessage msgType:" + uploading.message.msgType);
            return null;
        } else {
            BigoMessage message = uploading.message;
            if (message instanceof BigoVideoMessage) {
                return (BigoVideoMessage)message;
            } else {
                BigoVideoMessage videoMessage = new BigoVideoMessage();
                videoMessage.copyFrom(message);
                uploading = new UploadElement(videoMessage, uploading.flag, (byte)0);
                return videoMessage;
            }
        }
    }

    /**
     * Voice counterpart of getPictureMessage for type 3, with the same conversion and replacement
     * of uploading.
     */
    BigoVoiceMessage getVoiceMessage() {
        ThreadChecks.checkImThread();
        if (uploading == null) {
            Log2.error("imsdk-message", "UploadManager#isVoiceMessage msgType: mUploadingElement is null.");
            return null;
        } else if (uploading.message.msgType != 3) {
            Log2.error("imsdk-message", "UploadManager#isVoiceMessage msgType:" + uploading.message.msgType);
            return null;
        } else {
            BigoMessage message = uploading.message;
            if (message instanceof BigoVoiceMessage) {
                return (BigoVoiceMessage)message;
            } else {
                BigoVoiceMessage voiceMessage = new BigoVoiceMessage();
                voiceMessage.copyFrom(message);
                uploading = new UploadElement(voiceMessage, uploading.flag, (byte)0);
                return voiceMessage;
            }
        }
    }

    /**
     * File counterpart of getPictureMessage for type 30, with the same conversion and replacement
     * of uploading.
     */
    BigoFileMessage getFileMessage() {
        ThreadChecks.checkImThread();
        if (uploading == null) {
            Log2.error("imsdk-message", "UploadManager#isFileMessage msgType: mUploadingElement is null.");
            return null;
        } else if (uploading.message.msgType != 30) {
            Log2.error("imsdk-message", "UploadManager#isFileMessage msgType:" + uploading.message.msgType);
            return null;
        } else {
            BigoMessage message = uploading.message;
            if (message instanceof BigoFileMessage) {
                return (BigoFileMessage)message;
            } else {
                BigoFileMessage fileMessage = new BigoFileMessage();
                fileMessage.copyFrom(message);
                uploading = new UploadElement(fileMessage, uploading.flag, (byte)0);
                return fileMessage;
            }
        }
    }

    /**
     * No duplicate check is made: enqueueing the same message twice creates two elements, and each
     * is uploaded and sent in turn.
     */
    private boolean offerMessage(BigoMessage message, byte flag) {
        ThreadChecks.checkImThread();
        UploadElement element = new UploadElement(message, flag, (byte)0);
        return pendingQueue.offer(element);
    }

    /**
     * Pairs a message with the send flag given to enqueueUpload; both fields are final, so
     * converting a message swaps in a whole new element instead of changing this one.
     */
    final class UploadElement {
        public final byte flag;
        public final BigoMessage message;

        UploadElement(BigoMessage message, byte flag, byte unused) {
            this(message, flag);
        }

        private UploadElement(BigoMessage message, byte flag) {
            this.message = message;
            this.flag = flag;
        }
    }
}
