/*
 * Rebuilds a zzoi from a safe-parcel. The object header gives the end offset, each field header is
 * read and dispatched on its id until that offset, and the parcel must end exactly there before
 * the object is built.
 */
package firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzoi;
import com.google.firebase.auth.ActionCodeSettings;

public final class ActionCodeSettingsCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		String string = null; ActionCodeSettings actionCodeSettings = null;
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			// The low 16 bits of the header carry the field id, so id 1 fills the string, id 2
			// fills the settings, and any other id is skipped without failing the read.
			char c = (char)header;
			if (c != 1) {
				if (c != 2) {
					SafeParcelReader.skipUnknownField(parcel, header);
				} else {
					actionCodeSettings = SafeParcelReader.createParcelable(parcel, header, ActionCodeSettings.CREATOR);
				}
			} else {
				string = SafeParcelReader.createString(parcel, header);
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, end);
		// Fields missing from the parcel stay null.
		return new zzoi(string, actionCodeSettings);
	}

	@Override
	public final Object[] newArray(int i) {
		return new zzoi[i];
	}
}
