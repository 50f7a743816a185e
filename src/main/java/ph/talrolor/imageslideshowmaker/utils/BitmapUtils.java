package ph.talrolor.imageslideshowmaker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import ph.talrolor.imageslideshowmaker.ExApplication;

public class BitmapUtils {

    /** Decodes the photo, halved while both sides stay at least the frame width. */
    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= ExApplication.screenWidth) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Scales the bitmap to fill width x height and crops what overflows, centred. */
    public static Bitmap scaleBitmap(Bitmap source, int height, int width) {
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        return draw(source, null, scale, height, width);
    }

    /**
     * The square frame: the filled crop behind and the whole photo, fitted inside, on top.
     */
    public static Bitmap blendBitmaps(Bitmap photo, Bitmap background, int height, int width) {
        float scale = Math.min((float) width / photo.getWidth(), (float) height / photo.getHeight());
        return draw(photo, background, scale, height, width);
    }

    private static Bitmap draw(Bitmap source, Bitmap background, float scale, int height, int width) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, null);
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
