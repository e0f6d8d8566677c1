package firebase.auth;

import android.util.Log;

import com.google.android.gms.internal.firebase_auth_api.zzrm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonParseUtil {

	public static zzrm parseError(Exception e, String typeStr, String inputStr) {
		String message = e.getMessage();
		Log.e(typeStr, co.vellezo.offerwall.data.source.local.a_2.f("Failed to parse ", typeStr, " for string [", inputStr, "] with exception: ").append(message).toString());
		return new zzrm("Failed to parse " + typeStr + " for string [" + inputStr + "]" , e);
	}

	public static List toStringList(JSONArray jsonArray) throws JSONException {
		ArrayList arrayList = new ArrayList();
		if (jsonArray != null && jsonArray.length() != 0) {
			for (int i = 0; i < jsonArray.length(); i = i + 1) {
				arrayList.add(jsonArray.getString(i));
			}
			return arrayList;
		}
		return arrayList;
	}
}
