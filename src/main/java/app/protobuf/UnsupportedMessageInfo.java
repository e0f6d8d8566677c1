package app.protobuf;

public final class UnsupportedMessageInfo implements MessageInfo {
    @Override
    public final ProtoMessageInfo getDefaultInstance() {
        throw null;
    }

    @Override
    public final boolean isMessageSetWireFormat() {
        throw null;
    }

    @Override
    public final int getSyntax() {
        throw null;
    }
}
