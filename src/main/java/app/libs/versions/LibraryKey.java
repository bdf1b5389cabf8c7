/*
 * Abstract base type with no members; the shown code casts its instances to LibraryVersion.
 */
package app.libs.versions;

public abstract class LibraryKey {
}
