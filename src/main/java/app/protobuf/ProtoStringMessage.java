/*
 * Defines a message type with two int fields and a String field that starts non-null, and
 * registers one shared default instance with GeneratedMessage at class load.
 */
package app.protobuf;

public final class ProtoStringMessage extends GeneratedMessage<ProtoStringMessage, ProtoStringMessageBuilder> implements MessageInfoProvider {
    private static final ProtoStringMessage DEFAULT_INSTANCE = new ProtoStringMessage();
    private int count;
    private int offset;
    private String text = "";

    static {
        GeneratedMessage.registerDefaultInstance(ProtoStringMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Dispatches on method minus one: 1 returns byte 1, 3 a RawMessageInfo around the default
        // instance, 4 a fresh message, 5 a builder and 6 the shared default. Method 2 and unknown
        // values return null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {
                        "",
                        "",
                        ""
                };
                ProtoStringMessage defaultInstance = DEFAULT_INSTANCE;
                return new RawMessageInfo(defaultInstance,
                        "",
                        objects);
            case 3:
                return new ProtoStringMessage();
            case 4:
                // Unlike the other two message types here, this builder is created with no
                // argument.
                return new ProtoStringMessageBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ProtoStringMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
