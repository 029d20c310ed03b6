/*
 * Maps a keyword-suggestion response and turns its list of plain strings into SearchKeyWord
 * objects through buildResult.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class SearchKeywordsResult extends EntityBase {
    private static final long serialVersionUID = -2601604792641293092L;

    @SerializedName(value = "data")
    public KeywordsData data;

    public SearchKeywordsResult() {

    }

    public static final class KeywordsData {
        @SerializedName(value = "result")
        public SearchKeyWordTexts keywordTexts;
    }

    /**
     * Always returns a new, non-null list. It is empty when data or its list is missing or empty;
     * otherwise it holds one SearchKeyWord per string in the same order. For example,
     * ["cat","dog"] gives two entries with keyword cat, then dog. htmlKeyword is left null for
     * callers to fill.
     */
    public SearchKeyWords buildResult() {
        SearchKeyWords searchKeyWords = new SearchKeyWords();
        if (this.data != null && this.data.keywordTexts != null && !this.data.keywordTexts.isEmpty()) {
            for (String searchKeywordText : this.data.keywordTexts) {
                SearchKeyWord searchKeyWord = new SearchKeyWord();
                searchKeyWord.keyword = searchKeywordText;
                searchKeyWords.add(searchKeyWord);
            }
        }
        return searchKeyWords;
    }
}
