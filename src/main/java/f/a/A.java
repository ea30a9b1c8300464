/*
 * Callback that receives a collection along with its OrderedCollectionChangeSet.
 */
package f.a;

import io.realm.OrderedCollectionChangeSet;

public interface A<T> {

    void a(T collection, OrderedCollectionChangeSet changeSet);
}
