/*
 * Declares a generated message with four private fields and a shared default instance;
 * dynamicMethod answers the numbered requests that MessageBuilder and MessageInfoFactory make.
 */
package app.protobuf;

public final class CastTimingMessage extends GeneratedMessage<CastTimingMessage, GeneratedBuilder> implements MessageInfoProvider {
    private static final CastTimingMessage DEFAULT_INSTANCE;
    private int zze;
    private int zzf;
    private long zzg;
    private int zzh;

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        // Codes are shifted down by one: 1 reports initialized, 3 builds the schema info, 4 a new
        // instance, 5 a builder, 6 the default instance, and 2 or any other code returns null; for
        // example, MessageBuilder's dynamicMethod(4) reaches i2 == 3.
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 != 2) {
            if (i2 == 3) {
                return new CastTimingMessage();
            }
            if (i2 == 4) {
                return new GeneratedBuilder(2);
            }
            if (i2 != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
        return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", c6.f.o, "", "", com.facebook.appevents.s.K});
    }

    static {
        CastTimingMessage castTimingMessage = new CastTimingMessage();
        DEFAULT_INSTANCE = castTimingMessage;
        GeneratedMessage.registerDefaultInstance(CastTimingMessage.class, castTimingMessage);
    }

    public static CastTimingMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
