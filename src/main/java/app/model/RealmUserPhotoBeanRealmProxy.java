/*
 * Maps RealmUserPhotoBean onto a nine-field Realm table. A nested column-info type holds one
 * column index per field, and the proxy routes every field read and write through those indices on
 * the row held by its ProxyState. Static helpers cover the other ways in and out of the table:
 * describing the schema, importing from a JSONObject or a streaming JsonReader, copying an
 * unmanaged object into a Realm, bulk row insertion, and detaching a managed object into a plain
 * copy. Several helpers share a cache map so that an object met twice in one operation yields one
 * row or one copy. The proxy's columnInfo and proxyState are filled in g() from the context
 * returned by BaseRealm.i.get(), and newProxyInstance fills that context just before it builds a
 * proxy.
 */
package app.model;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.quavazo.RealmModel.RealmUserPhotoBean;

import io.realm.ImportFlag;
import io.realm.RealmFieldType;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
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

public class RealmUserPhotoBeanRealmProxy extends RealmUserPhotoBean
        implements RealmObjectProxy, RealmUserPhotoBeanRealmProxyInterface {

    /**
     * Holds the column index of every model field. All accessors, copy and the insert helpers read
     * positions from here rather than using fixed numbers, so they follow whatever the schema
     * reports. A new model field needs a new index here, a lookup in the schema constructor and a
     * line in the copying method below.
     */
    public static final class RealmUserPhotoBeanColumnInfo extends ColumnInfo {

        public long manualIndex;
        public long machineIndex;
        public long user_idIndex;
        public long externalIndex;
        public long is_avatarIndex;
        public long url_stringIndex;
        public long resource_idIndex;
        public long content_hashIndex;
        public long review_statusIndex;
        /**
         * Taken from the object schema as a whole rather than from one field name. copy hands it
         * to OsObjectBuilder together with the table.
         */
        public long maxColumnIndex;

        public RealmUserPhotoBeanColumnInfo(OsSchemaInfo schemaInfo) {
            // The 9 matches the nine index lookups below. Adding a field means raising this count
            // as well as adding a lookup.
            super(9);
            // The class name here must match the one used in createExpectedObjectSchemaInfo,
            // ClassNameHolder.NAME and getTableName, or the lookups below run against a different
            // object schema.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("RealmUserPhotoBean");
            // Each index is assigned from this.a, called with the field name twice and the object
            // schema. The Java field names and the column names are spelled the same for all nine
            // fields.
            this.manualIndex = this.a("manual", "manual", objectSchemaInfo);
            this.machineIndex = this.a("machine", "machine", objectSchemaInfo);
            this.user_idIndex = this.a("user_id", "user_id", objectSchemaInfo);
            this.externalIndex = this.a("external", "external", objectSchemaInfo);
            this.is_avatarIndex = this.a("is_avatar", "is_avatar", objectSchemaInfo);
            this.url_stringIndex = this.a("url_string", "url_string", objectSchemaInfo);
            this.resource_idIndex = this.a("resource_id", "resource_id", objectSchemaInfo);
            this.content_hashIndex = this.a("content_hash", "content_hash", objectSchemaInfo);
            this.review_statusIndex = this.a("review_status", "review_status", objectSchemaInfo);
            this.maxColumnIndex = objectSchemaInfo.b();
        }

        /**
         * The mutable flag goes to the superclass unchanged. The indices are then copied one by
         * one by the two-argument a shown below, so the new instance starts with the same
         * positions as src.
         */
        public RealmUserPhotoBeanColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            a(src, this);
        }

        @Override
        public final ColumnInfo a(boolean mutable) {
            // Produces a copy of this column info that carries the requested mutable flag. The
            // indices are copied by the two-argument a below.
            return new RealmUserPhotoBeanColumnInfo(this, mutable);
        }

        @Override
        public final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments are cast, so passing the ColumnInfo of another model throws
            // ClassCastException. An index field left out of this list would stay at Java's
            // default of 0 in every copy.
            final RealmUserPhotoBeanColumnInfo src = (RealmUserPhotoBeanColumnInfo) rawSrc;
            final RealmUserPhotoBeanColumnInfo dst = (RealmUserPhotoBeanColumnInfo) rawDst;
            dst.manualIndex = src.manualIndex;
            dst.machineIndex = src.machineIndex;
            dst.user_idIndex = src.user_idIndex;
            dst.externalIndex = src.externalIndex;
            dst.is_avatarIndex = src.is_avatarIndex;
            dst.url_stringIndex = src.url_stringIndex;
            dst.resource_idIndex = src.resource_idIndex;
            dst.content_hashIndex = src.content_hashIndex;
            dst.review_statusIndex = src.review_statusIndex;
            dst.maxColumnIndex = src.maxColumnIndex;
        }
    }

    // Holds the internal class name of the model.
    public static final class ClassNameHolder {
        /**
         * Same literal as getTableName and the schema builder.
         */
        public static final String NAME = "RealmUserPhotoBean";
    }

    /**
     * Filled in g() from the context and read by every accessor. It stays null until g() has run.
     */
    public RealmUserPhotoBeanColumnInfo columnInfo;
    /**
     * Stays null until g() runs. g() uses that null as its only test of whether setup is still
     * needed.
     */
    public ProxyState<RealmUserPhotoBean> proxyState;
    /**
     * Built once when the class loads. getExpectedObjectSchemaInfo returns this same instance on
     * every call instead of rebuilding it.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    public RealmUserPhotoBeanRealmProxy() {
        proxyState.i();
    }

    @Override
    public void g() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
        this.columnInfo = (RealmUserPhotoBeanColumnInfo) context.c();

        // The new state is created with this proxy as its owner and then set up through four
        // separate calls. The early-return check above tests only whether it exists, not whether
        // these calls completed.
        this.proxyState = new ProxyState<RealmUserPhotoBean>(this);
        proxyState.a(context.e());
        proxyState.b(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$manual() {
        proxyState.c().f();
        return (java.lang.String) proxyState.d().getString(columnInfo.manualIndex);
    }

    @Override
    public void realmSet$manual(String value) {
        // There are two write paths. When proxyState.f() is true, the value goes through the row's
        // Table with a trailing true argument; when proxyState.a() is false on that path, the
        // write is dropped. Otherwise proxyState.c().f() runs first and the Row setters are used.
        if (proxyState.f()) {
            if (!proxyState.a()) {
                // The value is discarded silently here: no exception and no change to the row.
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                // Null takes the three-argument Table call, and a non-null value takes the
                // four-argument overload that carries the string. Keep the null check ahead of it
                // so that the right overload is chosen.
                row.getTable().a(columnInfo.manualIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.manualIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().f();
        // On the Row path, null becomes setNull and any other value becomes setString, so an empty
        // string is stored as text, not as null.
        if (value == null) {
            proxyState.d().setNull(columnInfo.manualIndex);
            return;
        }
        proxyState.d().setString(columnInfo.manualIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$machine() {
        proxyState.c().f();
        return (java.lang.String) proxyState.d().getString(columnInfo.machineIndex);
    }

    @Override
    public void realmSet$machine(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.machineIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.machineIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().f();
        if (value == null) {
            proxyState.d().setNull(columnInfo.machineIndex);
            return;
        }
        proxyState.d().setString(columnInfo.machineIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$user_id() {
        proxyState.c().f();
        // The stored long is narrowed to int, which keeps only the low 32 bits. For example, a
        // stored 4294967297 reads back as 1.
        return (int) proxyState.d().getLong(columnInfo.user_idIndex);
    }

    @Override
    public void realmSet$user_id(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            // The integer fields use Table.b on this path, while the string and boolean fields use
            // Table.a overloads.
            row.getTable().b(columnInfo.user_idIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().f();
        proxyState.d().setLong(columnInfo.user_idIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$external() {
        proxyState.c().f();
        // The boolean cast has no effect at runtime. The getter follows the same sequence as the
        // others.
        return (boolean) proxyState.d().getBoolean(columnInfo.externalIndex);
    }

    @Override
    public void realmSet$external(boolean value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().a(columnInfo.externalIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().f();
        proxyState.d().setBoolean(columnInfo.externalIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$is_avatar() {
        proxyState.c().f();
        return (boolean) proxyState.d().getBoolean(columnInfo.is_avatarIndex);
    }

    @Override
    public void realmSet$is_avatar(boolean value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().a(columnInfo.is_avatarIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().f();
        proxyState.d().setBoolean(columnInfo.is_avatarIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$url_string() {
        proxyState.c().f();
        return (java.lang.String) proxyState.d().getString(columnInfo.url_stringIndex);
    }

    @Override
    public void realmSet$url_string(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.url_stringIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.url_stringIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().f();
        if (value == null) {
            proxyState.d().setNull(columnInfo.url_stringIndex);
            return;
        }
        proxyState.d().setString(columnInfo.url_stringIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$resource_id() {
        proxyState.c().f();
        // Narrows to int in the same way as realmGet$user_id, so values outside the int range lose
        // their high bits.
        return (int) proxyState.d().getLong(columnInfo.resource_idIndex);
    }

    @Override
    public void realmSet$resource_id(int value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            row.getTable().b(columnInfo.resource_idIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().f();
        proxyState.d().setLong(columnInfo.resource_idIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$content_hash() {
        proxyState.c().f();
        return (java.lang.String) proxyState.d().getString(columnInfo.content_hashIndex);
    }

    @Override
    public void realmSet$content_hash(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.content_hashIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.content_hashIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().f();
        if (value == null) {
            proxyState.d().setNull(columnInfo.content_hashIndex);
            return;
        }
        proxyState.d().setString(columnInfo.content_hashIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$review_status() {
        proxyState.c().f();
        return (java.lang.String) proxyState.d().getString(columnInfo.review_statusIndex);
    }

    @Override
    public void realmSet$review_status(String value) {
        if (proxyState.f()) {
            if (!proxyState.a()) {
                return;
            }
            final Row row = proxyState.d();
            if (value == null) {
                row.getTable().a(columnInfo.review_statusIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.review_statusIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.c().f();
        if (value == null) {
            proxyState.d().setNull(columnInfo.review_statusIndex);
            return;
        }
        proxyState.d().setString(columnInfo.review_statusIndex, value);
    }

    public static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares the expected table under the model name with a count of 9, which must equal the
        // number of builder.a calls below, and a second count of 0. Fields are declared in the
        // same order as the index lookups in the column-info constructor.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmUserPhotoBean", 9, 0);
        builder.a("manual", RealmFieldType.STRING, false, false, false);
        builder.a("machine", RealmFieldType.STRING, false, false, false);
        // The final flag is true only on the int and boolean fields. These are the same four
        // fields the JSON importers reject when given null.
        builder.a("user_id", RealmFieldType.INTEGER, false, false, true);
        builder.a("external", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("is_avatar", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("url_string", RealmFieldType.STRING, false, false, false);
        builder.a("resource_id", RealmFieldType.INTEGER, false, false, true);
        builder.a("content_hash", RealmFieldType.STRING, false, false, false);
        builder.a("review_status", RealmFieldType.STRING, false, false, false);
        // builder.a() produces the finished schema info, which is stored once in
        // expectedObjectSchemaInfo.
        return builder.a();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        // Returns the instance cached at class load, so callers share one object.
        return expectedObjectSchemaInfo;
    }

    public static RealmUserPhotoBeanColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        // Builds a fresh column info from the given schema on every call. Nothing is cached here.
        return new RealmUserPhotoBeanColumnInfo(schemaInfo);
    }

    public static String getTableName() {
        return "RealmUserPhotoBean";
    }

    public static RealmUserPhotoBean createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        RealmUserPhotoBean obj = realm.a(RealmUserPhotoBean.class, true, excludeFields);
        // has() is tested before isNull(): an absent key skips the field entirely, while a key
        // mapped to JSON null takes the null branch.
        if (json.has("manual")) {
            if (json.isNull("manual")) {
                ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$manual(null);
            } else {
                ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$manual((String) json.getString("manual"));
            }
        }
        if (json.has("machine")) {
            if (json.isNull("machine")) {
                ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$machine(null);
            } else {
                ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$machine((String) json.getString("machine"));
            }
        }
        // A throw here or from a later field aborts the method after the fields above were already
        // written to obj.
        if (json.has("user_id")) {
            if (json.isNull("user_id")) {
                // getInt in the else branch coerces numbers, so 3.9 becomes 3. A value that cannot
                // be coerced throws JSONException instead.
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_id' to null.");
            } else {
                ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$user_id((int) json.getInt("user_id"));
            }
        }
        if (json.has("external")) {
            if (json.isNull("external")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'external' to null.");
            } else {
                ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$external((boolean) json.getBoolean("external"));
            }
        }
        if (json.has("is_avatar")) {
            if (json.isNull("is_avatar")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'is_avatar' to null.");
            } else {
                ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$is_avatar((boolean) json.getBoolean("is_avatar"));
            }
        }
        if (json.has("url_string")) {
            if (json.isNull("url_string")) {
                ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$url_string(null);
            } else {
                ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$url_string((String) json.getString("url_string"));
            }
        }
        if (json.has("resource_id")) {
            if (json.isNull("resource_id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'resource_id' to null.");
            } else {
                ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$resource_id((int) json.getInt("resource_id"));
            }
        }
        if (json.has("content_hash")) {
            if (json.isNull("content_hash")) {
                ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$content_hash(null);
            } else {
                ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$content_hash((String) json.getString("content_hash"));
            }
        }
        if (json.has("review_status")) {
            if (json.isNull("review_status")) {
                ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$review_status(null);
            } else {
                ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$review_status((String) json.getString("review_status"));
            }
        }
        // Returns the same object obtained from realm.a, with every present key applied.
        return obj;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static RealmUserPhotoBean createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RealmUserPhotoBean obj = new RealmUserPhotoBean();
        // The reader must be positioned at the start of an object, or beginObject throws.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("manual")) {
                // peek comes first because nextString throws on a null token. skipValue consumes
                // the null so that the reader stays aligned for the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$manual(null);
                } else {
                    ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$manual((String) reader.nextString());
                }
            } else if (name.equals("machine")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$machine(null);
                } else {
                    ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$machine((String) reader.nextString());
                }
            } else if (name.equals("user_id")) {
                // The null is consumed before the throw, but the exception still aborts the whole
                // import, and the partly filled object is never handed to the Realm.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'user_id' to null.");
                } else {
                    ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$user_id((int) reader.nextInt());
                }
            } else if (name.equals("external")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'external' to null.");
                } else {
                    ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$external((boolean) reader.nextBoolean());
                }
            } else if (name.equals("is_avatar")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'is_avatar' to null.");
                } else {
                    ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$is_avatar((boolean) reader.nextBoolean());
                }
            } else if (name.equals("url_string")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$url_string(null);
                } else {
                    ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$url_string((String) reader.nextString());
                }
            } else if (name.equals("resource_id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'resource_id' to null.");
                } else {
                    ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$resource_id((int) reader.nextInt());
                }
            } else if (name.equals("content_hash")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$content_hash(null);
                } else {
                    ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$content_hash((String) reader.nextString());
                }
            } else if (name.equals("review_status")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$review_status(null);
                } else {
                    ((RealmUserPhotoBeanRealmProxyInterface) obj).realmSet$review_status((String) reader.nextString());
                }
            } else {
                // Names the model does not know are skipped together with their whole value,
                // nested arrays or objects included.
                reader.skipValue();
            }
        }
        // Consumes the closing brace so that a caller reading an enclosing array or object can
        // carry on from the right position.
        reader.endObject();
        // The object returned by realm.a, not the local unmanaged obj, goes back to the caller,
        // together with an empty ImportFlag array.
        return realm.a(obj, new ImportFlag[0]);
    }

    public static RealmUserPhotoBeanRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // The context is filled with the realm, row, this model's column info, false and an empty
        // list right before the proxy is built, and objectContext.a() is called right after. Keep
        // these three steps together and in this order.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        objectContext.a(realm, row, realm.n().a(RealmUserPhotoBean.class), false, Collections.<String>emptyList());
        RealmUserPhotoBeanRealmProxy proxyObject = new RealmUserPhotoBeanRealmProxy();
        objectContext.a();
        return proxyObject;
    }

    /**
     * Has four outcomes in order. It throws if the object is managed by a realm whose j differs
     * from this one, a case the message describes as another thread. It returns the object
     * unchanged if the m() values match. It returns a cached copy if one exists, and otherwise it
     * builds a fresh copy.
     */
    public static RealmUserPhotoBean copyOrUpdate(Realm realm, RealmUserPhotoBeanColumnInfo columnInfo, RealmUserPhotoBean object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // Only proxies whose f().c() is non-null take this branch. Unmanaged objects and
            // proxies without one go straight to the cache lookup.
            if (proxy.f().c() != null) {
                BaseRealm otherRealm = ((RealmObjectProxy) object).f().c();
                if (otherRealm.j != realm.j) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                        " threads cannot be copied into this Realm instance.");
                }
                // When both realms report an equal m(), the object is returned as it is: no copy
                // and no cache entry.
                if (otherRealm.m().equals(realm.m())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        // A hit means this object was already copied earlier in the same operation, so that copy
        // is reused instead of making a second row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RealmUserPhotoBean) cachedRealmObject;
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    public static RealmUserPhotoBean copy(Realm realm, RealmUserPhotoBeanColumnInfo columnInfo, RealmUserPhotoBean newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The cache is checked again here, so callers that go straight to copy still reuse an
        // earlier copy.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RealmUserPhotoBean) cachedRealmObject;
        } else {
            Table table = realm.c(RealmUserPhotoBean.class);
            // The builder is created for this model's table with maxColumnIndex and the caller's
            // import flags. Every field is queued on it before any row exists.
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);
            // String fields go through builder.b and int and boolean fields through builder.a.
            // Keep each field on the call that matches its column type.
            builder.b(columnInfo.manualIndex, newObject.realmGet$manual());
            builder.b(columnInfo.machineIndex, newObject.realmGet$machine());
            builder.a(columnInfo.user_idIndex, newObject.realmGet$user_id());
            builder.a(columnInfo.externalIndex, newObject.realmGet$external());
            builder.a(columnInfo.is_avatarIndex, newObject.realmGet$is_avatar());
            builder.b(columnInfo.url_stringIndex, newObject.realmGet$url_string());
            builder.a(columnInfo.resource_idIndex, newObject.realmGet$resource_id());
            builder.b(columnInfo.content_hashIndex, newObject.realmGet$content_hash());
            builder.b(columnInfo.review_statusIndex, newObject.realmGet$review_status());

            // builder.a() yields the new Row, which newProxyInstance then wraps in a proxy bound
            // to this realm.
            Row row = builder.a();
            RealmUserPhotoBeanRealmProxy realmObjectCopy = newProxyInstance(realm, row);
            // Recorded only after the proxy exists, so any later reference to newObject in the
            // same operation gets this same proxy back.
            cache.put(newObject, realmObjectCopy);
            return realmObjectCopy;
        }
    }

    /**
     * Adds one row for the object and returns its row index. String fields that are null are not
     * written at all, which is where this differs from insertOrUpdate.
     */
    public static long insert(Realm realm, RealmUserPhotoBean object, Map<RealmModel,Long> cache) {
        // An object already managed by a realm with an equal m() is not written again; its current
        // row index is returned instead.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).f().c() != null && ((RealmObjectProxy)object).f().c().m().equals(realm.m())) {
            return ((RealmObjectProxy)object).f().d().getIndex();
        }
        Table table = realm.c(RealmUserPhotoBean.class);
        long tableNativePtr = table.getNativePtr();
        RealmUserPhotoBeanColumnInfo columnInfo = (RealmUserPhotoBeanColumnInfo) realm.n().a(RealmUserPhotoBean.class);
        // A new row is created on every call that gets this far. No lookup of an existing row is
        // made.
        long rowIndex = OsObject.createRow(table);
        // The object is mapped to its new row index before any field is written.
        cache.put(object, rowIndex);
        String realmGet$manual = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$manual();
        // A null string is skipped, so this column keeps whatever value the new row was created
        // with.
        if (realmGet$manual != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.manualIndex, rowIndex, realmGet$manual, false);
        }
        String realmGet$machine = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$machine();
        if (realmGet$machine != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.machineIndex, rowIndex, realmGet$machine, false);
        }
        // The int and boolean fields are always written, since they cannot be null. Each native
        // setter here receives false as its final argument.
        Table.nativeSetLong(tableNativePtr, columnInfo.user_idIndex, rowIndex, ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$user_id(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.externalIndex, rowIndex, ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$external(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.is_avatarIndex, rowIndex, ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$is_avatar(), false);
        String realmGet$url_string = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$url_string();
        if (realmGet$url_string != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_stringIndex, rowIndex, realmGet$url_string, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.resource_idIndex, rowIndex, ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$resource_id(), false);
        String realmGet$content_hash = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$content_hash();
        if (realmGet$content_hash != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.content_hashIndex, rowIndex, realmGet$content_hash, false);
        }
        String realmGet$review_status = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$review_status();
        if (realmGet$review_status != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.review_statusIndex, rowIndex, realmGet$review_status, false);
        }
        return rowIndex;
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        // The table, its native pointer and the column info are fetched once and reused for every
        // object in the iterator.
        Table table = realm.c(RealmUserPhotoBean.class);
        long tableNativePtr = table.getNativePtr();
        RealmUserPhotoBeanColumnInfo columnInfo = (RealmUserPhotoBeanColumnInfo) realm.n().a(RealmUserPhotoBean.class);
        RealmModel object = null;
        while (objects.hasNext()) {
            // The cast throws ClassCastException if the iterator yields any other model type.
            object = (RealmUserPhotoBean) objects.next();
            // Objects already in the cache are skipped. Duplicates within one iterator, or across
            // calls that share the cache, therefore produce only one row.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).f().c() != null && ((RealmObjectProxy)object).f().c().m().equals(realm.m())) {
                    // An object already managed in this realm only has its existing row index
                    // recorded, and nothing is written.
                    cache.put(object, ((RealmObjectProxy)object).f().d().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$manual = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$manual();
                if (realmGet$manual != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.manualIndex, rowIndex, realmGet$manual, false);
                }
                String realmGet$machine = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$machine();
                if (realmGet$machine != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.machineIndex, rowIndex, realmGet$machine, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.user_idIndex, rowIndex, ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$user_id(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.externalIndex, rowIndex, ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$external(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.is_avatarIndex, rowIndex, ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$is_avatar(), false);
                String realmGet$url_string = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$url_string();
                if (realmGet$url_string != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.url_stringIndex, rowIndex, realmGet$url_string, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.resource_idIndex, rowIndex, ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$resource_id(), false);
                String realmGet$content_hash = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$content_hash();
                if (realmGet$content_hash != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.content_hashIndex, rowIndex, realmGet$content_hash, false);
                }
                String realmGet$review_status = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$review_status();
                if (realmGet$review_status != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.review_statusIndex, rowIndex, realmGet$review_status, false);
                }
            }
        }
    }

    /**
     * Works like the single-object insert, but null string fields are written explicitly with
     * nativeSetNull instead of being skipped. For example, with manual null, insert leaves that
     * column at its creation value while this method stores null. It still creates a new row on
     * every call.
     */
    public static long insertOrUpdate(Realm realm, RealmUserPhotoBean object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).f().c() != null && ((RealmObjectProxy)object).f().c().m().equals(realm.m())) {
            return ((RealmObjectProxy)object).f().d().getIndex();
        }
        Table table = realm.c(RealmUserPhotoBean.class);
        long tableNativePtr = table.getNativePtr();
        RealmUserPhotoBeanColumnInfo columnInfo = (RealmUserPhotoBeanColumnInfo) realm.n().a(RealmUserPhotoBean.class);
        // A new row is created here too. There is no search for an existing row to update.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$manual = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$manual();
        if (realmGet$manual != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.manualIndex, rowIndex, realmGet$manual, false);
        } else {
            // Writes an explicit null so that no string column keeps the new row's creation value.
            Table.nativeSetNull(tableNativePtr, columnInfo.manualIndex, rowIndex, false);
        }
        String realmGet$machine = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$machine();
        if (realmGet$machine != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.machineIndex, rowIndex, realmGet$machine, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.machineIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.user_idIndex, rowIndex, ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$user_id(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.externalIndex, rowIndex, ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$external(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.is_avatarIndex, rowIndex, ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$is_avatar(), false);
        String realmGet$url_string = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$url_string();
        if (realmGet$url_string != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.url_stringIndex, rowIndex, realmGet$url_string, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.url_stringIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.resource_idIndex, rowIndex, ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$resource_id(), false);
        String realmGet$content_hash = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$content_hash();
        if (realmGet$content_hash != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.content_hashIndex, rowIndex, realmGet$content_hash, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.content_hashIndex, rowIndex, false);
        }
        String realmGet$review_status = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$review_status();
        if (realmGet$review_status != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.review_statusIndex, rowIndex, realmGet$review_status, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.review_statusIndex, rowIndex, false);
        }
        return rowIndex;
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        // The batch form of insertOrUpdate: one table and column-info lookup, cache-based skipping
        // of repeated objects, and explicit nulls for null strings.
        Table table = realm.c(RealmUserPhotoBean.class);
        long tableNativePtr = table.getNativePtr();
        RealmUserPhotoBeanColumnInfo columnInfo = (RealmUserPhotoBeanColumnInfo) realm.n().a(RealmUserPhotoBean.class);
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (RealmUserPhotoBean) objects.next();
            // Objects already in the cache are skipped, so each one is written at most once per
            // shared cache.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).f().c() != null && ((RealmObjectProxy)object).f().c().m().equals(realm.m())) {
                    cache.put(object, ((RealmObjectProxy)object).f().d().getIndex());
                    continue;
                }
                // Each object that is not yet cached and not managed in this realm gets its own
                // new row.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$manual = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$manual();
                if (realmGet$manual != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.manualIndex, rowIndex, realmGet$manual, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.manualIndex, rowIndex, false);
                }
                String realmGet$machine = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$machine();
                if (realmGet$machine != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.machineIndex, rowIndex, realmGet$machine, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.machineIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.user_idIndex, rowIndex, ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$user_id(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.externalIndex, rowIndex, ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$external(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.is_avatarIndex, rowIndex, ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$is_avatar(), false);
                String realmGet$url_string = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$url_string();
                if (realmGet$url_string != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.url_stringIndex, rowIndex, realmGet$url_string, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.url_stringIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.resource_idIndex, rowIndex, ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$resource_id(), false);
                String realmGet$content_hash = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$content_hash();
                if (realmGet$content_hash != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.content_hashIndex, rowIndex, realmGet$content_hash, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.content_hashIndex, rowIndex, false);
                }
                String realmGet$review_status = ((RealmUserPhotoBeanRealmProxyInterface)object).realmGet$review_status();
                if (realmGet$review_status != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.review_statusIndex, rowIndex, realmGet$review_status, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.review_statusIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds or refreshes an unmanaged copy of realmObject, tracking in the cache the shallowest
     * depth at which each object has been copied.
     */
    public static RealmUserPhotoBean createDetachedCopy(RealmUserPhotoBean realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Returns null for a null object or a depth beyond the limit. With maxDepth 0,
        // currentDepth 0 produces a copy and currentDepth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RealmUserPhotoBean unmanagedObject;
        // On the first visit, a new unmanaged instance is cached with its depth before the fields
        // are copied.
        if (cachedObject == null) {
            unmanagedObject = new RealmUserPhotoBean();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // If the object was cached at depth 1 and is reached again at depth 2, the cached copy
            // is returned unchanged. If it is reached at depth 0, the same instance is reused, its
            // stored depth is lowered to 0 and its fields are copied again.
            if (currentDepth >= cachedObject.a) {
                return (RealmUserPhotoBean) cachedObject.b;
            }
            unmanagedObject = (RealmUserPhotoBean) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        ((RealmUserPhotoBeanRealmProxyInterface) unmanagedObject).realmSet$manual(((RealmUserPhotoBeanRealmProxyInterface) realmObject).realmGet$manual());
        ((RealmUserPhotoBeanRealmProxyInterface) unmanagedObject).realmSet$machine(((RealmUserPhotoBeanRealmProxyInterface) realmObject).realmGet$machine());
        ((RealmUserPhotoBeanRealmProxyInterface) unmanagedObject).realmSet$user_id(((RealmUserPhotoBeanRealmProxyInterface) realmObject).realmGet$user_id());
        ((RealmUserPhotoBeanRealmProxyInterface) unmanagedObject).realmSet$external(((RealmUserPhotoBeanRealmProxyInterface) realmObject).realmGet$external());
        ((RealmUserPhotoBeanRealmProxyInterface) unmanagedObject).realmSet$is_avatar(((RealmUserPhotoBeanRealmProxyInterface) realmObject).realmGet$is_avatar());
        ((RealmUserPhotoBeanRealmProxyInterface) unmanagedObject).realmSet$url_string(((RealmUserPhotoBeanRealmProxyInterface) realmObject).realmGet$url_string());
        ((RealmUserPhotoBeanRealmProxyInterface) unmanagedObject).realmSet$resource_id(((RealmUserPhotoBeanRealmProxyInterface) realmObject).realmGet$resource_id());
        ((RealmUserPhotoBeanRealmProxyInterface) unmanagedObject).realmSet$content_hash(((RealmUserPhotoBeanRealmProxyInterface) realmObject).realmGet$content_hash());
        ((RealmUserPhotoBeanRealmProxyInterface) unmanagedObject).realmSet$review_status(((RealmUserPhotoBeanRealmProxyInterface) realmObject).realmGet$review_status());
        // All nine fields are scalar values, so depth only decides whether the top-level object is
        // copied at all.
        return unmanagedObject;
    }

    @Override
    public ProxyState<?> f() {
        // Returns proxyState directly, which is null until g() has run.
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.c().m();
        String tableName = proxyState.d().getTable().d();
        long rowIndex = proxyState.d().getIndex();

        // For example, with both strings null and row index 5: 31*17 = 527, then 31*527 = 16337,
        // then 31*16337 + 5 = 506452.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high and low halves. A small index
        // such as 5 stays 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Requires the exact proxy class, so a plain RealmUserPhotoBean or a subclass is never
        // equal to a proxy.
        if (RealmUserPhotoBeanRealmProxy.class != o.getClass()) return false;

        RealmUserPhotoBeanRealmProxy aRealmUserPhotoBean = (RealmUserPhotoBeanRealmProxy)o;

        final BaseRealm realm = this.proxyState.c();
        final BaseRealm otherRealm = aRealmUserPhotoBean.proxyState.c();
        String path = realm.m();
        String otherPath = otherRealm.m();
        // The comparison is null-safe: two null values count as a match, while one null and one
        // non-null do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = this.proxyState.d().getTable().d();
        String otherTableName = aRealmUserPhotoBean.proxyState.d().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, after the realm and table names already match.
        if (this.proxyState.d().getIndex() != aRealmUserPhotoBean.proxyState.d().getIndex()) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // An invalid object is described without touching any getter, so no row read is attempted.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // For example, the output looks like: RealmUserPhotoBean =
        // proxy[{manual:null},{machine:x},{user_id:7},...,{review_status:null}].
        StringBuilder stringBuilder = new StringBuilder("RealmUserPhotoBean = proxy[");
        stringBuilder.append("{manual:");
        // Each string getter is called twice, once for the null check and once for the value. A
        // null field prints as null, the same text as a stored string "null".
        stringBuilder.append(realmGet$manual() != null ? realmGet$manual() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{machine:");
        stringBuilder.append(realmGet$machine() != null ? realmGet$machine() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{user_id:");
        // The int and boolean fields are appended directly, with no null check needed.
        stringBuilder.append(realmGet$user_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{external:");
        stringBuilder.append(realmGet$external());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{is_avatar:");
        stringBuilder.append(realmGet$is_avatar());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{url_string:");
        stringBuilder.append(realmGet$url_string() != null ? realmGet$url_string() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{resource_id:");
        stringBuilder.append(realmGet$resource_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{content_hash:");
        stringBuilder.append(realmGet$content_hash() != null ? realmGet$content_hash() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{review_status:");
        stringBuilder.append(realmGet$review_status() != null ? realmGet$review_status() : "null");
        stringBuilder.append("}");
        // The closing bracket ends the list of nine fields opened at the start.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
