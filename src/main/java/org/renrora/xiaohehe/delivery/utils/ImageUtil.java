package org.renrora.xiaohehe.delivery.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image addresses on the image host and the shrinking of photos before upload.
 */
public class ImageUtil {

    /**
     * The image host is a setting: system property "delivery.image" (scheme and authority).
     */
    private static final String IMAGE_HOST = "https://images.example";

    /**
     * Longest side of an uploaded photo, in pixels.
     */
    private static final int UPLOAD_MAX_SIZE = 1280;
    private static final int UPLOAD_QUALITY = 80;

    public static String imageHost() {
        return System.getProperty("delivery.image", IMAGE_HOST);
    }

    /**
     * Address of an uploaded image, given by its key, scaled down to fit a size x size box.
     */
    public static String getUrl(String key, int size) {
        return getHttpsUrl(imageHost() + "/" + key, size);
    }

    /**
     * An absolute image address, scaled down to fit a size x size box.
     */
    public static String getHttpsUrl(String url, int size) {
        return url + "?imageView2/2/w/" + size + "/h/" + size;
    }

    /**
     * Reads the photo at path, scaled so its longest side is at most UPLOAD_MAX_SIZE, and returns
     * it as JPEG bytes.
     */
    public static byte[] getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);

        // Subsampling while decoding keeps a large photo from being loaded whole; the exact size
        // is reached by scaling afterwards.
        int longest = Math.max(options.outWidth, options.outHeight);
        int inSampleSize = 1;
        while (longest / (inSampleSize * 2) >= UPLOAD_MAX_SIZE) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decodeFile(path, options);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (Math.max(width, height) > UPLOAD_MAX_SIZE) {
            float scale = (float) UPLOAD_MAX_SIZE / Math.max(width, height);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale),
                    Math.round(height * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * Decodes the file through a stream closed here, like BitmapFactory.decodeFile; null when the
     * file cannot be read.
     */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
