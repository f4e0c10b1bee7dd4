/* Stand-in for the Tencent place search SDK (a search service, not served by any registry): suggestion results. */
package com.tencent.lbssearch.object.result;

import java.util.List;

public class SuggestionResultObject {
    public List<SuggestionData> data;

    public static class SuggestionData {
        public String title;
        public String address;
        public String province;
        public String city;
        public String district;
        public int type;
        public Location object;
    }

    public static class Location {
        public double lat;
        public double lng;
    }
}
