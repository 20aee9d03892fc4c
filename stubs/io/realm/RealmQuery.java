// Stand-in for Realm's RealmQuery: filters a copy of the stored objects of one class.
package io.realm;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
    private final List<E> items;

    RealmQuery(List<E> items) { this.items = items; }

    // Keeps the objects whose declared field `field` equals value (non-String fields via String.valueOf).
    public RealmQuery<E> equalTo(String field, String value) {
        for (Iterator<E> it = items.iterator(); it.hasNext(); ) {
            Object v = read(it.next(), field);
            if (!Objects.equals(value, v == null ? null : String.valueOf(v))) it.remove();
        }
        return this;
    }

    public RealmResults<E> findAll() { return new RealmResults<>(items); }
    public E findFirst() { return items.isEmpty() ? null : items.get(0); }

    private static Object read(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException("Field not found: " + name);
    }
}
