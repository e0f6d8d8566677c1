package app.protobuf;

/** Cast features whose use is recorded through FeatureFlags. */
public enum FeatureFlag {
  CAST_DEFAULT_MEDIA_ROUTER_DIALOG
}
