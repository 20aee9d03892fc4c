// Stand-in for Realm's RealmResults: the matches of a query, over the in-memory store of Realm.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> {
    private final List<E> items;

    RealmResults(List<E> items) { this.items = items; }

    public int size() { return items.size(); }
    public E get(int i) { return items.get(i); }
    public RealmQuery<E> where() { return new RealmQuery<>(new ArrayList<>(items)); }

    // Deletes these objects from the store; like Realm's live results, this list is then empty.
    public void deleteAllFromRealm() {
        synchronized (Realm.store) {
            for (E e : items) Realm.list(e.getClass()).remove(e);
        }
        items.clear();
    }
}
