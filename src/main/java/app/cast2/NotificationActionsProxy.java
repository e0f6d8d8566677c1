/*
 * Client side of the INotificationActionsProvider binder: each getter sends code 3 or 4, reads one
 * value from the reply, recycles it and returns the value.
 */
package app.cast2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.cast.framework.media.NotificationAction;

import java.util.ArrayList;
import java.util.List;

import app.protobuf.BinderProxy;

public final class NotificationActionsProxy extends BinderProxy implements NotificationActionsProvider {
    public NotificationActionsProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.cast.framework.media.INotificationActionsProvider");
    }

    @Override
    public final List<NotificationAction> getNotificationActions() throws RemoteException {
        Parcel reply = transactAndRead(3, obtainParcel());
        // Elements are built with NotificationAction.CREATOR; if the remote side wrote a null list
        // this returns null.
        ArrayList actions = reply.createTypedArrayList(NotificationAction.CREATOR);
        reply.recycle();
        return actions;
    }

    @Override
    public final int[] getCompactViewActionIndices() throws RemoteException {
        Parcel reply = transactAndRead(4, obtainParcel());
        // createIntArray likewise returns null when the remote side wrote a null array.
        int[] indices = reply.createIntArray();
        reply.recycle();
        return indices;
    }
}
