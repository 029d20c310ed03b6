/*
 * Contract for uploading local files by path, with separate entry points for plain, image, video,
 * video thumbnail and voice files, plus a cancel keyed by the same path; progress, results and
 * state changes come back through UploadCallback, each tagged with that path.
 */
package sg.bigo.sdk.message;

public interface FileUploader {

    public interface UploadCallback {
        void onUploadProgress(String path, int progress, int total);

        void onUploadResult(String path, String... results);

        void onUploadStateChanged(String path, int state);
    }

    boolean cancelUpload(String path);

    boolean uploadFile(String path, UploadCallback uploadCallback, int type);

    boolean uploadImageFile(String path, UploadCallback uploadCallback, int type);

    boolean uploadVideoFile(String path, UploadCallback uploadCallback, int type);

    boolean uploadVideoThumbFile(String path, UploadCallback uploadCallback, int type);

    boolean uploadVoiceFile(String path, UploadCallback uploadCallback, int type);
}
