/*
 * Rebuilds a zzwe from a safe-parcel. It reads field headers up to the end offset given by the
 * object header, then checks that the parcel stopped exactly there.
 */
package firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzwe;

public final class UserInfoCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		String string = null; String string2 = null; Long l = null; String string3 = null; Long l2 = null;
		while (parcel.dataPosition() < end) {
			int header = parcel.readInt();
			// Field ids 2 to 6 map to the five constructor arguments in order; id 1 and any other
			// id are skipped.
			switch ((char)header) {
				case 2:
					string = SafeParcelReader.createString(parcel, header);
					break;
				case 3:
					string2 = SafeParcelReader.createString(parcel, header);
					break;
				case 4:
					l = SafeParcelReader.readLongObject(parcel, header);
					break;
				case 5:
					string3 = SafeParcelReader.createString(parcel, header);
					break;
				case 6:
					l2 = SafeParcelReader.readLongObject(parcel, header);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
			}
		}
		SafeParcelReader.ensureAtEnd(parcel, end);
		// Missing fields stay null, so a parcel carrying only ids 2 and 4 gives zzwe(string, null,
		// l, null, null).
		return new zzwe(string, string2, l, string3, l2);
	}

	@Override
	public final Object[] newArray(int i) {
		return new zzwe[i];
	}
}
