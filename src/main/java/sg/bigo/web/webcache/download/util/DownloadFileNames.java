package sg.bigo.web.webcache.download.util;

import static sg.bigo.web.webcache.download.DownloadConstants.UNSET_ID;

/**
 * Ids for downloads, derived from the two strings that identify them.
 */
public final class DownloadFileNames {

    private DownloadFileNames() {
    }

    /**
     * Same inputs give the same id; never returns UNSET_ID.
     */
    public static int generateId(String first, String second) {
        int id = (String.valueOf(first) + "\u0000" + String.valueOf(second)).hashCode();
        return id == UNSET_ID ? 0 : id;
    }
}
