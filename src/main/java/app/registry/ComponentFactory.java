/*
 * A singleton factory that builds the user-agent publisher. On each create call it pairs the
 * container's set of LibraryVersion entries with the shared LibraryVersionRegistrar.
 */
package app.registry;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.platforminfo.UserAgentPublisher;

final class ComponentFactory implements com.google.firebase.components.ComponentFactory<UserAgentPublisher> {
  private static final ComponentFactory instance = new ComponentFactory();

  private ComponentFactory() {}

  public static com.google.firebase.components.ComponentFactory<UserAgentPublisher> getInstance() {
    return instance;
  }

  @Override
  public UserAgentPublisher create(ComponentContainer container) {
    return new LibraryComponent(container.setOf(LibraryVersion.class), LibraryVersionRegistrar.getInstance());
  }
}
