/*
 * Derives a device identifier from ANDROID_ID by hashing it with MD5 and returning the digest as
 * uppercase hex. A missing or empty ANDROID_ID, or an unavailable MD5 algorithm, yields an empty
 * string instead.
 */
package com.drabenex.xmediator.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class DeviceInformation(val context: Context) {
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // TextUtils.isEmpty is true for both null and "", so a null id never reaches toByteArray.
        return if (TextUtils.isEmpty(androidId)) {
            ""
        } else {
            try {
                val md5 = MessageDigest.getInstance("MD5")
                md5.update(androidId.toByteArray())
                val messageDigest = md5.digest()
                val hexString = StringBuilder()
                for (aMessageDigest in messageDigest) {
                    // Masking with 0xFF keeps a negative byte such as -1 as 255, giving "ff"
                    // instead of a sign-extended "ffffffff".
                    var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                    // Pads one-digit values, so 0x0a becomes "0a"; each of the 16 bytes adds two
                    // characters, giving 32.
                    while (h.length < 2) h = "0$h"
                    hexString.append(h)
                }
                hexString.toString()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                ""
            }
        }.uppercase()
    }
}
