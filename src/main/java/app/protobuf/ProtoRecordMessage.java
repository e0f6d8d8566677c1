/*
 * Defines a message type with three int fields and a nested ProtoNestedMessage, and registers one
 * shared default instance with GeneratedMessage at class load.
 */
package app.protobuf;

import app.common.Logger2;

public final class ProtoRecordMessage extends GeneratedMessage<ProtoRecordMessage, ProtoRecordMessageBuilder> implements MessageInfoProvider {
    private static final ProtoRecordMessage DEFAULT_INSTANCE = new ProtoRecordMessage();
    private int count;
    private int length;
    private int offset;
    private ProtoNestedMessage nested;

    static {
        GeneratedMessage.registerDefaultInstance(ProtoRecordMessage.class, DEFAULT_INSTANCE);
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
                // The third entry is the object Logger2.VERIFIER rather than a string, so this
                // array mixes strings with another object.
                Object[] objects = {
                        "",
                        "",
                        Logger2.VERIFIER,
                        "",
                        ""
                };
                ProtoRecordMessage defaultInstance = DEFAULT_INSTANCE;
                return new RawMessageInfo(defaultInstance,
                        "",
                        objects);
            case 3:
                return new ProtoRecordMessage();
            case 4:
                return new ProtoRecordMessageBuilder(1);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ProtoRecordMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
