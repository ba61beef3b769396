// Stand-in for the Realm database library (see README): a query over one stored class.
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final List<E> objects;

    RealmQuery(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = objects;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, objects);
    }

    /** The largest value of a numeric field, or null when nothing is stored. */
    public Number max(String fieldName) {
        Number max = null;
        for (E object : objects) {
            Number value = (Number) Realm.read(object, fieldName);
            if (max == null || value.doubleValue() > max.doubleValue()) {
                max = value;
            }
        }
        return max;
    }
}
