/*
 * Gson-mapped record of one ad network: display name, image URL, optional vendor ids, and the SDK
 * class names it uses.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto

import com.google.gson.annotations.SerializedName

data class NetworkDTO(
  @SerializedName("name")
  val name: String,
  @SerializedName("image_url")
  val imageUrl: String,
  @SerializedName("ac_vendor_id")
  val acVendorId: Int?,
  @SerializedName("tcf_vendor_id")
  val tcfVendorId: Int?,
  @SerializedName("sdks_classnames")
  val sdksClassnames: List<String>,
)
