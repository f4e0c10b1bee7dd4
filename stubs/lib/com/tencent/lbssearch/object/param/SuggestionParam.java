/* Stand-in for the Tencent place search SDK (a search service, not served by any registry): what to search for. */
package com.tencent.lbssearch.object.param;

public class SuggestionParam {
    private String mKeyword;
    private String mRegion;

    public SuggestionParam keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public SuggestionParam region(String region) {
        mRegion = region;
        return this;
    }

    public String getKeyword() {
        return mKeyword;
    }
}
