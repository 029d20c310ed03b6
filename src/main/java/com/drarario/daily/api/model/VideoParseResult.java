/*
 * Gson model of a video parse response, read as a tree. The root data field holds a Data with a
 * type and a post. Its detail carries a status code, source metadata, an info block and a result.
 * The result names an api, a method, replace rules and a list of files, and each file can repeat
 * those and add a request header. Small predicates test for null or empty fields so callers can
 * check before reading, and each toString nests its children's output one indent deeper, using the
 * shared LINE and BLANK constants.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoParseResult extends EntityBase {
    private static final long serialVersionUID = -6925678059625131909L;

    /**
     * One text replacement rule made of method, left, right and place strings; the two predicates
     * classify it by substrings of left and right.
     */
    public static class StubMethodReplace implements Serializable{

        @SerializedName("method")
        public String method;

        @SerializedName("left")
        public String left;

        @SerializedName("right")
        public String right;

        @SerializedName("place")
        public String place;

        /**
         * True only when both sides are non-null and each contains server_host, matched
         * case-sensitively.
         */
        public boolean isHOSTReplace() {
            return leftRight() && left.contains("server_host") && right.contains("server_host");
        }

        /**
         * Case-sensitive: left UTC+8 with right key=abc gives true, left utc gives false, and null
         * sides give false through leftRight.
         */
        public boolean isUTCReplace() {
            return leftRight() && left.contains("UTC") && right.contains("key");
        }
        
        /**
         * Guards the contains calls in both predicates against a null side.
         */
        private boolean leftRight(){
            return null != left && null != right;
        }

        /**
         * Indented with BLANK_3, the deepest level, because rules are printed inside a result
         * dump.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(LINE);
            builder.append(BLANK_3).append("======StubMethodReplace=======");
            builder.append(LINE);
            builder.append(BLANK_3).append("method: " + method);
            builder.append(LINE);
            builder.append(BLANK_3).append("left: " + left);
            builder.append(LINE);
            builder.append(BLANK_3).append("right: " + right);
            builder.append(LINE);
            builder.append(BLANK_3).append("place: " + place);
            builder.append(LINE);
            return builder.toString();
        }
    }

    /**
     * The named subclass records StubMethodReplace as its superclass element type, which lets Gson
     * build typed elements. Its toString is ArrayList's bracketed, comma-separated list of each
     * rule's toString.
     */
    public static class StubMethodReplaces extends ArrayList<StubMethodReplace> {
    };

    /**
     * One file of the parse result: type, size, duration and url, plus an optional api, method,
     * left and right bounds, header and replace rules of its own.
     */
    public static class ResultFile implements Serializable {

        @SerializedName("filetype")
        public String filetype;

        @SerializedName("filesize")
        public long filesize;

        /**
         * Has no SerializedName, so under Gson's default naming it reads the JSON key duration.
         */
        public double duration;

        @SerializedName("url")
        public String url;

        @SerializedName("api")
        public String api;

        @SerializedName("method")
        public String method;

        @SerializedName("place")
        public String place;

        @SerializedName("left")
        public String left;

        @SerializedName("right")
        public String right;

        @SerializedName("header")
        public FileHeader header;

        @SerializedName("replace")
        public StubMethodReplaces replaces;

        /**
         * Both enable checks treat null and the empty string alike as absent.
         */
        public boolean apiEnable() {
            return !TextUtils.isEmpty(api);
        }

        public boolean methodEnable() {
            return !TextUtils.isEmpty(method);
        }

        /**
         * Prints only filetype, filesize, duration and url; api, method, bounds, header and
         * replaces are left out.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(LINE);
            builder.append(BLANK_3).append("======ResultFile=======");
            builder.append(LINE);
            builder.append(BLANK_3).append("filetype: " + filetype);
            builder.append(LINE);
            builder.append(BLANK_3).append("filesize: " + filesize);
            builder.append(LINE);
            builder.append(BLANK_3).append("duration: " + duration);
            builder.append(LINE);
            builder.append(BLANK_3).append("url: " + url);
            builder.append(LINE);
            return builder.toString();
        }
    }

    /**
     * Uses the same typed-list pattern as StubMethodReplaces, here for file entries.
     */
    public static class ResultFiles extends ArrayList<ResultFile> {
    };

    /**
     * Result block of the detail: overall duration, api, method, replace rules and files.
     */
    public static class DataDetailResult implements Serializable {

        @SerializedName("duration")
        public double duration;

        @SerializedName("method")
        public String method;

        @SerializedName("api")
        public String api;

        @SerializedName("replace")
        public StubMethodReplaces replaces;

        @SerializedName("files")
        public ResultFiles files;

        public boolean apiEnable() {
            return !TextUtils.isEmpty(api);
        }

        public boolean methodEnable() {
            return !TextUtils.isEmpty(method);
        }

        /**
         * False both for a null list and for an empty one.
         */
        public boolean filesEnable() {
            return null != files && !files.isEmpty();
        }

        /**
         * Returns the list's bracketed text, or NULL when filesEnable is false; for example, an
         * empty files array in the JSON gives NULL rather than [].
         */
        public String files() {
            if (filesEnable()) {
                return files.toString();
            }
            return "NULL";
        }

        /**
         * Uses BLANK_2 and calls each list's toString, so the rules and files inside appear one
         * level deeper with BLANK_3.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(LINE);
            builder.append(BLANK_2).append("======DataDetailResult=======");
            builder.append(LINE);
            builder.append(BLANK_2).append("api: " + api);
            builder.append(LINE);
            builder.append(BLANK_2).append("method: " + method);
            builder.append(LINE);
            builder.append(BLANK_2).append("duration: " + duration);
            builder.append(LINE);
            builder.append(BLANK_2).append("[replace]: " + (null == replaces ? "NULL" : replaces.toString()));
            builder.append(LINE);
            builder.append(BLANK_2).append("[files]: " + (null == files ? "NULL" : files.toString()));
            builder.append(LINE);
            return builder.toString();
        }
    }

    /**
     * Display info block with title, duration, image and swf values.
     */
    public static class DataDetailInfo implements Serializable {

        @SerializedName("duration")
        public double duration;

        @SerializedName("title")
        public String title;

        @SerializedName("image")
        public String image;

        @SerializedName("swf")
        public String swf;

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(LINE);
            builder.append(BLANK_2).append("======DataDetailInfo=======");
            builder.append(LINE);
            builder.append(BLANK_2).append("title: " + title);
            builder.append(LINE);
            builder.append(BLANK_2).append("duration: " + duration);
            builder.append(LINE);
            builder.append(BLANK_2).append("image: " + image);
            builder.append(LINE);
            builder.append(BLANK_2).append("swf: " + swf);
            builder.append(LINE);
            return builder.toString();
        }
    }

    /**
     * Detail block with a status code, message, source names, vid, definition fields, cost and
     * url, plus the nested info and result.
     */
    public static class DataDetail implements Serializable {

        @SerializedName("code")
        public int code;

        @SerializedName("message")
        public String message;

        @SerializedName("source")
        public String source;

        @SerializedName("sourceName")
        public String sourceName;

        @SerializedName("vid")
        public String vid;

        @SerializedName("definition")
        public String definition;

        /**
         * The Java name differs from the JSON key definitionList only in letter case.
         */
        @SerializedName("definitionList")
        public String definitionlist;

        @SerializedName("cost")
        public double cost;

        @SerializedName("url")
        public String url;

        @SerializedName("result")
        public DataDetailResult result;

        @SerializedName("info")
        public DataDetailInfo info;

        /**
         * Success test against the literal 200; a missing code deserializes as 0 and so gives
         * false.
         */
        public boolean result() {
            return 200 == code;
        }

        public boolean detailInfoEnable() {
            return null != info;
        }

        public boolean resultEnable() {
            return null != result;
        }

        /**
         * Indented with BLANK; info and result are dumped beneath it, or shown as NULL when
         * absent.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(LINE);
            builder.append(BLANK).append("======DataDetail=======");
            builder.append(LINE);
            builder.append(BLANK).append("code: " + code);
            builder.append(LINE);
            builder.append(BLANK).append("message: " + message);
            builder.append(LINE);
            builder.append(BLANK).append("source: " + source);
            builder.append(LINE);
            builder.append(BLANK).append("sourceName: " + sourceName);
            builder.append(LINE);
            builder.append(BLANK).append("vid: " + vid);
            builder.append(LINE);
            builder.append(BLANK).append("definition: " + definition);
            builder.append(LINE);
            builder.append(BLANK).append("definitionlist: " + definitionlist);
            builder.append(LINE);
            builder.append(BLANK).append("cost: " + cost);
            builder.append(LINE);
            builder.append(BLANK).append("url: " + url);
            builder.append(LINE);
            builder.append(BLANK).append("{info}: " + (null == info ? "NULL" : info.toString()));
            builder.append(LINE);
            builder.append(BLANK).append("{result}: " + (null == result ? "NULL" : result.toString()));
            builder.append(LINE);
            return builder.toString();
        }
    }

    /**
     * Top-level payload: a type string that selects player or webview handling, the related post,
     * and the detail.
     */
    public static class Data implements Serializable {
        public static final int TYPE_CODE_EXCEPTION = 0x0;
        public static final int TYPE_CODE_PLAYER = 0x1;
        public static final int TYPE_CODE_WEBVIEW = 0x2;

        public static final String TYPE_PLAYER = "player";
        public static final String TYPE_WEBVIEW = "webview";

        public static final String METHOD_REPLACE = "replace";
        public static final String METHOD_SUBSTR = "substr";

        @SerializedName("type")
        public String type;

        @SerializedName("post")
        public Post post;

        @SerializedName("detail")
        public DataDetail detail;

        public boolean detailEnable() {
            return null != detail;
        }

        /**
         * Compares ignoring case, so Webview matches; a null type makes both type checks false.
         */
        public boolean isTypeWebview() {
            return TYPE_WEBVIEW.equalsIgnoreCase(type);
        }

        public boolean isTypeNativePlayer() {
            return TYPE_PLAYER.equalsIgnoreCase(type);
        }

        /**
         * The top level has no indent, and post is reduced to its id and title rather than dumped
         * in full.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(LINE);
            builder.append("======Data=======");
            builder.append(LINE);
            builder.append("type: " + type);
            builder.append(LINE);
            builder.append("{post}: " + (null == post ? "NULL" : post.id + " - " + post.title));
            builder.append(LINE);
            builder.append("{detail}: " + (null == detail ? "NULL" : detail.toString()));
            builder.append(LINE);
            return builder.toString();
        }
    }

    /**
     * Request header for a file; the hyphenated User-Agent JSON key maps to userAgent.
     */
    public static class FileHeader implements Serializable {
        private static final long serialVersionUID = 8915711145785402318L;

        @SerializedName("User-Agent")
        public String userAgent;

        /**
         * True only for a non-null, non-empty agent string.
         */
        public boolean userAgentEnable() {
            if (null != userAgent && userAgent.length() > 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Root of the tree; it stays null when the JSON has no data key.
     */
    @SerializedName("data")
    public Data data;

    /**
     * Shared by every nested toString: one newline per row, and indents of 4, 8 and 12 spaces for
     * the detail, result and rule or file levels.
     */
    private static final String LINE = "\n";
    private static final String BLANK = "    ";
    private static final String BLANK_2 = "        ";
    private static final String BLANK_3 = "            ";
}
