package app.libs.versions;

import c.d.c.b.a_2;
import c.d.c.b.i;

public final class LibraryVersionRegistrar implements i {

    public static final LibraryVersionRegistrar instance = new LibraryVersionRegistrar();

    @Override
    public Object a(a_2 container) {
        return new LibraryInfo(
                container.c(LibraryKey.class), LibraryVersionStore.getInstance());
    }
}
