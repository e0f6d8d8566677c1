/*
 * Concrete stub that holds the delegate ImagePickerStub's dispatch reads, and returns it wrapped
 * in an ObjectWrapper from getPickerWrapper.
 */
package app.cast2;

import app.dynamic.IObjectWrapper;
import app.dynamic.ObjectWrapper;

public final class ImagePickerStubImpl extends ImagePickerStub {
    public final ImagePickerDelegate delegate;

    public ImagePickerStubImpl(ImagePickerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final IObjectWrapper getPickerWrapper() {
        return new ObjectWrapper<>(delegate);
    }
}
