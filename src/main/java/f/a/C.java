/*
 * A subclass of B that supports neither sorting nor where(): each of those calls throws an
 * UnsupportedOperationException naming the method. Both isLoaded() and load() report true without
 * any work. The size is computed once and cached in g, so later calls return that first value. The
 * row-checking methods call b.g() first, then succeed only when the row they read is non-null and
 * attached.
 */
package f.a;

import io.realm.RealmQuery;
import io.realm.Sort;
import io.realm.internal.OsResults;
import io.realm.internal.UncheckedRow;

import java.util.Collection;
import java.util.Locale;

public class C<E> extends B<E> {
    // Cached size, -1 until first computed
    public int g = -1;

    @Override
    public boolean d() {
        return super.d();
    }

    @Override
    public boolean load() {
        return true;
    }

    /**
     * Both constructors pass results.b() rather than results itself to B.
     */
    public C(g_2 realm, OsResults results, String className) {
        super(realm, results.b(), className);
    }

    public C(g_2 realm, OsResults results, Class<E> clazz) {
        super(realm, results.b(), clazz);
    }

    /**
     * Builds the exception thrown by every sort overload and by e(), with the method name placed
     * in the message twice.
     */
    private UnsupportedOperationException i(String method) {
        return new UnsupportedOperationException(String.format(Locale.US, "'%s()' is not supported by OrderedRealmCollectionSnapshot. Call '%s()' on the original 'RealmCollection' instead.", method, method));
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public boolean b() {
        this.b.g();
        UncheckedRow row = this.f_4.e();
        // Returns false without calling c() when the row is null or detached.
        return row != null && row.isAttached() && this.f_4.c();
    }

    @Override
    public boolean a() {
        this.b.g();
        UncheckedRow row = this.f_4.j();
        // Returns false without calling d() when the row is null or detached.
        return row != null && row.isAttached() && this.f_4.d();
    }

    @Override
    public ia<E> a(String fieldName, Sort sortOrder) {
        throw i("sort");
    }

    @Override
    public ia<E> a(String firstFieldName, Sort firstSortOrder, String secondFieldName, Sort secondSortOrder) {
        throw i("sort");
    }

    @Override
    public ia<E> a(String[] fieldNames, Sort[] sortOrders) {
        throw i("sort");
    }

    @Override
    public ia<E> b(String fieldName) {
        throw i("sort");
    }

    @Override
    public void a(int index) {
        this.b.g();
        // The index is acted on only when the row returned for it is attached; otherwise the call
        // does nothing.
        if (this.f_4.a(index).isAttached()) {
            this.f_4.a((long) index);
        }
    }

    @Override
    public C<E> c() {
        this.b.f();
        // Returns this same instance after calling b.f(), not a new collection.
        return this;
    }

    @Override
    @Deprecated
    public void add(int index, E object) {
        super.add(index, object);
        throw null;
    }

    @Override
    @Deprecated
    public E set(int index, E object) {
        super.set(index, object);
        throw null;
    }

    @Override
    @Deprecated
    public E remove(int index) {
        super.remove(index);
        throw null;
    }

    @Override
    @Deprecated
    public RealmQuery<E> e() {
        throw i("where");
    }

    @Override
    @Deprecated
    public boolean add(E object) {
        super.add(object);
        throw null;
    }

    @Override
    @Deprecated
    public boolean remove(Object object) {
        super.remove(object);
        throw null;
    }

    @Override
    @Deprecated
    public boolean addAll(Collection<? extends E> collection) {
        super.addAll(collection);
        throw null;
    }

    @Override
    @Deprecated
    public boolean addAll(int location, Collection<? extends E> collection) {
        super.addAll(location, collection);
        throw null;
    }

    @Override
    @Deprecated
    public boolean removeAll(Collection<?> collection) {
        super.removeAll(collection);
        throw null;
    }

    @Override
    @Deprecated
    public boolean retainAll(Collection<?> collection) {
        super.retainAll(collection);
        throw null;
    }

    @Override
    @Deprecated
    public void clear() {
        super.clear();
        throw null;
    }

    @Override
    public int size() {
        // For example, if super.size() first returns 5, g becomes 5, and later calls return 5
        // without asking super again.
        if (this.g == -1) {
            this.g = super.size();
        }
        return this.g;
    }
}
