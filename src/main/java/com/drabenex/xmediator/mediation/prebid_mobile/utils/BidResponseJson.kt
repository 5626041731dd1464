package com.drabenex.xmediator.mediation.prebid_mobile.utils

import org.json.JSONArray
import org.json.JSONObject

/** An OpenRTB bid response with a single bid carrying the given ad markup and size. */
internal class BidResponseJson(private val adm: String, private val width: Int, private val height: Int) {

    val json: String
        get() = JSONObject()
            .put(
                "seatbid", JSONArray().put(
                    JSONObject().put(
                        "bid", JSONArray().put(
                            JSONObject()
                                .put("adm", adm)
                                .put("w", width)
                                .put("h", height)
                        )
                    )
                )
            )
            .toString()
}
