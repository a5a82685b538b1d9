/*
 * Publishes a user-agent string made of space-separated name/version pairs. The versions from the
 * container are joined once, at construction. The versions in the registrar are read on every
 * getUserAgent call, so later registrations still appear. component() declares the dependency on
 * the LibraryVersion set and hands creation to ComponentFactory.
 */
package app.registry;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class LibraryComponent implements UserAgentPublisher {
  /**
   * Creates a {@link Component} that provides {@link UserAgentPublisher} using all {@link
   * LibraryVersion}s in the component container.
   */
  public static Component<UserAgentPublisher> component() {
    return Component.builder(UserAgentPublisher.class)
        .add(Dependency.setOf(LibraryVersion.class))
        .factory(ComponentFactory.getInstance())
        .build();
  }

  private final String libraryList;
  private final LibraryVersionRegistrar infoSource;

  LibraryComponent(Set<LibraryVersion> libs, LibraryVersionRegistrar infoSource) {
    libraryList = joinLibraries(libs);
    this.infoSource = infoSource;
  }

    /**
     * Create list of {@link LibraryVersion} as <name-version> pairs.
     */


  private static String joinLibraries(Set<LibraryVersion> libraries) {
    StringBuilder agent = new StringBuilder();

    // The separator is added only between items. Example: libraries a 1.0 and b 2.0 give "a/1.0
    // b/2.0", while an empty set gives "". The order follows the set's iteration order.
    for (Iterator<LibraryVersion> it = libraries.iterator(); it.hasNext(); ) {
      LibraryVersion library = it.next();
      agent.append(library.getLibraryName()).append('/').append(library.getVersion());
      if (it.hasNext()) {
        agent.append(' ');
      }
    }

    return agent.toString();
  }

  @Override
  public String getUserAgent() {

    // Skipping the join here avoids a trailing space after libraryList.
    if (infoSource.getRegisteredVersions().isEmpty()) {
      return libraryList;
    }

    return libraryList + ' ' + joinLibraries(infoSource.getRegisteredVersions());
  }

}
