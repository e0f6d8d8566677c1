/*
 * Builds the display option sets used by image views and configures the Universal Image Loader
 * singleton. Each set comes from build and differs from the others only in its displayer: fade-in,
 * plain, rounded corners or circle. SetImageLoader must run before any image loads.
 */
package garrator.net.garrator.Network;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * ImageLoaderSettings
 *
 * Sets up Universal Image Loader once per process and holds the display options of each kind of image.
 */
public class ImageLoaderSettings {
    /**
     * This set is also the loader's default in SetImageLoader. A fade-in displayer's argument is
     * its duration in milliseconds.
     */
    public static DisplayImageOptions options = build(new FadeInBitmapDisplayer(300));
    public static DisplayImageOptions optionsSimple = build(new SimpleBitmapDisplayer());
    public static DisplayImageOptions optionsEval = build(new FadeInBitmapDisplayer(200));
    public static DisplayImageOptions optionsTopRank = build(new FadeInBitmapDisplayer(300));
    public static DisplayImageOptions optionsDetailMain = build(new FadeInBitmapDisplayer(300));
    /**
     * A RoundedBitmapDisplayer's argument is the corner radius in pixels, so DetailRelated draws
     * like Round5 and Pro draws like Round8.
     */
    public static DisplayImageOptions optionsDetailRelated = build(new RoundedBitmapDisplayer(5));
    public static DisplayImageOptions optionsPro = build(new RoundedBitmapDisplayer(8));
    public static DisplayImageOptions optionsRound5 = build(new RoundedBitmapDisplayer(5));
    public static DisplayImageOptions optionsRound8 = build(new RoundedBitmapDisplayer(8));
    public static DisplayImageOptions optionsSmallProfile = build(new CircleBitmapDisplayer());
    public static DisplayImageOptions optionsCarrouselProfile = build(new CircleBitmapDisplayer());
    public static DisplayImageOptions optionsAuthorBigProfile = build(new CircleBitmapDisplayer());

    public ImageLoaderSettings() {
    }

    public void SetImageLoader(Context context) {
        // The singleton can be initialised only once per process, so later calls return here and
        // the first configuration stays in force.
        if (ImageLoader.getInstance().isInited()) return;
        // Passing the application context keeps the loader from holding an activity. Three threads
        // load images, and the memory cache is capped at 4 × 1024 × 1024 = 4,194,304 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPoolSize(3)
                .memoryCacheSize(4 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(config);
    }

    private static DisplayImageOptions build(BitmapDisplayer displayer) {
        // Every set caches in memory and on disk and follows EXIF orientation. Each decodes as
        // RGB_565, which uses two bytes per pixel and has no alpha.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(displayer)
                .build();
    }
}
