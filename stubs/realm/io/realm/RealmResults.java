// Stand-in for the Realm database library (see README): the objects a query found.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm realm;

    RealmResults(Realm realm, Collection<E> found) {
        super(found);
        this.realm = realm;
    }

    /** Removes every object of these results from the store. */
    public boolean deleteAllFromRealm() {
        realm.delete(this);
        boolean any = !isEmpty();
        clear();
        return any;
    }
}
