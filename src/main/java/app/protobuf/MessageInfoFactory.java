/*
 * Resolves schema info for generated message classes by asking the class's registered default
 * instance for dynamicMethod(3); other classes are rejected with IllegalArgumentException.
 */
package app.protobuf;

public final class MessageInfoFactory implements MessageInfoFactoryInterface {
    public static final MessageInfoFactory INSTANCE = new MessageInfoFactory();

    @Override
    public final MessageInfo messageInfoFor(Class<?> cls) {
        if (!GeneratedMessage.class.isAssignableFrom(cls)) {
            String name = cls.getName();
            throw new IllegalArgumentException(name.length() != 0 ? "Unsupported message type: ".concat(name) : new String("Unsupported message type: "));
        }
        try {
            // For RouteOptionsMessage.class, dynamicMethod(3) gives i2 == 2 and returns its
            // RawMessageInfo; any exception on the way is rethrown as a RuntimeException that
            // names the class and keeps the cause.
            return (MessageInfo) GeneratedMessage.getDefaultInstance(cls.asSubclass(GeneratedMessage.class)).dynamicMethod(3, null, null);
        } catch (Exception e) {
            String name2 = cls.getName();
            throw new RuntimeException(name2.length() != 0 ? "Unable to get message info for ".concat(name2) : new String("Unable to get message info for "), e);
        }
    }

    @Override
    public final boolean isSupported(Class<?> cls) {
        return GeneratedMessage.class.isAssignableFrom(cls);
    }
}
