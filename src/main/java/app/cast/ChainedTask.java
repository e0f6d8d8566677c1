/*
 * Defers an ad load until a chain step runs. The constructor captures holder, request, options and
 * callback. apply ignores its trigger and calls the holder's loader with the other three,
 * returning whatever the loader produces.
 */
package app.cast;

import com.google.android.gms.internal.ads.zzelj;
import com.google.android.gms.internal.ads.zzfek;

import adsinternal.AdCallback;
import adsinternal.AdConfiguration;
import adsinternal.AdLoaderHolder;
import adsinternal.AdRequestParams;
import adsinternal.ChainFunction;

public class ChainedTask implements ChainFunction {
    public final Object callback;
    public final Object holder;
    public final Object request;
    public final Object options;

    @Override
    public Object apply(Object trigger) throws zzelj, zzfek {
        AdLoaderHolder holder = (AdLoaderHolder) this.holder;
        AdRequestParams request = (AdRequestParams) this.request;
        AdConfiguration options = (AdConfiguration) this.options;
        AdCallback callback = (AdCallback) this.callback;
        // The trigger is only cast; a non-null value that is not Void throws ClassCastException.
        Void arg = (Void) trigger;
        return holder.loader.load(request, options, callback);
    }

    public ChainedTask(AdLoaderHolder holder, AdRequestParams request, AdConfiguration options, AdCallback callback) {
        this.holder = holder;
        this.request = request;
        this.options = options;
        this.callback = callback;
    }
}
