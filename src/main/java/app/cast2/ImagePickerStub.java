/*
 * Server side of IImagePicker: dispatchTransact decodes each incoming call by its code and answers
 * from the delegate, which it reaches by casting itself to ImagePickerStubImpl. Codes 1 and 4 read
 * media metadata plus an int or ImageHints and return the delegate's WebImage, code 2 returns the
 * delegate wrapped, and code 3 returns a fixed int without reading input.
 */
package app.cast2;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.common.images.WebImage;

import app.dynamic.ObjectWrapper;
import app.protobuf.BinderBase;
import app.protobuf.ParcelHelper;

public abstract class ImagePickerStub extends BinderBase implements ImagePicker {
    public ImagePickerStub() {
        super("com.google.android.gms.cast.framework.media.IImagePicker");
    }

    @Override
    public final boolean dispatchTransact(int what, Parcel from, Parcel to, int flags) throws RemoteException {
        if (what == 1) {
            MediaMetadata metadata = ParcelHelper.readParcelable(from, MediaMetadata.CREATOR);
            int type = from.readInt();
            WebImage image = ((ImagePickerStubImpl) ImagePickerStub.this).delegate.getImage(metadata, type);
            // writeNoException goes before the result so the caller reads a success marker first
            // and then the parcelable.
            to.writeNoException();
            ParcelHelper.writeParcelable(to, image);
            return true;
        } else if (what == 2) {
            ImagePickerDelegate delegate = ((ImagePickerStubImpl) ImagePickerStub.this).delegate;
            ObjectWrapper<ImagePickerDelegate> pickerWrapper = new ObjectWrapper<>(delegate);
            to.writeNoException();
            ParcelHelper.writeWrapper(to, pickerWrapper);
            return true;
        } else if (what == 3) {
            to.writeNoException();
            to.writeInt(12451000);
            return true;
        } else if (what != 4) {
            // Codes other than 1 to 4 return false without writing anything to the reply parcel.
            return false;
        } else {
            // Reads must follow the order the caller wrote them: metadata first, then the hints.
            MediaMetadata metadata2 = ParcelHelper.readParcelable(from, MediaMetadata.CREATOR);
            ImageHints hints = ParcelHelper.readParcelable(from, ImageHints.CREATOR);
            WebImage imageWithHints = ((ImagePickerStubImpl) ImagePickerStub.this).delegate.getImageWithHints(metadata2, hints);
            to.writeNoException();
            ParcelHelper.writeParcelable(to, imageWithHints);
            return true;
        }
    }
}
