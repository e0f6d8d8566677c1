/*
 * Protobuf-lite message with an int version and an AuthSettingsDetails config. The default
 * instance is created and registered at class load and seeds both newBuilder and parseFrom.
 * dynamicMethod serves the runtime's schema, instance, builder and default-instance requests,
 * while the static helpers set config or reset version on a given message.
 */
package firebase.auth;

import com.google.android.gms.internal.firebase_auth_api.zzzt;

import java.util.Objects;

public final class AuthSettings extends ProtoLiteBase implements ProtoOrBuilder {

	private static final AuthSettings DEFAULT_INSTANCE;

	static {
		AuthSettings authSettings = new AuthSettings();
		DEFAULT_INSTANCE = authSettings;
		ProtoLiteBase.registerDefaultInstance(AuthSettings.class, authSettings);
	}

	private int version;
	/**
	 * Null until setConfig runs; getConfig then falls back to the AuthSettingsDetails default, so
	 * callers of the getter never see null.
	 */
	private AuthSettingsDetails config;

	public static AuthSettingsBuilder newBuilder() {
		return (AuthSettingsBuilder)DEFAULT_INSTANCE.createBuilder();
	}

	public static AuthSettings parseFrom(ByteChunk byteString, ExtensionLookup extensionRegistryLite) throws zzzt {
		return (AuthSettings)ProtoLiteBase.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
	}

	public static void setConfig(AuthSettings authSettings, AuthSettingsDetails authSettingsDetails) {
		// A null config throws NullPointerException before the field changes.
		Objects.requireNonNull(authSettingsDetails);
		authSettings.config = authSettingsDetails;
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
			return new AuthSettings();
		case 4:
			return new AuthSettingsBuilder(null);
		case 5:
			break;
		default:
			return null;
		}
		return DEFAULT_INSTANCE;
	}

	public final AuthSettingsDetails getConfig() {
		return (config == null ? AuthSettingsDetails.getDefaultInstance() : config);
	}

	public static AuthSettings getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static void clearVersion(AuthSettings authSettings) {
		// Resets to 0, the same value a newly created message starts with.
		authSettings.version = 0;
	}

	public final int getVersion() {
		return version;
	}
}
