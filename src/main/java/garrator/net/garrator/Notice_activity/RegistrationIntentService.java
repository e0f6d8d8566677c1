package garrator.net.garrator.Notice_activity;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import garrator.net.garrator.R;

/**
 * Started by main_activity.MainActivity: fetches this device's push token off the main thread and
 * announces it as REGISTRATION_COMPLETE with extra "token"; MainActivity's receiver stores it and
 * posts it to the server (GcmPostRequest).
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_sender_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE).putExtra("token", token));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
