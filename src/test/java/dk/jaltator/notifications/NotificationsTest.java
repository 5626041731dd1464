/*
 * Serves a 3 by 2 PNG drawn with ImageIO from an HttpServer on loopback, has ImageDownloader fetch
 * it, and checks the decoded bitmap's size; it then checks HtmlUtils.fromHtml on tags and an
 * entity. The download callback completes a CompletableFuture that Await.until polls while idling
 * the main looper, so a callback posted to the main thread still runs.
 */
package dk.jaltator.notifications;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import dk.jaltator.Await;
import dk.jaltator.notifications.images.ImageDownloader;
import dk.jaltator.notifications.utils.HtmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void downloadsTheNotificationImageAndReadsItsHtmlText() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        // Stand-in for the server the notification's image comes from, on loopback.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/banner.png", exchange -> {
            // Sends a fixed length equal to the PNG's byte count, so the body ends after this one
            // write.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        try {
            CompletableFuture<Bitmap> image = new CompletableFuture<>();
            // The port is the one the system picked for the bind to port 0.
            new ImageDownloader().downloadImage(RuntimeEnvironment.getApplication(),
                    "http://127.0.0.1:" + images.getAddress().getPort() + "/banner.png",
                    new ImageDownloader.ImageDownloadCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            image.complete(bitmap);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // Failure completes the future too, so the wait ends and image.get()
                            // rethrows the error, failing the test.
                            image.completeExceptionally(e);
                        }
                    });
            Await.until(image::isDone);
            assertEquals(3, image.get().getWidth());
            assertEquals(2, image.get().getHeight());
        } finally {
            // Stopped in finally so the server goes away even when an assertion fails.
            images.stop(0);
        }

        assertEquals("Win 50 coins & more!", HtmlUtils.fromHtml("<b>Win</b> 50 coins &amp; more!"));
    }
}
