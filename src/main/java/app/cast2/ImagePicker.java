/*
 * Binder interface from which a remote caller obtains the image picker as an IObjectWrapper.
 */
package app.cast2;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface ImagePicker extends IInterface {
    IObjectWrapper getPickerWrapper() throws RemoteException;
}
