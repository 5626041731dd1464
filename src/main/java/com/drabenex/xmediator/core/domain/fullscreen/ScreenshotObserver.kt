/*
 * Receives MediaStore change notifications for ScreenshotDetector and passes likely screenshots on
 * to it.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.reportCategory
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class ScreenshotObserver(private val detector: ScreenshotDetector, handler: Handler) :
    ContentObserver(handler) {

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)

        XMediatorLogger.info(Category.reportCategory) {
            "ContentResolver: onChange: $uri selfChange: $selfChange"
        }

        uri?.let {
            val path = it.path.toString()
            val lastSegment = it.lastPathSegment

            if (!detector.appInBackground &&
                (lastSegment?.contains("screenshot", ignoreCase = true) == true ||
                        path.contains("screenshot", ignoreCase = true) ||
                        path.contains("/external/images/media/", ignoreCase = true))
            ) {
                detector.reportScreenshot()
            }
        }
    }
}
