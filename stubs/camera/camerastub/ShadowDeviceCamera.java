// Stand-in for the camera device (a Robolectric shadow of android.hardware.Camera, on the test
// class path, registered in robolectric.properties). See README.md.
package camerastub;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Delivers takePicture's callbacks as a device does: later, on the looper of the main thread
 * that opened the camera, with JPEG bytes. As on a device, a picture needs a running preview and
 * stops it, so a second takePicture before startPreview throws. What is before the lens is the
 * image file named by the system property camera.frame, else a plain one-colour 1920x1080 frame.
 */
@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected synchronized void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
        if (!isPreviewing()) {
            throw new RuntimeException("takePicture failed");
        }
        stopPreview();
        final byte[] frame = frame();
        // Always the main looper here, whereas a real Camera posts to the looper of the thread
        // that opened it, falling back to the main one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shutter != null) {
                    shutter.onShutter();
                }
                if (raw != null) {
                    raw.onPictureTaken(null, camera);
                }
                if (jpeg != null) {
                    jpeg.onPictureTaken(frame, camera);
                }
            }
        });
    }

    private static byte[] frame() {
        String path = System.getProperty("camera.frame");
        try {
            if (path != null && !path.isEmpty()) {
                return Files.readAllBytes(Paths.get(path));
            }
        } catch (IOException e) {
            throw new IllegalStateException("camera.frame cannot be read: " + path, e);
        }
        Bitmap plain = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        plain.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
