/*
 * Lists the short codes for the pipeline producers, and fullName turns a code back into a readable
 * name. Codes are compared as strings, so a constant and any equal literal match the same case.
 */
package com.facebook.imagepipeline.producers;

/**
 * Maps short producer codes to full producer names through fullName().
 */
public class ProducerNameMap {
    /**
     * Each code must stay a compile-time constant that differs from every other code, because all
     * of them serve as case labels in fullName and Java rejects non-constant or duplicate labels.
     */
    public static final String LOCAL_VIDEO_THUMBNAIL_PRODUCER = "LVT";
    public static final String DATA_FETCH_PRODUCER = "DF";
    public static final String QUALIFIED_RESOURCE_FETCH_PRODUCER = "QR";
    public static final String LOCAL_CONTENT_URI_FETCH_PRODUCER = "LC";
    public static final String LOCAL_CONTENT_URI_THUMBNAIL_FETCH_PRODUCER = "LCT";
    public static final String LOCAL_FILE_FETCH_PRODUCER = "LF";
    public static final String LOCAL_ASSET_FETCH_PRODUCER = "LA";
    public static final String LOCAL_RESOURCE_FETCH_PRODUCER = "LR";
    public static final String LOCAL_EXIF_THUMBNAIL_PRODUCER = "LET";
    public static final String NETWORK_FETCH_PRODUCER = "NET";
    public static final String WEBP_TRANSCODE_PRODUCER = "WT";
    /**
     * WebpIncreaseProducer.a holds the same literal; if the two drift apart, fullName falls to its
     * default for that producer's own code.
     */
    public static final String WEBP_INCREASE_PRODUCER = "WI";
    public static final String PARTIAL_DISK_CACHE_PRODUCER = "PDC";
    public static final String DECODE_PRODUCER = "DO";
    public static final String DISK_CACHE_READ_PRODUCER = "DR";
    public static final String DISK_CACHE_WRITE_PRODUCER = "DW";
    public static final String ADD_IMAGE_TRANSFORM_META_DATA_PRODUCER = "IMD";
    public static final String RESIZE_AND_ROTATE_PRODUCER = "RR";
    public static final String POSTPROCESSOR_PRODUCER = "PP";
    public static final String BITMAP_PREPARE_PRODUCER = "BP";
    public static final String THROTTLING_PRODUCER = "TR";
    public static final String THREAD_HANDOFF_PRODUCER = "THO";
    public static final String BITMAP_MEMORY_CACHE_PRODUCER = "BC";
    public static final String BITMAP_MEMORY_CACHE_GET_PRODUCER = "BCG";
    public static final String ENCODED_MEMORY_CACHE_PRODUCER = "EMC";
    public static final String POSTPROCESSED_BITMAP_MEMORY_CACHE_PRODUCER = "PBMC";

    /**
     * A switch on a String compares with equals, so case matters: "net" does not match
     * NETWORK_FETCH_PRODUCER and falls to the default. A null argument throws NullPointerException
     * before any case is tried.
     */
    private static String fullName(String producerName) {
        switch (producerName) {
            case LOCAL_VIDEO_THUMBNAIL_PRODUCER:
                return "LocalVideoThumbnailProducer";
            case DATA_FETCH_PRODUCER:
                return "DataFetchProducer";
            case QUALIFIED_RESOURCE_FETCH_PRODUCER:
                return "QualifiedResourceFetchProducer";
            case LOCAL_CONTENT_URI_FETCH_PRODUCER:
                return "LocalContentUriFetchProducer";
            case LOCAL_CONTENT_URI_THUMBNAIL_FETCH_PRODUCER:
                return "LocalContentUriThumbnailFetchProducer";
            case LOCAL_FILE_FETCH_PRODUCER:
                return "LocalFileFetchProducer";
            case LOCAL_ASSET_FETCH_PRODUCER:
                return "LocalAssetFetchProducer";
            case LOCAL_RESOURCE_FETCH_PRODUCER:
                return "LocalResourceFetchProducer";
            case LOCAL_EXIF_THUMBNAIL_PRODUCER:
                return "LocalExifThumbnailProducer";
            case NETWORK_FETCH_PRODUCER:
                return "NetworkFetchProducer";
            case WEBP_TRANSCODE_PRODUCER:
                return "WebpTranscodeProducer";
            case WEBP_INCREASE_PRODUCER:
                return "NAME_WEBP_INCREASE";
            case PARTIAL_DISK_CACHE_PRODUCER:
                return "PartialDiskCacheProducer";
            case DECODE_PRODUCER:
                return "DecodeProducer";
            case DISK_CACHE_READ_PRODUCER:
                return "DiskCacheReadProducer";
            case DISK_CACHE_WRITE_PRODUCER:
                return "DiskCacheWriteProducer";
            case ADD_IMAGE_TRANSFORM_META_DATA_PRODUCER:
                return "AddImageTransformMetaDataProducer";
            case BITMAP_MEMORY_CACHE_PRODUCER:
                return "BitmapMemoryCacheProducer";
            case BITMAP_MEMORY_CACHE_GET_PRODUCER:
                return "BitmapMemoryCacheGetProducer";
            case RESIZE_AND_ROTATE_PRODUCER:
                return "ResizeAndRotateProducer";
            case POSTPROCESSOR_PRODUCER:
                return "PostprocessorProducer";
            case BITMAP_PREPARE_PRODUCER:
                return "BitmapPrepareProducer";
            case THREAD_HANDOFF_PRODUCER:
                return "ThreadHandoffProducer";
            // The case order differs from the declaration order here, which has no effect because
            // every label is distinct.
            case THROTTLING_PRODUCER:
                return "ThrottlingProducer";
            case ENCODED_MEMORY_CACHE_PRODUCER:
                return "EncodedMemoryCacheProducer";
            case POSTPROCESSED_BITMAP_MEMORY_CACHE_PRODUCER:
                return "PostprocessedBitmapMemoryCacheProducer";
            // Any code not listed yields UNKNOWN rather than an exception.
            default:
                return "UNKNOWN";
        }
    }
}
