/*
 * Declares what a handler of auth-domain responses must supply: URL and intent URI building,
 * opening connections and URIs, reporting a Status, and an Android Context, with LOG as the shared
 * log tag.
 */
package firebase.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.Status;

import java.net.HttpURLConnection;
import java.net.URL;

public interface AuthDomainResponder {
	public static final String LOG = "FirebaseAuth:GetAuthDomainTaskResponseHandler";

	String buildAuthDomainUrl(String target);

	Uri.Builder buildIntentUri(Intent intent, String str, String str2);

	HttpURLConnection openConnection(URL url);

	void openUrl(Uri uri, String action);

	void reportStatus(String str, Status status);

	Context getContext();
}
