/*
 * Defines a message type with four int fields and one shared default instance, which is registered
 * with GeneratedMessage when the class loads. dynamicMethod answers numbered requests by returning
 * a marker byte, a RawMessageInfo, new objects or that default instance.
 */
package app.protobuf;

public final class ProtoIntMessage extends GeneratedMessage<ProtoIntMessage, ProtoIntMessageBuilder> implements MessageInfoProvider {
    private static final ProtoIntMessage DEFAULT_INSTANCE = new ProtoIntMessage();
    private int count;
    private int flags;
    private int length;
    private int offset;

    static {
        GeneratedMessage.registerDefaultInstance(ProtoIntMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Dispatches on method minus one: 1 returns byte 1, 3 builds a RawMessageInfo around the
        // default instance, 4 a fresh message, 5 a builder and 6 the shared default. Method 2 and
        // any other value fall through to null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {
                        "",
                        "",
                        "",
                        ""
                };
                ProtoIntMessage defaultInstance = DEFAULT_INSTANCE;
                return new RawMessageInfo(defaultInstance,
                        "",
                        objects);
            case 3:
                return new ProtoIntMessage();
            case 4:
                return new ProtoIntMessageBuilder(1);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ProtoIntMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
