/*
 * Protobuf-lite message wrapping one AuthSessionDetails. Its default instance is built and
 * registered when the class loads, and newBuilder and parseFrom both work from it. dynamicMethod
 * answers the runtime's requests for schema, new instances, builders and the default.
 */
package firebase.auth;

import com.google.android.gms.internal.firebase_auth_api.zzzt;

import java.util.Objects;

public final class AuthSessionInfo extends ProtoLiteBase implements ProtoOrBuilder {

	private static final AuthSessionInfo DEFAULT_INSTANCE;

	static {
		AuthSessionInfo authSessionInfo = new AuthSessionInfo();
		DEFAULT_INSTANCE = authSessionInfo;
		ProtoLiteBase.registerDefaultInstance(AuthSessionInfo.class, authSessionInfo);
	}

	/**
	 * Stays null until setInfo runs; getInfo hides that by returning the AuthSessionDetails
	 * default instead.
	 */
	private AuthSessionDetails info;

	public static AuthSessionInfoBuilder newBuilder() {
		return (AuthSessionInfoBuilder)DEFAULT_INSTANCE.createBuilder();
	}

	public static AuthSessionInfo parseFrom(ByteChunk byteString, ExtensionLookup extensionRegistryLite) throws zzzt {
		return (AuthSessionInfo)ProtoLiteBase.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
	}

	public static void setInfo(AuthSessionInfo authSessionInfo, AuthSessionDetails authSessionDetails) {
		// A null argument throws NullPointerException before the field changes, so this method
		// never puts null back into info.
		Objects.requireNonNull(authSessionDetails);
		authSessionInfo.info = authSessionDetails;
	}

	// Operation index: 0 initialization state, 2 message info, 3 new instance, 4 new builder, 5 default instance.
	@Override
	public final Object dynamicMethod(int i, Object obj, Object obj2) {
		switch (i - 1) {
		case 0:
			return (byte)1;
		case 2:
			return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{""});
		case 3:
			return new AuthSessionInfo();
		case 4:
			return new AuthSessionInfoBuilder(null);
		case 5:
			break;
		default:
			return null;
		}
		return DEFAULT_INSTANCE;
	}

	public final AuthSessionDetails getInfo() {
		return (info == null ? AuthSessionDetails.getDefaultInstance() : info);
	}

	public static AuthSessionInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
}
