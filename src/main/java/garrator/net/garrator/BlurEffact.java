/*
 * Blurs by repeated sliding-window averaging. blur copies the pixels into an array and runs three
 * row-then-column passes between two arrays. It then writes the result into a new ARGB_8888
 * bitmap, and the input bitmap is only read.
 */
package garrator.net.garrator;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * BlurEffact
 *
 * Blurs a bitmap (three box-blur passes each way, close to a Gaussian blur of the given radius).
 */
public class BlurEffact {
    public BlurEffact() {
    }

    public static Bitmap blur(Context context, Bitmap image, int radius) {
        int w = image.getWidth(), h = image.getHeight();
        // radius is clamped to 1..25 and then split across the passes. For example, 9 gives r = 4
        // (window 9), 25 gives r = 9 (window 19), and 0 or less gives r = 1 (window 3).
        int r = Math.max(1, Math.min(radius, 25)) / 3 + 1;
        int[] px = new int[w * h], tmp = new int[w * h];
        image.getPixels(px, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(px, tmp, w, h, r, 1, w);   // rows
            // Rows write px into tmp and columns write back into px, so px holds the result after
            // every pass.
            boxBlur(tmp, px, h, w, r, w, 1);   // columns
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each line of len pixels (step apart; lines lineStep apart) over a window of 2r+1. */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, rd = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                // Indices past either end are clamped, so edge pixels repeat to fill the window.
                int c = in[base + Math.max(0, Math.min(len - 1, i)) * step];
                a += c >>> 24; rd += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            int n = 2 * r + 1;
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (a / n) << 24 | (rd / n) << 16 | (g / n) << 8 | (b / n);
                // Slides the window by one pixel: the pixel at i - r leaves and the pixel at i + r
                // + 1 enters, each clamped to the line.
                int cOut = in[base + Math.max(0, i - r) * step];
                int cIn = in[base + Math.min(len - 1, i + r + 1) * step];
                a += (cIn >>> 24) - (cOut >>> 24);
                rd += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                b += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }
}
