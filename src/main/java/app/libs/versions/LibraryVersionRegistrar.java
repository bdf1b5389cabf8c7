/*
 * Firebase component factory that builds a LibraryInfo from every LibraryKey registered in the
 * container plus the process-wide LibraryVersionStore.
 */
package app.libs.versions;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class LibraryVersionRegistrar implements ComponentFactory<Object> {

    /**
     * A single shared factory; it holds no state.
     */
    public static final LibraryVersionRegistrar instance = new LibraryVersionRegistrar();

    @Override
    public Object create(ComponentContainer container) {
        return new LibraryInfo(
                container.setOf(LibraryKey.class), LibraryVersionStore.getInstance());
    }
}
