package app.cast2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CastMediaOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.v(parcel);
        String secondString = null;
        IBinder binder = null;
        String firstString = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        NotificationOptions notificationOptions = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0002':
                    firstString = SafeParcelReader.f(parcel, readInt);
                    break;
                case '\u0003':
                    secondString = SafeParcelReader.f(parcel, readInt);
                    break;
                case '\u0004':
                    binder = SafeParcelReader.p(parcel, readInt);
                    break;
                case '\u0005':
                    notificationOptions = SafeParcelReader.e(parcel, readInt, NotificationOptions.CREATOR);
                    break;
                case '\u0006':
                    firstFlag = SafeParcelReader.l(parcel, readInt);
                    break;
                case '\u0007':
                    secondFlag = SafeParcelReader.l(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.u(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.k(parcel, end);
        return new CastMediaOptions(firstString, secondString, binder, notificationOptions, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CastMediaOptions[size];
    }
}
