package app.registry;

import kotlin.KotlinVersion;

/** Detects the Kotlin runtime version, or null when Kotlin is absent. */
public final class SdkVersionProvider {
  /**
   * Returns null rather than throwing when the Kotlin runtime classes cannot be loaded.
   */
  public static String getVersion() {
    try {
      return KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
