// A stand-in for GoogleCloudMessaging (play-services-gcm, not served): only the scope name of push tokens.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
