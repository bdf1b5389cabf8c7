/*
 * Lazily created process-wide holder of a LibraryKey set that hands out read-only views of it.
 */
package app.libs.versions;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LibraryVersionStore {

    public static volatile LibraryVersionStore instance;

    public final Set<LibraryKey> libraries = new HashSet<>();

    /**
     * Double-checked locking. The volatile field lets the unlocked first read see a fully built
     * store, and the second check inside the lock stops two threads from both creating one.
     */
    public static LibraryVersionStore getInstance() {
        LibraryVersionStore result = instance;
        if (result == null) {
            synchronized (LibraryVersionStore.class) {
                result = instance;
                if (result == null) {
                    instance = result = new LibraryVersionStore();
                }
            }
        }
        return result;
    }

    public Set<LibraryKey> getLibraries() {
        synchronized (libraries) {
            // Returns a read-only view, so later additions to the set show through it.
            return Collections.unmodifiableSet(libraries);
        }
    }
}
