package app.cast2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class NotificationOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.v(parcel);
        ArrayList<String> stringList = null;
        IBinder binder = null;
        long longValue = 0;
        int[] intArray = null;
        String str = null;
        int value6 = 0;
        int value7 = 0;
        int value8 = 0;
        int value9 = 0;
        int value10 = 0;
        int value11 = 0;
        int value12 = 0;
        int value13 = 0;
        int value14 = 0;
        int value15 = 0;
        int value16 = 0;
        int value17 = 0;
        int value18 = 0;
        int value19 = 0;
        int value20 = 0;
        int value21 = 0;
        int value22 = 0;
        int value23 = 0;
        int value24 = 0;
        int value25 = 0;
        int value26 = 0;
        int value27 = 0;
        int value28 = 0;
        int value29 = 0;
        int value30 = 0;
        int value31 = 0;
        int value32 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0002':
                    stringList = SafeParcelReader.h(parcel, readInt);
                    break;
                case '\u0003':
                    intArray = SafeParcelReader.c(parcel, readInt);
                    break;
                case '\u0004':
                    longValue = SafeParcelReader.r(parcel, readInt);
                    break;
                case '\u0005':
                    str = SafeParcelReader.f(parcel, readInt);
                    break;
                case '\u0006':
                    value6 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u0007':
                    value7 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\b':
                    value8 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\t':
                    value9 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\n':
                    value10 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u000b':
                    value11 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\f':
                    value12 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\r':
                    value13 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u000e':
                    value14 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u000f':
                    value15 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u0010':
                    value16 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u0011':
                    value17 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u0012':
                    value18 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u0013':
                    value19 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u0014':
                    value20 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u0015':
                    value21 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u0016':
                    value22 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u0017':
                    value23 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u0018':
                    value24 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u0019':
                    value25 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u001a':
                    value26 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u001b':
                    value27 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u001c':
                    value28 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u001d':
                    value29 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u001e':
                    value30 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '\u001f':
                    value31 = SafeParcelReader.q(parcel, readInt);
                    break;
                case ' ':
                    value32 = SafeParcelReader.q(parcel, readInt);
                    break;
                case '!':
                    binder = SafeParcelReader.p(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.u(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.k(parcel, end);
        return new NotificationOptions(stringList, intArray, longValue, str, value6, value7, value8, value9, value10, value11, value12, value13, value14, value15, value16, value17, value18, value19, value20, value21, value22, value23, value24, value25, value26, value27, value28, value29, value30, value31, value32, binder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new NotificationOptions[size];
    }
}
