package app.libs.versions;

import static org.junit.Assert.assertEquals;

import c.d.c.b.a_2;

import org.junit.Test;

public class LibraryInfoTest {

    @Test
    public void textJoinsNameVersionPairs() {
        a_2 container = new a_2()
                .a(LibraryKey.class, new LibraryVersion("glide", "4.9.0"))
                .a(LibraryKey.class, new LibraryVersion("appcompat", "28.0.0"));
        assertEquals("glide/4.9.0 appcompat/28.0.0",
                ((LibraryInfo) LibraryVersionRegistrar.instance.a(container)).libraries);
        assertEquals("", ((LibraryInfo) LibraryVersionRegistrar.instance.a(new a_2())).libraries);
    }
}
