// Stand-in for Realm's Android library (its native code can't load here): an in-memory object store
// that lives as long as the process and is shared by every Realm.getDefaultInstance() caller.
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    static final Map<Class<?>, List<Object>> store = new HashMap<>();
    private static final Realm instance = new Realm();

    public static Realm getDefaultInstance() { return instance; }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> c) {
        synchronized (store) {
            return new RealmQuery<>(new ArrayList<>((List<E>) (List<?>) list(c)));
        }
    }

    public <E extends RealmObject> E createObject(Class<E> c) {
        try {
            E e = c.newInstance();
            synchronized (store) { list(c).add(e); }
            return e;
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        }
    }

    // Objects are live Java objects, so setters write through; transactions have nothing to do.
    public void beginTransaction() { }
    public void commitTransaction() { }

    // The store outlives its instances, as Realm's file does: there is nothing to release.
    public void close() { }

    public void delete(Class<? extends RealmObject> c) { synchronized (store) { store.remove(c); } }
    public void deleteAll() { synchronized (store) { store.clear(); } }

    static List<Object> list(Class<?> c) {
        List<Object> l = store.get(c);
        if (l == null) store.put(c, l = new ArrayList<>());
        return l;
    }
}
