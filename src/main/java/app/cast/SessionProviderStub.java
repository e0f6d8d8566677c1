/*
 * Exposes a SessionProvider over a binder under the ISessionProvider descriptor. Each incoming
 * transaction is answered from the provider's state according to its code.
 */
package app.cast;

import android.os.Parcel;

import app.protobuf.BinderBase;
import app.protobuf.ParcelHelper;
import wrapper.ObjectWrapper;

public final class SessionProviderStub extends BinderBase {
    public final SessionProvider provider;

    public SessionProviderStub(SessionProvider provider) {
        super("com.google.android.gms.cast.framework.ISessionProvider");
        this.provider = provider;
    }

    // Transaction codes: 1 create session, 2 resumable flag, 3 category, 4 version.
    @Override
    public final boolean dispatch(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                String id = data.readString();
                Session handler = provider.createSession(id);
                // A null session gives a null wrapper, which is still written as the reply
                // interface.
                ObjectWrapper wrapper = handler == null ? null : handler.getWrapper();
                // Each handled code writes the no-exception marker before its payload, so the
                // caller reads the status first.
                reply.writeNoException();
                ParcelHelper.writeStrongInterface(reply, wrapper);
                return true;
            case 2:
                // The boolean is sent as an int: 1 if resumable, 0 if not.
                int enabled = provider.isSessionResumable() ? 1 : 0;
                reply.writeNoException();
                int unused = ParcelHelper.marker;
                reply.writeInt(enabled);
                return true;
            case 3:
                String scope = provider.category;
                reply.writeNoException();
                reply.writeString(scope);
                return true;
            case 4:
                reply.writeNoException();
                // This code returns the same fixed integer whatever the provider is.
                reply.writeInt(12451000);
                return true;
            default:
                // Unknown codes return false, reporting the transaction as not handled.
                return false;
        }
    }
}
