// Stand-in for the Realm database library (see README): base class of stored model classes.
package io.realm;

public abstract class RealmObject {
}
