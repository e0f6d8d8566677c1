/*
 * Binder stub that exposes a NotificationActionSource under the INotificationActionsProvider
 * interface name. dispatchTransact answers four transaction codes by writing into the reply
 * parcel. The two interface methods call the same source methods that codes 3 and 4 use.
 */
package app.cast2;

import android.os.Parcel;

import com.google.android.gms.cast.framework.media.NotificationAction;

import java.util.List;

import app.notification.NotificationActionSource;
import app.protobuf.BinderBase;
import app.protobuf.ParcelHelper;
import app.wrapper.ObjectBinder;

public final class NotificationActionsProviderStub extends BinderBase implements NotificationActionsProvider {
    public final NotificationActionSource provider;

    public NotificationActionsProviderStub(NotificationActionSource provider) {
        super("com.google.android.gms.cast.framework.media.INotificationActionsProvider");
        this.provider = provider;
    }

    @Override // app.protobuf.BinderBase
    public final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
        // Each handled code writes writeNoException before its payload; unknown codes return false
        // and leave the reply untouched.
        switch (code) {
            case 1:
                parcelVersion:
                reply.writeNoException();
                // Code 1 answers with the fixed integer 12451000 and reads nothing from data.
                reply.writeInt(12451000);
                return true;
            case 2:
                NotificationActionSource source = this.provider;
                // Code 2 returns the source itself wrapped in an ObjectBinder, so the caller
                // receives a binder rather than data.
                ObjectBinder<NotificationActionSource> wrapper = new ObjectBinder<>(source);
                reply.writeNoException();
                ParcelHelper.writeStrongBinder(reply, wrapper);
                return true;
            case 3:
                List actions = this.provider.getNotificationActions();
                reply.writeNoException();
                // Codes 3 and 4 query the source anew on each transaction.
                reply.writeTypedList(actions);
                return true;
            case 4:
                int[] indices = this.provider.getCompactViewIndices();
                reply.writeNoException();
                reply.writeIntArray(indices);
                return true;
            default:
                return false;
        }
    }

    @Override // app.cast2.NotificationActionsProvider
    public final List<NotificationAction> getNotificationActions() {
        return this.provider.getNotificationActions();
    }

    @Override // app.cast2.NotificationActionsProvider
    public final int[] getCompactViewActionIndices() {
        return this.provider.getCompactViewIndices();
    }
}
