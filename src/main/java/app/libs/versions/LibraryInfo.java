/*
 * Joins a set of library keys into one space-separated "name/version" string and keeps it next to
 * a LibraryVersionStore reference. LibraryVersionRegistrar builds it from the component
 * container's LibraryKey set.
 */
package app.libs.versions;

import java.util.Iterator;
import java.util.Set;

public class LibraryInfo implements LibraryProvider {

    public final LibraryVersionStore store;
    public final String libraries;

    /**
     * Casts every key to LibraryVersion. For example, ("core","1.0") and ("auth","2.1") give
     * "core/1.0 auth/2.1" in set iteration order. An empty set gives an empty string.
     */
    public static String formatLibraries(Set<LibraryKey> libraries) {
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryKey> iterator = libraries.iterator();
        while (iterator.hasNext()) {
            LibraryKey library = iterator.next();
            builder.append(((LibraryVersion)library).libraryName).append('/').append(((LibraryVersion)library).version);
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    public LibraryInfo(Set<LibraryKey> libraries, LibraryVersionStore store) {
        this.libraries = formatLibraries(libraries);
        this.store = store;
    }
}
