/*
 * Binder interface giving the list of notification actions and the indices of those shown in the
 * compact notification view.
 */
package app.cast2;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.cast.framework.media.NotificationAction;

import java.util.List;

public interface NotificationActionsProvider extends IInterface {
    List<NotificationAction> getNotificationActions() throws RemoteException;

    int[] getCompactViewActionIndices() throws RemoteException;
}
