/*
 * Loads images from a local path or an http URL, scaling them down while decoding. It can then
 * turn them upright from EXIF data, mask rounded corners, or encode them as base64 JPEG.
 * getEndBitmap and loadUriImage both build on lessenUriImage, so its sampling rule applies to
 * every loaded image. All work runs on the calling thread, including network downloads.
 */
package com.fenlevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片工具：缩小、旋转、圆角、转 base64；路径可以是本地文件，也可以是 http 地址
 */
public class BitmapUtil {
    private static final int MAX_SIDE = 480;

    /**
     * 缩小后的图片，长边不超过 480 像素；读取失败时为 null
     */
    public static Bitmap lessenUriImage(Context context, String path) {
        try {
            byte[] bytes = null;
            // A remote image is downloaded once into memory because both decode passes below need
            // the data, and a network stream cannot be read twice.
            if (path.startsWith("http")) {
                InputStream in = new URL(path).openStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                bytes = out.toByteArray();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            decode(path, bytes, options);
            int side = Math.max(options.outWidth, options.outHeight);
            // Integer division: a 1920 by 1080 image gives side 1920 and inSampleSize 4, so it
            // decodes at 480 by 270.
            options.inSampleSize = side > MAX_SIDE ? side / MAX_SIDE : 1;
            options.inJustDecodeBounds = false;
            return decode(path, bytes, options);
        } catch (Exception e) {
            Log.e("BitmapUtil", "" + e);
            return null;
        }
    }

    private static Bitmap decode(String path, byte[] bytes, BitmapFactory.Options options) {
        return bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options)
                : BitmapFactory.decodeFile(path, options);
    }

    /**
     * 缩小后的图片，按照拍摄时的方向转正
     */
    public static Bitmap getEndBitmap(Context context, String path) {
        Bitmap bitmap = lessenUriImage(context, path);
        // EXIF is read only for local files, since ExifInterface here is given a file path.
        if (bitmap == null || path.startsWith("http")) {
            return bitmap;
        }
        int degree = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are handled. Any other orientation value leaves degree
            // at 0 and the bitmap unrotated.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (Exception e) {
            Log.e("BitmapUtil", "" + e);
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the rotated pixels. A 90 or 270 degree rotation swaps width and
        // height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // The rounded rectangle acts as a mask: SRC_IN then keeps bitmap pixels only where the
        // mask is opaque, leaving the corners transparent in the ARGB_8888 output.
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * JPEG 编码后的 base64，不换行；bitmap 为 null 时返回 null
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent areas such as rounded corners are not kept.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    public static void loadUriImage(Context context, String path, ImageView imageView) {
        imageView.setImageBitmap(lessenUriImage(context, path));
    }
}
