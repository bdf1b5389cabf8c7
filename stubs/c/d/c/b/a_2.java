// Stands for the components library's component container under its shrunk name.
package c.d.c.b;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class a_2 {

    /** The registered objects, by the class they are registered under. */
    public final Map<Class<?>, Set<Object>> a = new HashMap<>();

    public <T> a_2 a(Class<T> type, T value) {
        c(type).add(value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> Set<T> c(Class<T> type) {
        Set<Object> set = a.get(type);
        if (set == null) {
            a.put(type, set = new LinkedHashSet<>());
        }
        return (Set<T>) set;
    }
}
