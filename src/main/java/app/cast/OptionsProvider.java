/*
 * Supplies cast options and any additional session providers, each computed from a given context.
 */
package app.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;

import java.util.List;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);
    List<SessionProvider> getAdditionalSessionProviders(Context appContext);
}
