/*
 * Protobuf-lite message holding an int version and a byte payload. A single default instance is
 * created and registered when the class loads, and newBuilder and parseFrom both start from it.
 * The generic runtime calls dynamicMethod to get the schema, fresh instances, builders and that
 * default. The static helpers change a given instance directly.
 */
package firebase.auth;

import com.google.android.gms.internal.firebase_auth_api.zzzt;

public final class AuthSession extends ProtoLiteBase implements ProtoOrBuilder {

	private static final AuthSession DEFAULT_INSTANCE;

	static {
		AuthSession authSession = new AuthSession();
		DEFAULT_INSTANCE = authSession;
		ProtoLiteBase.registerDefaultInstance(AuthSession.class, authSession);
	}

	private int version;
	/**
	 * Starts as ByteChunk.EMPTY, so a message whose payload was never set reports an empty chunk
	 * rather than null.
	 */
	private ByteChunk payload = ByteChunk.EMPTY;

	public static AuthSessionBuilder newBuilder() {
		return (AuthSessionBuilder)DEFAULT_INSTANCE.createBuilder();
	}

	public static AuthSession parseFrom(ByteChunk byteString, ExtensionLookup extensionRegistryLite) throws zzzt {
		return (AuthSession)ProtoLiteBase.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
	}

	// Operation index: 0 initialization state, 2 message info, 3 new instance, 4 new builder, 5 default instance.
	@Override
	public final Object dynamicMethod(int i, Object obj, Object obj2) {
		switch (i - 1) {
		case 0:
			return (byte)1;
		case 2:
			return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", ""});
		case 3:
			return new AuthSession();
		case 4:
			return new AuthSessionBuilder(null);
		case 5:
			// Breaks out so the shared return below yields the default instance; any index not
			// listed returns null.
			break;
		default:
			return null;
		}
		return DEFAULT_INSTANCE;
	}

	public static AuthSession getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static void clearVersion(AuthSession authSession) {
		authSession.version = 0;
	}

	public static void setPayload(AuthSession authSession, ByteChunk byteString) {
		authSession.payload = byteString;
	}

	public final int getVersion() {
		return version;
	}

	public final ByteChunk getPayload() {
		return payload;
	}
}
