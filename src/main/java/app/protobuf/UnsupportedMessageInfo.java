/*
 * Declares accessors for a message's default instance, message-set wire format flag and syntax.
 */
package app.protobuf;

public final class UnsupportedMessageInfo {
    public final ProtoMessageInfo getDefaultInstance() {
        throw null;
    }

    public final boolean isMessageSetWireFormat() {
        throw null;
    }

    public final int getSyntax() {
        throw null;
    }
}
