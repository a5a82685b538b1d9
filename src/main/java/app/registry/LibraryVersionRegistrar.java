package app.registry;

import java.util.Collections;
import java.util.Set;

/**
 * The process-wide set of library versions registered outside a component container. Firebase's
 * GlobalLibraryVersionRegistrar hides its getRegisteredVersions, so this package keeps its own;
 * nothing in the app registers a version, so the set is empty.
 */
public final class LibraryVersionRegistrar {
  /**
   * A single shared instance, created when the class loads.
   */
  private static final LibraryVersionRegistrar instance = new LibraryVersionRegistrar();

  public static LibraryVersionRegistrar getInstance() {
    return instance;
  }

  public Set<LibraryVersion> getRegisteredVersions() {
    // Always empty and immutable. Adding to it throws UnsupportedOperationException.
    return Collections.emptySet();
  }
}
