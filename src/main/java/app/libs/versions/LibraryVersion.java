/*
 * Immutable name/version pair used as a LibraryKey, with equality and hashing based on both
 * strings.
 */
package app.libs.versions;

public final class LibraryVersion extends LibraryKey {

    public final String libraryName;

    public final String version;

    /**
     * Both arguments are required; a null name or version throws NullPointerException, so both
     * fields are always non-null afterwards.
     */
    public LibraryVersion(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LibraryKey) {
            LibraryVersion other = (LibraryVersion) o;
            return libraryName.equals(other.libraryName) && version.equals(other.version);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines both field hashes in a fixed order, so pairs that are equal under equals hash
        // equally, and swapping name and version usually changes the result.
        return ((libraryName.hashCode() ^ 1000003) * 1000003) ^ version.hashCode();
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
    }
}
