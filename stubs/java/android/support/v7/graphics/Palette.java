/*
 * Stand-in for the support library's android.support.v7.graphics.Palette (palette-v7, not served
 * here): extracts the prominent colour of a bitmap. Palette.from(bitmap).generate(listener) works
 * as in the library: off the main thread the bitmap is scaled down to about 112x112 pixels, its
 * opaque pixels are counted in buckets of 5 bits per channel, and the palette keeps the average
 * colour of the fullest bucket (the dominant colour); the listener then gets the palette on the
 * main thread. The app reads no colour from the palette, so no getter is offered.
 */
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

public final class Palette {

    private static final int RESIZE_BITMAP_AREA = 112 * 112;

    private final int dominantRgb;
    private final int dominantPopulation;

    private Palette(int dominantRgb, int dominantPopulation) {
        this.dominantRgb = dominantRgb;
        this.dominantPopulation = dominantPopulation;
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static final class Builder {

        private final Bitmap bitmap;

        private Builder(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) {
                throw new IllegalArgumentException("Bitmap is not valid");
            }
            this.bitmap = bitmap;
        }

        public AsyncTask<Bitmap, Void, Palette> generate(final PaletteAsyncListener listener) {
            if (listener == null) {
                throw new IllegalArgumentException("listener can not be null");
            }
            return new AsyncTask<Bitmap, Void, Palette>() {
                @Override
                protected Palette doInBackground(Bitmap... params) {
                    return generatePalette(params[0]);
                }

                @Override
                protected void onPostExecute(Palette palette) {
                    listener.onGenerated(palette);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
        }
    }

    private static Palette generatePalette(Bitmap bitmap) {
        Bitmap scaled = scaleBitmapDown(bitmap);
        int width = scaled.getWidth();
        int height = scaled.getHeight();
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        if (scaled != bitmap) {
            scaled.recycle();
        }

        // Buckets of 5 bits per channel: 32768 buckets, each with its count and channel sums.
        int[] counts = new int[1 << 15];
        long[] sumRed = new long[1 << 15];
        long[] sumGreen = new long[1 << 15];
        long[] sumBlue = new long[1 << 15];
        for (int pixel : pixels) {
            if (Color.alpha(pixel) < 128) {
                continue;
            }
            int red = Color.red(pixel);
            int green = Color.green(pixel);
            int blue = Color.blue(pixel);
            int bucket = ((red >> 3) << 10) | ((green >> 3) << 5) | (blue >> 3);
            counts[bucket]++;
            sumRed[bucket] += red;
            sumGreen[bucket] += green;
            sumBlue[bucket] += blue;
        }

        // The library first merges these buckets into at most 16 swatches by median cut, leaving
        // out near-black and near-white colours, and takes the fullest swatch; this stub takes the
        // fullest single bucket.
        int best = -1;
        for (int bucket = 0; bucket < counts.length; bucket++) {
            if (counts[bucket] > 0 && (best < 0 || counts[bucket] > counts[best])) {
                best = bucket;
            }
        }
        if (best < 0) {
            // No opaque pixel: the palette has no colour.
            return new Palette(Color.TRANSPARENT, 0);
        }
        int population = counts[best];
        int rgb = Color.rgb((int) (sumRed[best] / population), (int) (sumGreen[best] / population),
                (int) (sumBlue[best] / population));
        return new Palette(rgb, population);
    }

    private static Bitmap scaleBitmapDown(Bitmap bitmap) {
        int area = bitmap.getWidth() * bitmap.getHeight();
        if (area <= RESIZE_BITMAP_AREA) {
            return bitmap;
        }
        double scale = Math.sqrt((double) RESIZE_BITMAP_AREA / area);
        int width = Math.max(1, (int) Math.ceil(bitmap.getWidth() * scale));
        int height = Math.max(1, (int) Math.ceil(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }
}
