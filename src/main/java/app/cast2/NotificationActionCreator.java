/*
 * Rebuilds a NotificationAction from a parcel. It reads field headers until the end position from
 * v and fills two strings and one int by field id. It then calls k with that end before
 * constructing the action.
 */
package app.cast2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.framework.media.NotificationAction;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class NotificationActionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.v(parcel);
        String firstString = null;
        String secondString = null;
        int intValue = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            char c = (char) readInt;
            // The char cast keeps the header's low 16 bits as the field id. Ids 2 and 4 are the
            // strings, 3 is the int, and any other id goes to u. Absent fields stay null or 0.
            if (c == 2) {
                firstString = SafeParcelReader.f(parcel, readInt);
            } else if (c == 3) {
                intValue = SafeParcelReader.q(parcel, readInt);
            } else if (c != 4) {
                SafeParcelReader.u(parcel, readInt);
            } else {
                secondString = SafeParcelReader.f(parcel, readInt);
            }
        }
        SafeParcelReader.k(parcel, end);
        return new NotificationAction(firstString, intValue, secondString);
    }

    @Override
    public final Object[] newArray(int size) {
        return new NotificationAction[size];
    }
}
