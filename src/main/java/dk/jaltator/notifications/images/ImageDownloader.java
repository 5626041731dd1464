/*
 * Fetches an image into a Bitmap through Glide on a newly started thread and reports the result
 * through ImageDownloadCallback. downloadImage returns at once, and onSuccess or onFailure later
 * runs on that worker thread, not on the caller's thread. A callback that touches UI must
 * therefore post back to the main thread itself.
 */
package dk.jaltator.notifications.images;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dk.jaltator.notifications.logging.Logger;

import java.util.concurrent.ExecutionException;

public class ImageDownloader {

    public void downloadImage(Context context, String imageUrl, ImageDownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debug("Downloading image from URL: " + imageUrl);
                    // Integer.MIN_VALUE is Glide's original-size marker, so the bitmap is not
                    // scaled, and get() blocks this worker thread until Glide finishes or fails.
                    Bitmap bitmap = ((RequestBuilder<Bitmap>) Glide.with(context)
                            .asBitmap()
                            .load(imageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();

                    if (bitmap != null) {
                        Logger.debug("Image downloaded successfully");
                        callback.onSuccess(bitmap);
                    } else {
                        Logger.error("Failed to download image: Bitmap is null", null);
                        callback.onFailure(new Exception("Failed to download image"));
                    }
                } catch (ExecutionException | InterruptedException e) {
                    Logger.error("Failed to download image", e);
                    callback.onFailure(e);
                } catch (Exception e) {
                    // This also catches an Exception thrown by onSuccess above, so in that case
                    // onFailure runs after onSuccess.
                    Logger.error("Unexpected error", e);
                    callback.onFailure(e);
                }
            }
        }).start();
    }


    public interface ImageDownloadCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure(Exception e);
    }
}
