package app.registry;

import components.ComponentContainer;
import components.InstanceFactory;

/**
 * Stateless singleton handed to the component builder as its factory; one shared instance serves
 * every container.
 */
final class ComponentFactory implements InstanceFactory {
  private static final ComponentFactory instance = new ComponentFactory();

  private ComponentFactory() {}

  public static InstanceFactory getInstance() {
    return instance;
  }

  @Override
  public Object create(ComponentContainer container) {
    // Collects every registered LibraryVersion in the container plus the global registrar.
    return new LibraryComponent(container.setOf(LibraryVersion.class), LibraryVersionRegistrar.getInstance());
  }
}
