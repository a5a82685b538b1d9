/*
 * Wraps a name and version as a component added to the LibraryVersion set, which LibraryComponent
 * joins into its user agent.
 */
package app.registry;

import com.google.firebase.components.Component;

public class LibraryComponents {

    public static Component<?> createComponent(
            String name, String version) {
        return Component.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
    }
}
