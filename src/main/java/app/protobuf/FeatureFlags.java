package app.protobuf;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** Keeps which cast features this process has used, each once. */
public final class FeatureFlags {
  private static final Set<FeatureFlag> used = Collections.synchronizedSet(EnumSet.noneOf(FeatureFlag.class));

  private FeatureFlags() {}

  public static void record(FeatureFlag flag) {
    used.add(flag);
  }
}
