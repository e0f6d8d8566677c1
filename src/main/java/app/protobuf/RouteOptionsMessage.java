/*
 * Declares a generated message with twelve int fields and one boolean, plus a default instance
 * registered with GeneratedMessage in the static block; dynamicMethod answers the same numbered
 * requests as CastTimingMessage.
 */
package app.protobuf;

public final class RouteOptionsMessage extends GeneratedMessage<RouteOptionsMessage, GeneratedBuilder> implements MessageInfoProvider {
    private static final RouteOptionsMessage DEFAULT_INSTANCE;
    private int zze;
    private int zzf;
    private int zzg;
    private int zzh;
    private int zzi;
    private int zzj;
    private int zzk;
    private int zzl;
    private int zzm;
    private int zzn;
    private int zzo;
    private int zzp;
    private boolean zzq;

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 != 2) {
            if (i2 == 3) {
                return new RouteOptionsMessage();
            }
            if (i2 == 4) {
                // Code 5 returns a builder constructed with 0, where CastTimingMessage passes 2;
                // code 2 and any unlisted code fall through to null.
                return new GeneratedBuilder(0);
            }
            if (i2 != 5) {
                return null;
            }
            return DEFAULT_INSTANCE;
        }
        // Code 3 (i2 == 2) builds new info on each call; MessageInfoFactory depends on this
        // result.
        return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", ea.a_2.M, "", w5.a_2.t, "", FieldVerifier.INSTANCE, "", q5.a_2.f, "", w6.b_2.w, "", re.b_2.I, "", "", "", ""});
    }

    static {
        RouteOptionsMessage routeOptionsMessage = new RouteOptionsMessage();
        DEFAULT_INSTANCE = routeOptionsMessage;
        GeneratedMessage.registerDefaultInstance(RouteOptionsMessage.class, routeOptionsMessage);
    }

    public static RouteOptionsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
