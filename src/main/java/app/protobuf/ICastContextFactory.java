/*
 * Binder interface whose five methods each create a Cast framework object (presentation callback,
 * session, session manager, discovery manager or device selector) from wrapped arguments and
 * options, and declare RemoteException as binder calls do.
 */
package app.protobuf;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.cast.framework.CastOptions;

import java.util.Map;

public interface ICastContextFactory extends IInterface {
    sd.w_2 createPresentationCallback(String str, String str2, sd.c0_2 callback) throws RemoteException;

    sd.t_2 createCastSession(ne.a_2 wrapper, ne.a_2 wrapper2, ne.a_2 wrapper3) throws RemoteException;

    sd.t0_2 createSessionManager(ne.a_2 wrapper, CastOptions castOptions, IMediaRouter iMediaRouter, Map map) throws RemoteException;

    sd.w0_2 createDiscoveryManager(CastOptions castOptions, ne.a_2 wrapper, sd.q0_2 listener) throws RemoteException;

    ud.g_2 createDeviceSelector(ne.a_2 wrapper, ud.h_2 callback, int i, int i2, boolean z, long j, int i3, int i4, int i5) throws RemoteException;
}
