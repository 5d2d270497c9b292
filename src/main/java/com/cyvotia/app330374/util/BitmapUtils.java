/*
 * Scales bitmaps to a requested size, measured before display density is applied, and decodes
 * image files from disk. scaleBitmap reads display metrics from the settings module held by
 * SystemManager, so that module must be registered when it is called.
 */
package com.cyvotia.app330374.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app330374.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {

    /**
     * Scales an image proportionally.
     *
     * @param bm     - Image to be scaled
     * @param width  - Width of target image
     * @param height - Height of target image
     * @return the scaled image
     */
    public static final Bitmap scaleBitmap(Bitmap bm, int width, int height) {
        int iw = bm.getWidth();
        int ih = bm.getHeight();
        float density = 1.0f;
        // Without display metrics, density stays 1 and the bitmap's own size is used. With them,
        // the target size is multiplied by density and the source size is taken scaled to the
        // display.
        if(SystemManager.getInstance().getSettings().getDisplayMetrics() != null) {
            density = SystemManager.getInstance().getSettings().getDisplayMetrics().density;
            iw = bm.getScaledWidth(SystemManager.getInstance().getSettings().getDisplayMetrics());
            ih = bm.getScaledHeight(SystemManager.getInstance().getSettings().getDisplayMetrics());
        }
        int ww = (int) Math.ceil(width * density);
        int hh = (int) Math.ceil(height * density);
        // The longer side keeps the scaled target and the other side is cut by the aspect ratio.
        // For example, with a 200x100 source, a 50x50 request and density 2, ww and hh start at
        // 100 and the ratio is 2, so hh becomes 50 and the result is 100x50; a square source keeps
        // the target size.
        float ratio = (float) iw / ih;
        if (iw > ih) {
            hh = (int) (hh / ratio);
        } else if (ih > iw) {
            ww = (int) (ww * ratio);
        }
        return Bitmap.createScaledBitmap(bm, ww, hh, true);
    }

    public static final Bitmap decodeFile(File file) throws IOException {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            // A missing file returns null rather than throwing, and decodeStream also returns null
            // for data it cannot decode; the finally closes the stream even when decoding throws.
            if (file.exists()) {
                is = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(is);
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return bitmap;
    }

}
