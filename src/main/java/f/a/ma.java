/*
 * Subclass of RealmBlockUserIdBean that backs its single string property userId with a Realm table
 * row. The static methods describe the schema (h, b_2), turn JSON into objects, copy plain objects
 * into a realm either as proxies (b, then a) or straight into table rows (the long-returning and
 * Iterator overloads), and make detached copies back out. Each instance gets its fields b and c in
 * g(), from the shared context that a(g_2, G) fills around the constructor call. The accessors,
 * hashCode and equals all read through b and c, so g() must have run first.
 */
package f.a;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.quavazo.RealmModel.RealmBlockUserIdBean;

import io.realm.ImportFlag;
import io.realm.RealmFieldType;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ma
    extends RealmBlockUserIdBean
    implements f.a.b.E, na {

    /**
     * Built once when the class loads; i() hands out this same instance every time.
     */
    public static final OsObjectSchemaInfo a = h();

    /**
     * Column keys for this class, taken from the shared context in g().
     */
    public b_2 b;
    /**
     * Null until g() creates it, and g() uses that null as its run-once check.
     */
    public app.model.E<RealmBlockUserIdBean> c;

    @SuppressWarnings("all")
    public static final class a_2 {
        public static final String a = "RealmBlockUserIdBean";
    }

    @SuppressWarnings("all")
    public static final class b_2 extends f.a.b.d_2 {
        /**
         * Value of the schema's b(), passed together with the table to OsObjectBuilder when
         * copying an object in.
         */
        public long e;
        /**
         * Column key of userId, used by every read and write of that property in this class.
         */
        public long f;

        public b_2(OsSchemaInfo schemaInfo) {
            super(1);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RealmBlockUserIdBean");
            f = a("userId", "userId", objectSchemaInfo);
            this.e = objectSchemaInfo.b();
        }

        public b_2(f.a.b.d_2 src, boolean mutable) {
            super(src, mutable);
            // Copies both keys from src, so the clone starts with the same column layout.
            a(src, this);
        }

        @Override
        public final f.a.b.d_2 a(boolean mutable) {
            // Clones the info, mutable or not, through the copy constructor.
            return new b_2(this, mutable);
        }

        @Override
        public final void a(f.a.b.d_2 rawSrc, f.a.b.d_2 rawDst) {
            final b_2 src = (b_2) rawSrc;
            final b_2 dst = (b_2) rawDst;
            dst.f = src.f;
            dst.e = src.e;
        }
    }

    public ma() {
        c.i();
    }

    @Override
    @SuppressWarnings("cast")
    public void g() {
        // Later calls return here and leave b and c as the first call set them.
        if (c != null) {
            return;
        }
        // The context must already hold the realm and row; a(g_2, G) fills it just before new ma()
        // for that reason.
        g_2.b_2 context = g_2.i.get();
        b = (b_2) context.c();
        c = new app.model.E<RealmBlockUserIdBean>(this);
        c.a(context.e());
        c.b(context.f());
        c.a(context.b());
        c.a(context.d());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$userId() {
        // Reads the string at column b.f of row c.d(); if g() has not run, c is null and this
        // throws NullPointerException.
        c.c().f();
        return (java.lang.String) c.d().getString(b.f);
    }

    @Override
    public void realmSet$userId(String value) {
        // When c.f() is true, the write goes through the row's table with its index and a trailing
        // true flag, and is skipped silently when c.a() is false; otherwise it writes straight to
        // the row.
        if (c.f()) {
            if (!c.a()) {
                return;
            }
            f.a.b.G row = c.d();
            // Null becomes an explicit null, which h() allows by declaring the column not
            // required.
            if (value == null) {
                row.getTable().setNull(b.f, row.getIndex(), true);
            } else {
                row.getTable().setString(b.f, row.getIndex(), value, true);
            }
        } else {
            c.c().f();
            if (value == null) {
                c.d().setNull(b.f);
            } else {
                c.d().setString(b.f, value);
            }
        }
    }

    public static OsObjectSchemaInfo h() {
        // One persisted property and no computed ones.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmBlockUserIdBean", 1, 0);
        // userId is a string that is neither primary key, nor indexed, nor required.
        builder.addPersistedProperty("userId", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo i() {
        return a;
    }

    public static b_2 a(OsSchemaInfo schemaInfo) {
        return new b_2(schemaInfo);
    }

    public static String j() {
        return "RealmBlockUserIdBean";
    }

    public static RealmBlockUserIdBean a(O realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        // Created through realm.a with an empty exclude list, then userId is written through the
        // proxy setter.
        RealmBlockUserIdBean obj = realm.a(RealmBlockUserIdBean.class, true, excludeFields);
        final na objProxy = (na) obj;
        // A missing key leaves userId as it was at creation, while an explicit JSON null stores
        // null; for example {} changes nothing and {"userId":"u7"} stores u7.
        if (json.has("userId")) {
            if (json.isNull("userId")) {
                objProxy.realmSet$userId(null);
            } else {
                objProxy.realmSet$userId((String) json.getString("userId"));
            }
        }
        return obj;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static RealmBlockUserIdBean a(O realm, JsonReader reader)
        throws IOException {
        // Built unmanaged, filled from the stream, and only then handed to realm.a with no import
        // flags.
        RealmBlockUserIdBean obj = new RealmBlockUserIdBean();
        final na objProxy = (na) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("userId")) {
                if (reader.peek() == JsonToken.NULL) {
                    // skipValue consumes the null token so the reader can move on to the next
                    // name.
                    reader.skipValue();
                    objProxy.realmSet$userId(null);
                } else {
                    objProxy.realmSet$userId((String) reader.nextString());
                }
            } else {
                // Unknown keys are skipped, so extra fields in the input do not stop the parse.
                reader.skipValue();
            }
        }
        reader.endObject();
        return realm.a(obj, new ImportFlag[0]);
    }

    public static ma a(g_2 realm, f.a.b.G row) {
        g_2.b_2 objectContext = g_2.i.get();
        // Loads the realm, the row and the column info for RealmBlockUserIdBean into the shared
        // context that g() reads.
        objectContext.a(realm, row, realm.n().a(RealmBlockUserIdBean.class), false, Collections.emptyList());
        ma obj = new ma();
        // Runs only after the constructor returns, so the context holds its values for the whole
        // construction.
        objectContext.a();
        return obj;
    }

    public static RealmBlockUserIdBean b(O realm, b_2 columnInfo,
        RealmBlockUserIdBean object, boolean update,
        Map<ba, f.a.b.E> cache, Set<ImportFlag> flags) {
        if (object instanceof f.a.b.E) {
            f.a.b.E proxy = (f.a.b.E) object;
            if (proxy.f().c() != null) {
                g_2 otherRealm = ((f.a.b.E) object).f().c();
                //noinspection PointlessBooleanExpression,EqualsBetweenInconvertibleTypes
                if (otherRealm.j != realm.j) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same j and equal m(): the object already lives here and is returned as is; same
                // j with a different m() falls through to a copy.
                if (otherRealm.m().equals(realm.m())) {
                    return object;
                }
            }
        }
        g_2.b_2 localRealmContext = g_2.i.get();
        // Maps source objects to copies made earlier in the same operation, so an object met twice
        // yields one copy.
        f.a.b.E cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RealmBlockUserIdBean) cachedRealmObject;
        }
        return a(realm, columnInfo, object, update, cache, flags);
    }

    public static RealmBlockUserIdBean a(O realm, b_2 columnInfo,
        RealmBlockUserIdBean newObject, boolean update, Map<ba, f.a.b.E> cache,
        Set<ImportFlag> flags) {
        f.a.b.E cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RealmBlockUserIdBean) cachedRealmObject;
        }

        Table table = realm.c(RealmBlockUserIdBean.class);
        // The row is built natively with the userId string added; builder.a() yields the row that
        // a(g_2, G) wraps in a new proxy.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.e, flags);
        builder.addString(columnInfo.f, ((na) newObject).realmGet$userId());

        ma realmObjectCopy = a(realm, builder.a());
        // Recorded against the source, so later lookups of the same object return this copy.
        cache.put(newObject, realmObjectCopy);
        return realmObjectCopy;
    }

    public static long b(O realm, RealmBlockUserIdBean object, Map<ba, Long> cache) {
        // Already in this realm (equal m()): its current row index is returned and nothing is
        // written.
        if (object instanceof f.a.b.E && ((f.a.b.E)object).f().c() != null && ((f.a.b.E)object).f().c().m().equals(realm.m())) {
            return ((f.a.b.E)object).f().d().getIndex();
        }
        Table table = realm.c(RealmBlockUserIdBean.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2) realm.n().a(RealmBlockUserIdBean.class);
        long rowIndex = OsObject.createRow(table);
        // Cached before the write, keyed by the source object.
        cache.put(object, rowIndex);
        String realmGet$userId = ((na)object).realmGet$userId();
        if (realmGet$userId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$userId, false);
        } else {
            // Null is written explicitly here, unlike a(O, RealmBlockUserIdBean, Map), which skips
            // the write for null.
            Table.nativeSetNull(tableNativePtr, columnInfo.f, rowIndex, false);
        }
        return rowIndex;
    }

    public static void b(O realm, Iterator<? extends ba> objects, Map<ba, Long> cache) {
        Table table = realm.c(RealmBlockUserIdBean.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2) realm.n().a(RealmBlockUserIdBean.class);
        RealmBlockUserIdBean object = null;
        while (objects.hasNext()) {
            object = (RealmBlockUserIdBean) objects.next();
            // Objects already cached were handled earlier in this batch and are skipped, so an
            // object repeated in the iterator gets one row.
            if(!cache.containsKey(object)) {
                if (object instanceof f.a.b.E && ((f.a.b.E)object).f().c() != null && ((f.a.b.E)object).f().c().m().equals(realm.m())) {
                    // Objects managed by this realm are cached with their existing index and get
                    // no new row.
                    cache.put(object, (((f.a.b.E)object).f().d().getIndex()));
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$userId = ((na)object).realmGet$userId();
                if (realmGet$userId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$userId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.f, rowIndex, false);
                }
            }
        }
    }

    /**
     * Same steps as b(O, RealmBlockUserIdBean, Map), except that a null userId is not written, so
     * the new row keeps whatever createRow gave it.
     */
    public static long a(O realm, RealmBlockUserIdBean object, Map<ba, Long> cache) {
        if (object instanceof f.a.b.E && ((f.a.b.E)object).f().c() != null && ((f.a.b.E)object).f().c().m().equals(realm.m())) {
            return ((f.a.b.E)object).f().d().getIndex();
        }
        Table table = realm.c(RealmBlockUserIdBean.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2) realm.n().a(RealmBlockUserIdBean.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$userId = ((na)object).realmGet$userId();
        if (realmGet$userId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$userId, false);
        }
        return rowIndex;
    }

    /**
     * Batch form with the same cache and same-realm rules as b(O, Iterator, Map), but with no null
     * writes.
     */
    public static void a(O realm, Iterator<? extends ba> objects, Map<ba, Long> cache) {
        Table table = realm.c(RealmBlockUserIdBean.class);
        long tableNativePtr = table.getNativePtr();
        b_2 columnInfo = (b_2) realm.n().a(RealmBlockUserIdBean.class);
        RealmBlockUserIdBean object = null;
        while (objects.hasNext()) {
            object = (RealmBlockUserIdBean) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof f.a.b.E && ((f.a.b.E)object).f().c() != null && ((f.a.b.E)object).f().c().m().equals(realm.m())) {
                    cache.put(object, (((f.a.b.E)object).f().d().getIndex()));
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$userId = ((na)object).realmGet$userId();
                if (realmGet$userId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$userId, false);
                }
            }
        }
    }

    public static RealmBlockUserIdBean a(RealmBlockUserIdBean realmObject, int currentDepth, int maxDepth, Map<ba, f.a.b.E.a_2<ba>> cache) {
        // Past maxDepth the copy is cut off; for example currentDepth 2 with maxDepth 1 returns
        // null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Each entry holds the shallowest depth this object was copied at, plus its copy.
        f.a.b.E.a_2<ba> cachedObject = cache.get(realmObject);
        RealmBlockUserIdBean unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new RealmBlockUserIdBean();
            cache.put(realmObject, new f.a.b.E.a_2<ba>(currentDepth, unmanagedObject));
        } else {
            // Met again at the same or a greater depth, the copy is reused; met shallower, for
            // example depth 1 after 3, it is refilled and its recorded depth drops to 1.
            if (currentDepth >= cachedObject.a) {
                return (RealmBlockUserIdBean)cachedObject.b;
            }
            unmanagedObject = (RealmBlockUserIdBean) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        na unmanagedCopy = (na) unmanagedObject;
        na realmSource = (na) realmObject;
        unmanagedCopy.realmSet$userId(realmSource.realmGet$userId());
        return unmanagedObject;
    }

    @Override
    public app.model.E<?> f() {
        return c;
    }

    @Override
    public String toString() {
        // Checked first, so an invalid object prints fixed text instead of reading its row.
        if (!da.isValid(this)) {
            return "Invalid object";
        }
        // Output looks like RealmBlockUserIdBean = proxy[{userId:u7}], with a null userId printed
        // as the word null.
        StringBuilder stringBuilder = new StringBuilder("RealmBlockUserIdBean = proxy[");
        stringBuilder.append("{userId:");
        stringBuilder.append(realmGet$userId() != null ? realmGet$userId() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Uses the same three values that equals compares (m() of c.c(), the table name and the
        // row index), so equal proxies hash alike.
        String realmName = c.c().m();
        String tableName = c.d().getTable().d();
        long rowIndex = c.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XORing its high and low halves.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Exact class match, so a plain RealmBlockUserIdBean never equals a proxy.
        if (ma.class != o.getClass()) return false;

        ma aRealmBlockUserIdBean = (ma)o;

        String path = c.c().m();
        String otherPath = aRealmBlockUserIdBean.c.c().m();
        // Null-safe comparison in which two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = c.d().getTable().d();
        String otherTableName = aRealmBlockUserIdBean.c.d().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (c.d().getIndex() != aRealmBlockUserIdBean.c.d().getIndex()) return false;

        return true;
    }
}
