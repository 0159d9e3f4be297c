package com.norlatra.dudianer.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Helpers that downscale, rotate and re-encode local image files. All methods are static and
 * stateless.
 */
public class ImageUtils {

    /**
     * Compress image and get byte[] image
     *
     * @param filePath  image local path
     * @param maxWidth  max width limit
     * @param quality   quality for compress
     * @return return image in byte[], or null when decoding failed
     */
    public static byte[] compressImageFile(String filePath, long maxWidth, int quality) {
        // Prepare initial size param
        int scale = 1;

        // Compress image as max width limit
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only reads the size into outWidth and outHeight. No pixels are allocated.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);

        int height = options.outHeight;
        int width = options.outWidth;

        // Example: width 4000 and maxWidth 1080 give scale 1, then 2 (2000), then 4 (1000), so
        // inSampleSize is 4.
        while ((width / scale) > maxWidth) {
            scale *= 2;
        }

        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        // Fix image rotation from the EXIF orientation
        int rotation = getExifRotation(filePath);
        // Rotation runs on the already downsampled bitmap. rotateBitmap returns null for a null
        // input, so a failed decode still reaches the null check below.
        if (rotation != 0) {
            bitmap = rotateBitmap(bitmap, rotation);
        }

        byte[] imageBytes = null;
        if (bitmap == null) {
            return null;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // A quality below 100 is applied as JPEG; 100 stays lossless PNG, which ignores quality.
            bitmap.compress(quality < 100 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, quality, baos);
            bitmap.recycle();
            imageBytes = baos.toByteArray();
        }

        return imageBytes;
    }

    /**
     * Returns only 0, 90, 180 or 270. Any other orientation value, including the mirrored ones,
     * gives 0, and so does an unreadable file.
     */
    public static int getExifRotation(String filePath) {
        int rotateAngle = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateAngle = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotateAngle;
    }

    /**
     * Returns null when bitmap is null. Filtering is on, which smooths the rotated pixels.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotateAngle) {

        Bitmap resultBitmap = null;
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateAngle);
            resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        return resultBitmap;
    }


}
