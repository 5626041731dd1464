// Stand-in for org.prebid.mobile.rendering.bidding.data.bid.BidResponse (Prebid Mobile is not served): parses an OpenRTB bid response
// (seatbid[0].bid[0].adm); a response without an adm is a parse error.
package org.prebid.mobile.rendering.bidding.data.bid;

import org.json.JSONException;
import org.json.JSONObject;
import org.prebid.mobile.configuration.AdUnitConfiguration;

public class BidResponse {
    private String adm;
    private String parseError;

    public BidResponse(String json, AdUnitConfiguration configuration) {
        try {
            adm = new JSONObject(json).getJSONArray("seatbid").getJSONObject(0)
                    .getJSONArray("bid").getJSONObject(0).optString("adm");
            if (adm.isEmpty()) parseError = "Invalid ad response: no adm";
        } catch (JSONException e) {
            parseError = "Invalid ad response: " + e.getMessage();
        }
    }

    public boolean hasParseError() {
        return parseError != null;
    }

    public String getParseError() {
        return parseError;
    }
}
