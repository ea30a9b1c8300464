// Stand-in for Realm Java's io.realm.FieldAttribute (not served; the real library needs Realm's native
// core and does not run on a desktop JVM).
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
