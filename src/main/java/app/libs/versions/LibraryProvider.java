package app.libs.versions;

/**
 * The type under which LibraryInfo is offered as a component.
 */
public interface LibraryProvider {
}
