package com.facebook.imagepipeline.producers;

/**
 * Maps short producer codes to full producer names through a().
 */
public class ProducerNameMap {
    public static final String m = "LVT";
    public static final String f = "DF";
    public static final String g = "QR";
    public static final String e = "LC";
    public static final String i = "LCT";
    public static final String h = "LF";
    public static final String d = "LA";
    public static final String j = "LR";
    public static final String y = "LET";
    public static final String u = "NET";
    public static final String r = "WT";
    /**
     * Must stay equal to WebpIncreaseProducer.a.
     */
    public static final String z = "WI";
    public static final String s = "PDC";
    public static final String p = "DO";
    public static final String b = "DR";
    public static final String c = "DW";
    public static final String a = "IMD";
    public static final String k = "RR";
    public static final String t = "PP";
    public static final String o = "BP";
    public static final String n = "TR";
    public static final String q = "THO";
    public static final String w = "BC";
    public static final String v = "BCG";
    public static final String x = "EMC";
    public static final String l = "PBMC";

    /**
     * Each code must be unique, because Java rejects duplicate constant case labels, so a clash
     * does not compile. Codes with no case here, including newly added ones, return UNKNOWN. A
     * null argument throws NullPointerException, as any switch on a String does.
     */
    private static String a(String producerName) {
        switch (producerName) {
            case m:
                return "LocalVideoThumbnailProducer";
            case f:
                return "DataFetchProducer";
            case g:
                return "QualifiedResourceFetchProducer";
            case e:
                return "LocalContentUriFetchProducer";
            case i:
                return "LocalContentUriThumbnailFetchProducer";
            case h:
                return "LocalFileFetchProducer";
            case d:
                return "LocalAssetFetchProducer";
            case j:
                return "LocalResourceFetchProducer";
            case y:
                return "LocalExifThumbnailProducer";
            case u:
                return "NetworkFetchProducer";
            case r:
                return "WebpTranscodeProducer";
            case z:
                return "NAME_WEBP_INCREASE";
            case s:
                return "PartialDiskCacheProducer";
            case p:
                return "DecodeProducer";
            case b:
                return "DiskCacheReadProducer";
            case c:
                return "DiskCacheWriteProducer";
            case a:
                return "AddImageTransformMetaDataProducer";
            case w:
                return "BitmapMemoryCacheProducer";
            case v:
                return "BitmapMemoryCacheGetProducer";
            case k:
                return "ResizeAndRotateProducer";
            case t:
                return "PostprocessorProducer";
            case o:
                return "BitmapPrepareProducer";
            case q:
                return "ThreadHandoffProducer";
            case n:
                return "ThrottlingProducer";
            case x:
                return "EncodedMemoryCacheProducer";
            case l:
                return "PostprocessedBitmapMemoryCacheProducer";
            default:
                return "UNKNOWN";
        }
    }
}
