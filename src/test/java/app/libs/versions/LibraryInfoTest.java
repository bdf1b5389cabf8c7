/*
 * Checks how library name and version pairs become one text. A component runtime with a direct
 * executor supplies the LibraryVersion set to LibraryVersionRegistrar, and its LibraryInfo joins
 * each pair with a slash and the pairs with spaces.
 */
package app.libs.versions;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

import org.junit.Test;

public class LibraryInfoTest {

    @Test
    public void textJoinsNameVersionPairs() {
        ComponentRuntime components = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.intoSet(new LibraryVersion("glide", "4.9.0"), LibraryKey.class));
        assertEquals("glide/4.9.0", ((LibraryInfo) LibraryVersionRegistrar.instance.create(components)).libraries);
        // With no LibraryKey set registered, the joined text is empty.
        assertEquals("", ((LibraryInfo) LibraryVersionRegistrar.instance.create(
                new ComponentRuntime(Runnable::run, Collections.emptyList()))).libraries);
        // A LinkedHashSet keeps insertion order, so the order of the joined pairs is fixed.
        assertEquals("glide/4.9.0 appcompat/28.0.0", LibraryInfo.formatLibraries(new LinkedHashSet<>(Arrays.asList(
                new LibraryVersion("glide", "4.9.0"), new LibraryVersion("appcompat", "28.0.0")))));
    }
}
