/*
 * Client side of the IImagePicker binder, built on BinderProxy with that descriptor;
 * getPickerWrapper sends code 2, which ImagePickerStub answers by writing its delegate wrapped in
 * an ObjectWrapper.
 */
package app.cast2;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import app.protobuf.BinderProxy;

public final class ImagePickerProxy extends BinderProxy implements ImagePicker {
    public ImagePickerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.framework.media.IImagePicker");
    }

    @Override
    public final IObjectWrapper getPickerWrapper() throws RemoteException {
        return androidx.recyclerview.widget.f.m(transactAndRead(2, obtainParcel()));
    }
}
