/*
 * Helpers for JSON parsing: building a logged parse error and copying a JSONArray into a list of
 * strings.
 */
package firebase.auth;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonParseUtil {

	/**
	 * Logs under typeStr as the tag and returns the exception instead of throwing it, so callers
	 * must throw the result themselves.
	 */
	public static IllegalArgumentException parseError(Exception e, String typeStr, String inputStr) {
		String message = e.getMessage();
		Log.e(typeStr, new StringBuilder("Failed to parse ").append(typeStr).append(" for string [").append(inputStr).append("] with exception: ").append(message).toString());
		return new IllegalArgumentException("Failed to parse " + typeStr + " for string [" + inputStr + "]" , e);
	}

	public static List toStringList(JSONArray jsonArray) throws JSONException {
		ArrayList arrayList = new ArrayList();
		// A null or empty array yields a new empty list, never null.
		if (jsonArray != null && jsonArray.length() != 0) {
			for (int i = 0; i < jsonArray.length(); i = i + 1) {
				arrayList.add(jsonArray.getString(i));
			}
			return arrayList;
		}
		return arrayList;
	}
}
