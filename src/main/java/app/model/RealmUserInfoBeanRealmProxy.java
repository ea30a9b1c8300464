/*
 * Maps the RealmUserInfoBean model onto a table of five columns: user_id as integer, token as a
 * string that may be null, version as double, registered as boolean, and profile as a link to a
 * RealmUserProfileBean row. RealmUserInfoBeanColumnInfo resolves each column name to an index once
 * per schema, and the instance accessors read and write the bound row through proxyState at those
 * indexes. Static helpers build objects from a JSONObject or a JsonReader stream, copy unmanaged
 * objects into a realm, write rows through native table calls, and make detached copies. Each
 * helper passes an identity cache down to the profile proxy, so a profile reached twice is written
 * or copied once. columnInfo and proxyState stay null until g() has run, and every accessor
 * dereferences them.
 */
package app.model;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.quavazo.RealmModel.RealmUserInfoBean;
import com.quavazo.RealmModel.RealmUserProfileBean;

import io.realm.ImportFlag;
import io.realm.RealmFieldType;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.b.ColumnInfo;
import app.model.b.RealmObjectProxy;
import app.model.b.Row;

@SuppressWarnings("all")
public class RealmUserInfoBeanRealmProxy extends RealmUserInfoBean
    implements RealmObjectProxy, RealmUserInfoBeanRealmProxyInterface {

    public static final class ClassNameHolder {
        public static final String CLASS_NAME = "RealmUserInfoBean";
    }

    /**
     * Holds the column indexes for the five fields plus maxColumnIndex, resolved once from the
     * schema and then copied between instances instead of being looked up again.
     */
    public static final class RealmUserInfoBeanColumnInfo extends ColumnInfo {
        public long user_idIndex;
        public long tokenIndex;
        public long versionIndex;
        public long registeredIndex;
        public long profileIndex;
        public long maxColumnIndex;

        public RealmUserInfoBeanColumnInfo(OsSchemaInfo schemaInfo) {
            // Passes 5, the same count as the addColumnDetails calls below.
            super(5);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("RealmUserInfoBean");
            // Each call passes the same column name in both positions, and the returned index is
            // kept in the matching field. The names must match those registered in
            // createSchemaInfo.
            this.user_idIndex = addColumnDetails("user_id", "user_id", objectSchemaInfo);
            this.tokenIndex = addColumnDetails("token", "token", objectSchemaInfo);
            this.versionIndex = addColumnDetails("version", "version", objectSchemaInfo);
            this.registeredIndex = addColumnDetails("registered", "registered", objectSchemaInfo);
            this.profileIndex = addColumnDetails("profile", "profile", objectSchemaInfo);
            // maxColumnIndex later sizes the OsObjectBuilder in copy().
            this.maxColumnIndex = objectSchemaInfo.b();
        }

        /**
         * The base constructor receives src and the mutable flag, and copy(src, this) then fills
         * the six index fields.
         */
        public RealmUserInfoBeanColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        public final ColumnInfo copy(boolean mutable) {
            return new RealmUserInfoBeanColumnInfo(this, mutable);
        }

        @Override
        public final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both casts throw ClassCastException if either argument is another ColumnInfo
            // subclass. A new column needs its own assignment below, or copies made through
            // copy(boolean) lose its index.
            final RealmUserInfoBeanColumnInfo src = (RealmUserInfoBeanColumnInfo) rawSrc;
            final RealmUserInfoBeanColumnInfo dst = (RealmUserInfoBeanColumnInfo) rawDst;
            dst.user_idIndex = src.user_idIndex;
            dst.tokenIndex = src.tokenIndex;
            dst.versionIndex = src.versionIndex;
            dst.registeredIndex = src.registeredIndex;
            dst.profileIndex = src.profileIndex;
            dst.maxColumnIndex = src.maxColumnIndex;
        }
    }

    /**
     * Built once when the class loads and handed out unchanged by getSchemaInfo().
     */
    public static final OsObjectSchemaInfo SCHEMA_INFO = createSchemaInfo();

    public RealmUserInfoBeanColumnInfo columnInfo;
    public ProxyState<RealmUserInfoBean> proxyState;

    public RealmUserInfoBeanRealmProxy() {
        proxyState.i();
    }

    // Binds this proxy to the realm, row and column info of the current object context
    @Override
    public void g() {
        // Returns early when proxyState is already set, so a repeated call keeps the first binding
        // and does not replace it.
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
        // The context must hold a RealmUserInfoBeanColumnInfo, or this cast throws
        // ClassCastException.
        this.columnInfo = (RealmUserInfoBeanColumnInfo) context.c();
        this.proxyState = new ProxyState<RealmUserInfoBean>(this);
        proxyState.a(context.e());
        proxyState.b(context.f());
        proxyState.a(context.b());
        proxyState.a(context.d());
    }

    @SuppressWarnings("cast")
    @Override
    public int realmGet$user_id() {
        // The column is read as a long and narrowed to int, so a stored value outside int range
        // loses its high bits. For example, 4294967297 comes back as 1.
        proxyState.c().f();
        return (int) proxyState.d().getLong(columnInfo.user_idIndex);
    }

    @Override
    public void realmSet$user_id(int value) {
        // The setter has two paths. When proxyState.f() is true, the write goes to the row's table
        // with a final true argument, but only while proxyState.a() is also true; otherwise the
        // value is dropped without error. In the other case the row is written directly after
        // proxyState.c().f().
        if (proxyState.f()) {
            if (proxyState.a()) {
                Row row = proxyState.d();
                row.getTable().b(columnInfo.user_idIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().f();
            proxyState.d().setLong(columnInfo.user_idIndex, value);
        }
    }

    @Override
    public String realmGet$token() {
        proxyState.c().f();
        return proxyState.d().getString(columnInfo.tokenIndex);
    }

    @Override
    public void realmSet$token(String value) {
        if (proxyState.f()) {
            if (proxyState.a()) {
                Row row = proxyState.d();
                // A null token goes to the overload without a value argument, and any other string
                // goes to the string overload.
                if (value == null) {
                    row.getTable().a(columnInfo.tokenIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.tokenIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.c().f();
            if (value == null) {
                // Direct-row path: null is written with setNull rather than setString.
                proxyState.d().setNull(columnInfo.tokenIndex);
            } else {
                proxyState.d().setString(columnInfo.tokenIndex, value);
            }
        }
    }

    @Override
    public double realmGet$version() {
        proxyState.c().f();
        return proxyState.d().getDouble(columnInfo.versionIndex);
    }

    @Override
    public void realmSet$version(double value) {
        // Same two-path rule as realmSet$user_id: the table write happens only when both
        // proxyState.f() and proxyState.a() are true.
        if (proxyState.f()) {
            if (proxyState.a()) {
                Row row = proxyState.d();
                row.getTable().a(columnInfo.versionIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().f();
            proxyState.d().setDouble(columnInfo.versionIndex, value);
        }
    }

    @Override
    public boolean realmGet$registered() {
        proxyState.c().f();
        return proxyState.d().getBoolean(columnInfo.registeredIndex);
    }

    @Override
    public void realmSet$registered(boolean value) {
        // Same two-path rule as the other scalar setters.
        if (proxyState.f()) {
            if (proxyState.a()) {
                Row row = proxyState.d();
                row.getTable().a(columnInfo.registeredIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.c().f();
            proxyState.d().setBoolean(columnInfo.registeredIndex, value);
        }
    }

    @Override
    public RealmUserProfileBean realmGet$profile() {
        proxyState.c().f();
        // An empty link returns null before getLink is called, so getLink only runs on a row whose
        // link is set.
        if (proxyState.d().isNullLink(columnInfo.profileIndex)) {
            return null;
        }
        // Builds the profile object for the row index that getLink returns.
        return proxyState.c().a(RealmUserProfileBean.class, proxyState.d().getLink(columnInfo.profileIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$profile(RealmUserProfileBean value) {
        if (proxyState.f()) {
            if (proxyState.a()) {
                // When the collection from proxyState.b() contains "profile", the assignment is
                // skipped entirely.
                if (proxyState.b().contains("profile")) {
                    return;
                }
                // An unmanaged profile is first passed through realm.a and replaced by the result.
                // The cast to RealmObjectProxy on the link line needs an object that has its own
                // proxy state and row.
                if (value != null && !RealmObject.isManaged(value)) {
                    value = ((Realm) proxyState.c()).a(value, new ImportFlag[]{});
                }
                Row row = proxyState.d();
                if (value == null) {
                    row.nullifyLink(columnInfo.profileIndex);
                } else {
                    proxyState.a(value);
                    // The link stores the row index of the profile's own row, read through its
                    // proxy state.
                    row.getTable().a(columnInfo.profileIndex, row.getIndex(), ((RealmObjectProxy) value).f().d().getIndex(), true);
                }
            }
        } else {
            proxyState.c().f();
            if (value == null) {
                proxyState.d().nullifyLink(columnInfo.profileIndex);
            } else {
                proxyState.a(value);
                // This path does not convert the value, so a profile that is not a
                // RealmObjectProxy makes the cast throw ClassCastException.
                proxyState.d().setLink(columnInfo.profileIndex, ((RealmObjectProxy) value).f().d().getIndex());
            }
        }
    }

    public static OsObjectSchemaInfo createSchemaInfo() {
        // Declares the columns by name and type. Any name changed here must also change in
        // RealmUserInfoBeanColumnInfo, or the index lookups there will not match.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmUserInfoBean", 5, 0);
        builder.a("user_id", RealmFieldType.INTEGER, false, false, true);
        builder.a("token", RealmFieldType.STRING, false, false, false);
        builder.a("version", RealmFieldType.DOUBLE, false, false, true);
        builder.a("registered", RealmFieldType.BOOLEAN, false, false, true);
        // The OBJECT column names RealmUserProfileBean as the class of the linked row.
        builder.a("profile", RealmFieldType.OBJECT, "RealmUserProfileBean");
        return builder.a();
    }

    public static OsObjectSchemaInfo getSchemaInfo() {
        return SCHEMA_INFO;
    }

    public static RealmUserInfoBeanColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RealmUserInfoBeanColumnInfo(schemaInfo);
    }

    public static String getModelClassName() {
        return "RealmUserInfoBean";
    }

    @SuppressWarnings("cast")
    public static RealmUserInfoBean createOrUpdateFromJson(Realm realm, JSONObject json, boolean update) throws JSONException {
        final List<String> excludeFields = new ArrayList<String>(1);
        // "profile" is the only name that can enter excludeFields, so the list holds at most one
        // entry.
        if (json.has("profile")) {
            excludeFields.add("profile");
        }
        // The object is created before any field is set. A required-field error below therefore
        // throws after creation.
        RealmUserInfoBean obj = realm.a(RealmUserInfoBean.class, true, excludeFields);

        if (json.has("user_id")) {
            if (json.isNull("user_id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_id' to null.");
            } else {
                // JSONObject.getInt also accepts a numeric string, so "12" sets 12, while a
                // non-numeric value throws JSONException.
                obj.realmSet$user_id((int) json.getInt("user_id"));
            }
        }
        if (json.has("token")) {
            if (json.isNull("token")) {
                obj.realmSet$token(null);
            } else {
                obj.realmSet$token((String) json.getString("token"));
            }
        }
        if (json.has("version")) {
            if (json.isNull("version")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'version' to null.");
            } else {
                obj.realmSet$version((double) json.getDouble("version"));
            }
        }
        if (json.has("registered")) {
            if (json.isNull("registered")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'registered' to null.");
            } else {
                obj.realmSet$registered((boolean) json.getBoolean("registered"));
            }
        }
        if (json.has("profile")) {
            if (json.isNull("profile")) {
                obj.realmSet$profile(null);
            } else {
                // The nested object is built through the profile proxy's JSON method with the same
                // realm and update flag, and its result becomes the link.
                RealmUserProfileBean profileObj = RealmUserProfileBeanRealmProxy.createOrUpdateFromJson(realm, json.getJSONObject("profile"), update);
                obj.realmSet$profile(profileObj);
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(11)
    public static RealmUserInfoBean createFromJsonStream(Realm realm, JsonReader reader) throws IOException {
        final RealmUserInfoBean obj = new RealmUserInfoBean();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("user_id")) {
                // skipValue consumes the null token before the exception is thrown, leaving the
                // reader past that value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'user_id' to null.");
                }
                // JsonReader.nextInt throws NumberFormatException for a number that does not fit
                // an int, such as 3000000000.
                obj.realmSet$user_id((int) reader.nextInt());
            } else if (name.equals("token")) {
                if (reader.peek() != JsonToken.NULL) {
                    obj.realmSet$token((String) reader.nextString());
                } else {
                    reader.skipValue();
                    obj.realmSet$token(null);
                }
            } else if (name.equals("version")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'version' to null.");
                }
                obj.realmSet$version((double) reader.nextDouble());
            } else if (name.equals("registered")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'registered' to null.");
                }
                obj.realmSet$registered((boolean) reader.nextBoolean());
            } else if (name.equals("profile")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$profile(null);
                } else {
                    // The nested call reads the whole profile object from the same reader, so this
                    // loop resumes at the next name.
                    RealmUserProfileBean profileObj = RealmUserProfileBeanRealmProxy.createFromJsonStream(realm, reader);
                    obj.realmSet$profile(profileObj);
                }
            } else {
                // Unknown names are skipped along with their whole value, nested objects and
                // arrays included.
                reader.skipValue();
            }
        }
        reader.endObject();
        return realm.a(obj, new ImportFlag[]{});
    }

    public static RealmUserInfoBeanRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        // The context receives the realm, the row and the column info looked up for
        // RealmUserInfoBean before the proxy is constructed, and objectContext.a() runs right
        // after.
        objectContext.a(realm, row, realm.n().a(RealmUserInfoBean.class), false, Collections.<String>emptyList());
        RealmUserInfoBeanRealmProxy obj = new RealmUserInfoBeanRealmProxy();
        objectContext.a();
        return obj;
    }

    @Override
    public ProxyState<?> f() {
        return proxyState;
    }
    @SuppressWarnings("cast")
    public static RealmUserInfoBean copyOrUpdate(Realm realm, RealmUserInfoBeanColumnInfo columnInfo, RealmUserInfoBean object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Only objects that are proxies and have a non-null proxyState.c() can skip copying.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).f().c() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).f().c();
            // A different j value on the two realms ends the call with IllegalArgumentException.
            if (otherRealm.j != realm.j) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Equal m() values mean the object already belongs to this realm, so it is returned as
            // is.
            if (otherRealm.m().equals(realm.m())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        // A source object copied earlier in the same operation returns its earlier copy, so no
        // second row is made.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RealmUserInfoBean) cachedRealmObject;
        }

        return copy(realm, columnInfo, object, update, cache, flags);
    }

    public static RealmUserInfoBean copy(Realm realm, RealmUserInfoBeanColumnInfo columnInfo, RealmUserInfoBean newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // copy() repeats the cache check because callers may reach it without going through
        // copyOrUpdate.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RealmUserInfoBean) cachedRealmObject;
        }

        Table table = realm.c(RealmUserInfoBean.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndex, flags);

        // Add all non-"object reference" fields
        builder.a(columnInfo.user_idIndex, newObject.realmGet$user_id());
        // token goes through builder.b while the other scalars use builder.a overloads.
        builder.b(columnInfo.tokenIndex, newObject.realmGet$token());
        builder.a(columnInfo.versionIndex, newObject.realmGet$version());
        builder.a(columnInfo.registeredIndex, newObject.realmGet$registered());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        RealmUserInfoBeanRealmProxy realmObjectCopy = newProxyInstance(realm, builder.a());
        // The cache key is the source object, which lets the profile proxy and later calls find
        // this copy.
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        RealmUserProfileBean profileObj = newObject.realmGet$profile();
        if (profileObj == null) {
            realmObjectCopy.realmSet$profile(null);
        } else {
            // A profile shared by two source objects is copied once. For example, the second user
            // info finds the profile's cached copy here and links to it instead of copying again.
            RealmUserProfileBean cacheprofile = (RealmUserProfileBean) cache.get(profileObj);
            if (cacheprofile != null) {
                realmObjectCopy.realmSet$profile(cacheprofile);
            } else {
                // The profile's own column info is looked up from the realm and cast, then
                // copyOrUpdate decides between reuse, the cache and a new copy.
                realmObjectCopy.realmSet$profile(RealmUserProfileBeanRealmProxy.copyOrUpdate(realm, (RealmUserProfileBeanRealmProxy.RealmUserProfileBeanColumnInfo) realm.n().a(RealmUserProfileBean.class), profileObj, update, cache, flags));
            }
        }

        return realmObjectCopy;
    }

    public static long insert(Realm realm, RealmUserInfoBean object, Map<RealmModel,Long> cache) {
        // An object already managed by this realm, with equal m() values, is not written again,
        // and its existing row index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).f().c() != null && ((RealmObjectProxy)object).f().c().m().equals(realm.m())) {
            return ((RealmObjectProxy)object).f().d().getIndex();
        }
        Table table = realm.c(RealmUserInfoBean.class);
        long tableNativePtr = table.getNativePtr();
        RealmUserInfoBeanColumnInfo columnInfo = (RealmUserInfoBeanColumnInfo) realm.n().a(RealmUserInfoBean.class);
        long rowIndex = OsObject.createRow(table);
        // This object is cached before its profile is inserted, so a recursive insert that reaches
        // it again finds this row index.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.user_idIndex, rowIndex, (long)object.realmGet$user_id(), false);
        String realmGet$token = object.realmGet$token();
        // A null token is not written, so the new row keeps the column's initial content.
        if (realmGet$token != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tokenIndex, rowIndex, realmGet$token, false);
        }
        Table.nativeSetDouble(tableNativePtr, columnInfo.versionIndex, rowIndex, object.realmGet$version(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.registeredIndex, rowIndex, object.realmGet$registered(), false);

        RealmUserProfileBean profileObj = object.realmGet$profile();
        // A null profile leaves the link unwritten.
        if (profileObj != null) {
            Long cacheprofile = cache.get(profileObj);
            if (cacheprofile == null) {
                // A profile not yet in the cache is inserted through the profile proxy, and the
                // returned row index becomes the link.
                cacheprofile = RealmUserProfileBeanRealmProxy.insert(realm, profileObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.profileIndex, rowIndex, cacheprofile, false);
        }
        return rowIndex;
    }

    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        // The table, native pointer and column info are resolved once for the whole batch.
        Table table = realm.c(RealmUserInfoBean.class);
        long tableNativePtr = table.getNativePtr();
        RealmUserInfoBeanColumnInfo columnInfo = (RealmUserInfoBeanColumnInfo) realm.n().a(RealmUserInfoBean.class);
        RealmModel object = null;
        while (objects.hasNext()) {
            // Each element is cast to RealmUserInfoBean, so any other model type throws
            // ClassCastException.
            object = (RealmUserInfoBean) objects.next();
            // Objects already in the cache are skipped, so one object listed twice yields one row.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).f().c() != null && ((RealmObjectProxy)object).f().c().m().equals(realm.m())) {
                // An object already managed by this realm gets its existing row index cached and
                // no new row.
                cache.put(object, ((RealmObjectProxy)object).f().d().getIndex());
                continue;
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.user_idIndex, rowIndex, (long)((RealmUserInfoBeanRealmProxyInterface) object).realmGet$user_id(), false);
            String realmGet$token = ((RealmUserInfoBeanRealmProxyInterface) object).realmGet$token();
            if (realmGet$token != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.tokenIndex, rowIndex, realmGet$token, false);
            }
            Table.nativeSetDouble(tableNativePtr, columnInfo.versionIndex, rowIndex, ((RealmUserInfoBeanRealmProxyInterface) object).realmGet$version(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.registeredIndex, rowIndex, ((RealmUserInfoBeanRealmProxyInterface) object).realmGet$registered(), false);

            RealmUserProfileBean profileObj = ((RealmUserInfoBeanRealmProxyInterface) object).realmGet$profile();
            if (profileObj != null) {
                Long cacheprofile = cache.get(profileObj);
                if (cacheprofile == null) {
                    cacheprofile = RealmUserProfileBeanRealmProxy.insert(realm, profileObj, cache);
                }
                table.a(columnInfo.profileIndex, rowIndex, cacheprofile.longValue(), false);
            }
        }
    }

    public static long insertOrUpdate(Realm realm, RealmUserInfoBean object, Map<RealmModel,Long> cache) {
        // Like insert, every object not already managed by this realm gets a new row from
        // createRow. The difference is that null values are written explicitly.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).f().c() != null && ((RealmObjectProxy)object).f().c().m().equals(realm.m())) {
            return ((RealmObjectProxy)object).f().d().getIndex();
        }
        Table table = realm.c(RealmUserInfoBean.class);
        long tableNativePtr = table.getNativePtr();
        RealmUserInfoBeanColumnInfo columnInfo = (RealmUserInfoBeanColumnInfo) realm.n().a(RealmUserInfoBean.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.user_idIndex, rowIndex, (long)object.realmGet$user_id(), false);
        String realmGet$token = object.realmGet$token();
        if (realmGet$token != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tokenIndex, rowIndex, realmGet$token, false);
        } else {
            // A null token is written as null rather than skipped, as insert does.
            Table.nativeSetNull(tableNativePtr, columnInfo.tokenIndex, rowIndex, false);
        }
        Table.nativeSetDouble(tableNativePtr, columnInfo.versionIndex, rowIndex, object.realmGet$version(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.registeredIndex, rowIndex, object.realmGet$registered(), false);

        RealmUserProfileBean profileObj = object.realmGet$profile();
        if (profileObj != null) {
            Long cacheprofile = cache.get(profileObj);
            if (cacheprofile == null) {
                // Nested profiles also go through insertOrUpdate, so the same null-writing rules
                // apply to them.
                cacheprofile = RealmUserProfileBeanRealmProxy.insertOrUpdate(realm, profileObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.profileIndex, rowIndex, cacheprofile, false);
        } else {
            // Without a profile, the link is cleared explicitly.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.profileIndex, rowIndex);
        }
        return rowIndex;
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        // Per-element rules match the batch insert: cached objects and objects already managed by
        // this realm are skipped. Nulls are written as in the single-object insertOrUpdate.
        Table table = realm.c(RealmUserInfoBean.class);
        long tableNativePtr = table.getNativePtr();
        RealmUserInfoBeanColumnInfo columnInfo = (RealmUserInfoBeanColumnInfo) realm.n().a(RealmUserInfoBean.class);
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (RealmUserInfoBean) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).f().c() != null && ((RealmObjectProxy)object).f().c().m().equals(realm.m())) {
                cache.put(object, ((RealmObjectProxy)object).f().d().getIndex());
                continue;
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.user_idIndex, rowIndex, (long)((RealmUserInfoBeanRealmProxyInterface) object).realmGet$user_id(), false);
            String realmGet$token = ((RealmUserInfoBeanRealmProxyInterface) object).realmGet$token();
            if (realmGet$token != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.tokenIndex, rowIndex, realmGet$token, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.tokenIndex, rowIndex, false);
            }
            Table.nativeSetDouble(tableNativePtr, columnInfo.versionIndex, rowIndex, ((RealmUserInfoBeanRealmProxyInterface) object).realmGet$version(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.registeredIndex, rowIndex, ((RealmUserInfoBeanRealmProxyInterface) object).realmGet$registered(), false);

            RealmUserProfileBean profileObj = ((RealmUserInfoBeanRealmProxyInterface) object).realmGet$profile();
            if (profileObj != null) {
                Long cacheprofile = cache.get(profileObj);
                if (cacheprofile == null) {
                    cacheprofile = RealmUserProfileBeanRealmProxy.insertOrUpdate(realm, profileObj, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.profileIndex, rowIndex, cacheprofile, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.profileIndex, rowIndex);
            }
        }
    }

    public static RealmUserInfoBean createDetachedCopy(RealmUserInfoBean realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheEntry<RealmModel>> cache) {
        // Returns null past the depth limit. For example, a call at depth 2 with maxDepth 1 yields
        // null, so with maxDepth 0 the profile is never copied.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheEntry<RealmModel> cachedObject = cache.get(realmObject);
        RealmUserInfoBean unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new RealmUserInfoBean();
            // The cache entry records the depth at which this copy was made, along with the copy.
            cache.put(realmObject, new CacheEntry<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // When reached again at the same or a greater depth, the earlier copy is returned
            // untouched. When reached at a smaller depth, the same copy is refilled and its
            // recorded depth lowered, so its profile can be copied one level further. For example,
            // with maxDepth 1 a copy first made at depth 1 has a null profile, and a later visit
            // at depth 0 fills it in.
            if (currentDepth >= cachedObject.a) {
                return (RealmUserInfoBean) cachedObject.b;
            } else {
                unmanagedObject = (RealmUserInfoBean) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        }
        // Deep copy of user_id
        unmanagedObject.realmSet$user_id(realmObject.realmGet$user_id());
        // Deep copy of token
        unmanagedObject.realmSet$token(realmObject.realmGet$token());
        // Deep copy of version
        unmanagedObject.realmSet$version(realmObject.realmGet$version());
        // Deep copy of registered
        unmanagedObject.realmSet$registered(realmObject.realmGet$registered());
        // Deep copy of profile
        unmanagedObject.realmSet$profile(RealmUserProfileBeanRealmProxy.createDetachedCopy(realmObject.realmGet$profile(), currentDepth + 1, maxDepth, cache));
        return unmanagedObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object yields "Invalid object" without reading any column.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Produces text such as RealmUserInfoBean =
        // proxy[{user_id:7},{token:null},{version:1.5},{registered:true},{profile:null}].
        StringBuilder stringBuilder = new StringBuilder("RealmUserInfoBean = proxy[");{
            stringBuilder.append("{user_id:");
            stringBuilder.append(realmGet$user_id());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{token:");
            stringBuilder.append(realmGet$token() != null ? realmGet$token() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{version:");
            stringBuilder.append(realmGet$version());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{registered:");
            stringBuilder.append(realmGet$registered());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{profile:");
            // Only the class name is printed for a linked profile, never its fields.
            stringBuilder.append(realmGet$profile() != null ? "RealmUserProfileBean" : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The hash uses the realm's m() string, the table name and the row index, not field
        // values. Two proxies on the same row therefore hash alike, matching equals.
        String realmName = proxyState.c().m();
        String tableName = proxyState.d().getTable().d();
        long rowIndex = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR of its halves. Row 5 contributes 5, and
        // row 4294967296 contributes 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires exactly this proxy class, so a plain RealmUserInfoBean is never equal to a
        // proxy even when its fields match.
        if (o == null || RealmUserInfoBeanRealmProxy.class != o.getClass()) return false;

        RealmUserInfoBeanRealmProxy aRealmUserInfoBean = (RealmUserInfoBeanRealmProxy)o;

        String path = proxyState.c().m();
        String otherPath = aRealmUserInfoBean.proxyState.c().m();
        // The comparison handles null, and two null values count as a match.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.d().getTable().d();
        String otherTableName = aRealmUserInfoBean.proxyState.d().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The same realm string, table name and row index make two distinct proxy instances equal.
        if (proxyState.d().getIndex() != aRealmUserInfoBean.proxyState.d().getIndex()) return false;

        return true;
    }

}
