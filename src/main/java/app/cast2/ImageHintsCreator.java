/*
 * Rebuilds ImageHints from a Parcel. createFromParcel reads field headers until the parcel
 * position reaches the bound returned by SafeParcelReader.v. Fields 2, 3 and 4 become the first,
 * second and third constructor ints, and any other field goes to u; fields missing from the parcel
 * stay 0.
 */
package app.cast2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ImageHintsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.v(parcel);
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits of the header, kept by the char cast, choose the field.
            char fieldId = (char) header;
            if (fieldId == 2) {
                i = SafeParcelReader.q(parcel, header);
            } else if (fieldId == 3) {
                i2 = SafeParcelReader.q(parcel, header);
            } else if (fieldId != 4) {
                SafeParcelReader.u(parcel, header);
            } else {
                i3 = SafeParcelReader.q(parcel, header);
            }
        }
        SafeParcelReader.k(parcel, end);
        return new ImageHints(i, i2, i3);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ImageHints[i];
    }
}
