/*
 * Maps a user record with five string fields (userId, age, name, gender, photoUri) onto one Realm
 * table row, and moves its data between that row, plain unmanaged objects, JSON input and direct
 * native table writes. A nested column-info type resolves each field's column index from the
 * schema. A proxy reads and writes its row through a ProxyState that injectContext fills from a
 * thread-local context, which createFromRow, copyOrUpdate and the JSON update path bind just
 * before constructing a proxy and release right after. userId serves as the primary key: it cannot
 * change after creation, and the lookup paths match existing rows by it.
 */
package app.model;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.quavazo.RealmModel.RealmIMUserBasicBean;

import app.model.internal.ColumnInfo;
import app.model.internal.RealmObjectProxy;
import app.model.internal.Row;

import io.realm.ImportFlag;
import io.realm.RealmFieldType;
import io.realm.exceptions.RealmException;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its getters and setters act on the bound row, so a proxy works only after injectContext has
 * bound it and while its realm is valid.
 */
public class RealmIMUserBasicBeanProxy extends RealmIMUserBasicBean
    implements RealmObjectProxy, RealmIMUserBasicBeanInterface {

    /**
     * Holds the column index of each of the five fields, found by name in the schema entry for
     * RealmIMUserBasicBean, plus maxColumnIndexValue, which every OsObjectBuilder in this class
     * receives. The static helpers cast the schema's column info for this class to this type.
     */
    public static final class RealmIMUserBasicBeanColumnInfo extends ColumnInfo {
        public long userIdColumn;
        public long ageColumn;
        public long nameColumn;
        public long genderColumn;
        public long photoUriColumn;
        public long maxColumnIndexValue;

        public RealmIMUserBasicBeanColumnInfo(OsSchemaInfo schemaInfo) {
            // The count passed up matches the five addColumnDetails calls below and the five
            // properties in createExpectedObjectSchemaInfo; adding a field means changing all
            // three in step.
            super(5);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("RealmIMUserBasicBean");
            // Each call gets the same name twice, as Java field name and as column name, since no
            // field is renamed in the schema; the result is stored as the index the accessors use.
            this.userIdColumn = addColumnDetails("userId", "userId", objectSchemaInfo);
            this.ageColumn = addColumnDetails("age", "age", objectSchemaInfo);
            this.nameColumn = addColumnDetails("name", "name", objectSchemaInfo);
            this.genderColumn = addColumnDetails("gender", "gender", objectSchemaInfo);
            this.photoUriColumn = addColumnDetails("photoUri", "photoUri", objectSchemaInfo);
            // Read once the five columns are registered, and copied along with them, because copy
            // and update pass it to OsObjectBuilder.
            this.maxColumnIndexValue = objectSchemaInfo.b();
        }

        /**
         * Builds a copy of another column-info object, with the base class handling the mutable
         * flag and copy(src, this) filling the six index fields; src must be a
         * RealmIMUserBasicBeanColumnInfo or the cast in copy throws ClassCastException.
         */
        public RealmIMUserBasicBeanColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Lets code holding only the base type get a copy of the right subclass with the requested
         * mutability.
         */
        @Override
        public final ColumnInfo copy(boolean mutable) {
            return new RealmIMUserBasicBeanColumnInfo(this, mutable);
        }

        @Override
        public final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both casts fail with ClassCastException on column info from another model class. A
            // field left out of this list would keep its default of zero in the copy, so a new
            // column index must be added here too.
            final RealmIMUserBasicBeanColumnInfo src = (RealmIMUserBasicBeanColumnInfo) rawSrc;
            final RealmIMUserBasicBeanColumnInfo dst = (RealmIMUserBasicBeanColumnInfo) rawDst;
            dst.userIdColumn = src.userIdColumn;
            dst.ageColumn = src.ageColumn;
            dst.nameColumn = src.nameColumn;
            dst.genderColumn = src.genderColumn;
            dst.photoUriColumn = src.photoUriColumn;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Both fields stay null until injectContext runs; each accessor, hashCode and equals
     * dereferences them without a check.
     */
    public RealmIMUserBasicBeanColumnInfo columnInfo;
    public ProxyState<RealmIMUserBasicBean> proxyState;

    public RealmIMUserBasicBeanProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void injectContext() {
        // Returns early once proxyState exists, so a second call keeps the first binding instead
        // of rebinding to whatever the context holds now.
        if (proxyState != null) {
            return;
        }
        // The context is thread-local and must have been bound by the caller before the proxy was
        // constructed; its realm, row, default-value flag and exclude list are taken into the
        // proxy state here, which is why callers release the context right after construction.
        final BaseRealm.LocalRealmContext localContext = BaseRealm.localContext.get();
        this.columnInfo = (RealmIMUserBasicBeanColumnInfo) localContext.getColumnInfo();
        this.proxyState = new ProxyState<RealmIMUserBasicBean>(this);
        proxyState.setRealm(localContext.getRealm());
        proxyState.setRow(localContext.getRow());
        proxyState.setAcceptDefaultValue(localContext.getAcceptDefaultValue());
        proxyState.setExcludeFields(localContext.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$userId() {
        // Validity is checked before the row is touched, so a read on a closed realm fails here;
        // all five getters follow this pattern and differ only in the column index.
        proxyState.getRealm().checkIfValid();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.userIdColumn);
    }

    /**
     * createUsingJsonStream and createDetachedCopy call this setter on a plain
     * RealmIMUserBasicBean, not on this proxy class, so they never reach the throw below; only a
     * proxy rejects a new key.
     */
    @Override
    public void realmSet$userId(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed after they have been set.
        proxyState.getRealm().checkIfValid();
        throw new RealmException("Primary key field 'userId' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$age() {
        proxyState.getRealm().checkIfValid();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.ageColumn);
    }

    /**
     * Works in two phases. While the proxy is under construction, a value is stored only if the
     * bound context accepted default values; all three bind sites in this file pass false, so
     * there it is dropped. After construction the realm is checked, null clears the cell with
     * setNull and any other string goes to setString. Example: JSON {"age": null} applied to an
     * existing row reaches setNull.
     */
    @Override
    public void realmSet$age(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.isAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            // Null is routed to the table overload without a value argument rather than passed as
            // a string.
            if (value == null) {
                row.getTable().a(columnInfo.ageColumn, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.ageColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm().checkIfValid();
        // The same null and non-null split is repeated in the name, gender and photoUri setters.
        if (value == null) {
            proxyState.getRow().setNull(columnInfo.ageColumn);
        } else {
            proxyState.getRow().setString(columnInfo.ageColumn, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$name() {
        proxyState.getRealm().checkIfValid();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.nameColumn);
    }

    /**
     * Follows the same two-phase rules as realmSet$age, applied to the name column.
     */
    @Override
    public void realmSet$name(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.isAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            if (value == null) {
                row.getTable().a(columnInfo.nameColumn, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.nameColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm().checkIfValid();
        if (value == null) {
            proxyState.getRow().setNull(columnInfo.nameColumn);
        } else {
            proxyState.getRow().setString(columnInfo.nameColumn, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$gender() {
        proxyState.getRealm().checkIfValid();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.genderColumn);
    }

    /**
     * Same rules as realmSet$age on the gender column; a value given during construction is kept
     * only when defaults are accepted.
     */
    @Override
    public void realmSet$gender(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.isAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            if (value == null) {
                row.getTable().a(columnInfo.genderColumn, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.genderColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm().checkIfValid();
        if (value == null) {
            proxyState.getRow().setNull(columnInfo.genderColumn);
        } else {
            proxyState.getRow().setString(columnInfo.genderColumn, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$photoUri() {
        proxyState.getRealm().checkIfValid();
        return (java.lang.String) proxyState.getRow().getString(columnInfo.photoUriColumn);
    }

    /**
     * Same rules as realmSet$age on the photoUri column; null after construction clears the stored
     * value rather than leaving it.
     */
    @Override
    public void realmSet$photoUri(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.isAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            if (value == null) {
                row.getTable().a(columnInfo.photoUriColumn, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.photoUriColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm().checkIfValid();
        if (value == null) {
            proxyState.getRow().setNull(columnInfo.photoUriColumn);
        } else {
            proxyState.getRow().setString(columnInfo.photoUriColumn, value);
        }
    }

    /**
     * Returns "Invalid object" before calling any getter, because each getter checks realm
     * validity and would fail on an invalid object. Otherwise every field is shown, with null
     * printed as the word null; for userId "u1", name "Ann" and the rest null it yields
     * RealmIMUserBasicBean =
     * proxy[{userId:u1},{age:null},{name:Ann},{gender:null},{photoUri:null}]. Non-null fields are
     * read twice, once for the test and once to append.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObjectHelper.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmIMUserBasicBean = proxy[");
        stringBuilder.append("{userId:");
        stringBuilder.append(realmGet$userId() != null ? realmGet$userId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{age:");
        stringBuilder.append(realmGet$age() != null ? realmGet$age() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gender:");
        stringBuilder.append(realmGet$gender() != null ? realmGet$gender() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{photoUri:");
        stringBuilder.append(realmGet$photoUri() != null ? realmGet$photoUri() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Null until injectContext has run; the static helpers use this to reach the realm and row of
     * an object passed in as a proxy.
     */
    @Override
    public ProxyState<?> getProxyState() {
        return proxyState;
    }

    /**
     * Hashes the row's identity, not its values: realm path, the tableName string and row index,
     * the same three parts equals compares, so equal proxies hash alike. A null path or name
     * contributes 0, and the long index is folded to an int by XOR of its halves; for index 5 the
     * result is ((17*31 + pathHash)*31 + tableHash)*31 + 5.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm().getPath();
        String tableName = proxyState.getRow().getTable().d();
        long rowIndex = proxyState.getRow().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Matches only another proxy of exactly this class, since getClass is compared with != so a
     * subclass or a plain RealmIMUserBasicBean never matches, on the same realm path, tableName
     * and row index. Field values are not compared, so two proxies over one row are equal whatever
     * they hold; a path or name null on both sides counts as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (RealmIMUserBasicBeanProxy.class != o.getClass()) return false;

        RealmIMUserBasicBeanProxy aRealmIMUserBasicBean = (RealmIMUserBasicBeanProxy)o;

        String path = proxyState.getRealm().getPath();
        String otherPath = aRealmIMUserBasicBean.proxyState.getRealm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow().getTable().d();
        String otherTableName = aRealmIMUserBasicBean.proxyState.getRow().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow().getIndex() != aRealmIMUserBasicBean.proxyState.getRow().getIndex()) return false;

        return true;
    }

    /**
     * Must stay the same string as CLASS_NAME, the schema lookup in the column-info constructor
     * and the name in createExpectedObjectSchemaInfo.
     */
    public static String getSimpleClassName(){
            return "RealmIMUserBasicBean";
    }

    /**
     * Returns the instance built once at class initialisation, not a fresh one per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * The schema must already hold an entry named RealmIMUserBasicBean, since the constructor
     * looks its columns up by that name.
     */
    public static RealmIMUserBasicBeanColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RealmIMUserBasicBeanColumnInfo(schemaInfo);
    }

    /**
     * Produces a plain RealmIMUserBasicBean holding the five values of a managed object. It
     * returns null for a null object or when currentDepth exceeds maxDepth; with maxDepth 0 a call
     * at depth 0 still copies, while depth 1 gives null. The cache maps each source to its copy
     * and the smallest depth it was reached at: first seen at depth 2 and then at depth 1, the
     * same copy is refilled and minDepth drops to 1; seen again at depth 3 it is returned
     * untouched.
     */
    public static RealmIMUserBasicBean createDetachedCopy(RealmIMUserBasicBean realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmIMUserBasicBean unmanagedObject;  // unmanaged copy of the associated object
        CacheData<RealmModel> cachedObjectData = cache.get(realmObject);
        if (cachedObjectData == null) {
            unmanagedObject = new RealmIMUserBasicBean();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A cached copy is refilled only when it is reached at a lower depth than before.
            if (currentDepth < cachedObjectData.minDepth) {
                unmanagedObject = (RealmIMUserBasicBean) cachedObjectData.object;
                cachedObjectData.minDepth = currentDepth;
            } else {
                return (RealmIMUserBasicBean) cachedObjectData.object;
            }
        }
        // The setters run on a plain RealmIMUserBasicBean, so the throwing userId override of this
        // proxy class is not involved.
        unmanagedObject.realmSet$userId(realmObject.realmGet$userId());
        unmanagedObject.realmSet$age(realmObject.realmGet$age());
        unmanagedObject.realmSet$name(realmObject.realmGet$name());
        unmanagedObject.realmSet$gender(realmObject.realmGet$gender());
        unmanagedObject.realmSet$photoUri(realmObject.realmGet$photoUri());
        return unmanagedObject;
    }

    /**
     * Overwrites the row behind realmObject, which copyOrUpdate found by key, with all five values
     * of newObject, userId included, and returns realmObject itself rather than a new proxy. The
     * values go through an OsObjectBuilder built with the caller's import flags, and the builder's
     * last call runs only after every column has been added.
     */
    public static RealmIMUserBasicBean update(Realm realm, RealmIMUserBasicBeanColumnInfo columnInfo, RealmIMUserBasicBean realmObject, RealmIMUserBasicBean newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(RealmIMUserBasicBean.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.b(columnInfo.userIdColumn, ((RealmIMUserBasicBeanInterface) newObject).realmGet$userId());
        builder.b(columnInfo.ageColumn, ((RealmIMUserBasicBeanInterface) newObject).realmGet$age());
        builder.b(columnInfo.nameColumn, ((RealmIMUserBasicBeanInterface) newObject).realmGet$name());
        builder.b(columnInfo.genderColumn, ((RealmIMUserBasicBeanInterface) newObject).realmGet$gender());
        builder.b(columnInfo.photoUriColumn, ((RealmIMUserBasicBeanInterface) newObject).realmGet$photoUri());

        builder.c();
        return realmObject;
    }

    /**
     * Same name as getSimpleClassName, as a compile-time constant.
     */
    public static final class ClassNameConstants {
        public static final String CLASS_NAME = "RealmIMUserBasicBean";
    }
    /**
     * Built once at class initialisation and handed out by getExpectedObjectSchemaInfo.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Declares the five columns of RealmIMUserBasicBean, all STRING; the 5 passed to the builder
     * matches the five property calls. userId is the only property given true for its first two
     * boolean flags, which sets it apart from the four data columns.
     */
    public static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        final OsObjectSchemaInfo.a_2 builder = new OsObjectSchemaInfo.a_2("RealmIMUserBasicBean", 5, 0);
        builder.a("userId", RealmFieldType.STRING, true, true, false);
        builder.a("age", RealmFieldType.STRING, false, false, false);
        builder.a("name", RealmFieldType.STRING, false, false, false);
        builder.a("gender", RealmFieldType.STRING, false, false, false);
        builder.a("photoUri", RealmFieldType.STRING, false, false, false);
        return builder.a();
    }

    /**
     * Fills a managed object from a JSONObject. With update true it first looks for a row whose
     * userId matches and, if found, wraps that row in a new proxy; otherwise it creates a row
     * keyed by the JSON userId. Each other field is applied only when its key is present. Example:
     * update true and {"userId":"u1","name":"Ann"} with row u1 present changes name and leaves
     * age, gender and photoUri as they were.
     */
    public static RealmIMUserBasicBean createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        java.util.List<String> excludeFields = Collections.emptyList();
        RealmIMUserBasicBeanProxy obj = null;
        if (update) {
            Table table = realm.getTable(RealmIMUserBasicBean.class);
            RealmIMUserBasicBeanColumnInfo columnInfo = (RealmIMUserBasicBeanColumnInfo) realm.getSchema().getColumnInfo(RealmIMUserBasicBean.class);
            long pkColumnIndex = columnInfo.userIdColumn;
            // -1 marks no matching row; each lookup result is tested against it.
            long rowIndex = -1L;
            // isNull is true for a missing key as well as a JSON null, so without userId the
            // update path looks for a row whose key is null and can update it without reaching the
            // key check below.
            if (json.isNull("userId")) {
                rowIndex = table.d(pkColumnIndex);
            } else {
                rowIndex = table.b(pkColumnIndex, json.getString("userId"));
            }
            if (rowIndex != -1L) {
                final BaseRealm.LocalRealmContext localContext = BaseRealm.localContext.get();
                // The context is bound only for the constructor, which reads it through
                // injectContext, and is released in finally so a failing constructor does not
                // leave it bound.
                try {
                    localContext.bind(realm, table.i(rowIndex), realm.getSchema().getColumnInfo(RealmIMUserBasicBean.class), false, Collections.<String> emptyList());
                    obj = new RealmIMUserBasicBeanProxy();
                } finally {
                    localContext.release();
                }
            }
        }

        // Reached when update is false or no row matched the key.
        if (obj == null) {
            // has is false only for a missing key, so an explicit "userId": null passes this check
            // and the next branch creates a row with a null key.
            if (!json.has("userId")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'userId'.");
            }
            if (json.isNull("userId")) {
                obj = (RealmIMUserBasicBeanProxy) realm.createObjectInternal(RealmIMUserBasicBean.class, null, true, excludeFields);
            } else {
                obj = (RealmIMUserBasicBeanProxy) realm.createObjectInternal(RealmIMUserBasicBean.class, json.getString("userId"), true, excludeFields);
            }
        }
        // JSON null and a missing key differ: null clears the column, a missing key leaves
        // whatever the row already holds. The same applies to name, gender and photoUri below.
        if (json.has("age")) {
            if (json.isNull("age")) {
                ((RealmIMUserBasicBeanInterface) obj).realmSet$age(null);
            } else {
                ((RealmIMUserBasicBeanInterface) obj).realmSet$age((String) json.getString("age"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                ((RealmIMUserBasicBeanInterface) obj).realmSet$name(null);
            } else {
                ((RealmIMUserBasicBeanInterface) obj).realmSet$name((String) json.getString("name"));
            }
        }
        if (json.has("gender")) {
            if (json.isNull("gender")) {
                ((RealmIMUserBasicBeanInterface) obj).realmSet$gender(null);
            } else {
                ((RealmIMUserBasicBeanInterface) obj).realmSet$gender((String) json.getString("gender"));
            }
        }
        if (json.has("photoUri")) {
            if (json.isNull("photoUri")) {
                ((RealmIMUserBasicBeanInterface) obj).realmSet$photoUri(null);
            } else {
                ((RealmIMUserBasicBeanInterface) obj).realmSet$photoUri((String) json.getString("photoUri"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a plain RealmIMUserBasicBean and stores it with
     * copyToRealm only after the whole object is read, so fields can come in any order. The reader
     * must sit at the start of an object; unknown names are skipped, and a name that appears twice
     * keeps its last value.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("cast")
    public static RealmIMUserBasicBean createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        boolean jsonHasPrimaryKey = false;
        final RealmIMUserBasicBean obj = new RealmIMUserBasicBean();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("userId")) {
                // The null token is consumed with skipValue so the reader moves past it, then the
                // field is set to null; the other four fields do the same.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmIMUserBasicBeanInterface) obj).realmSet$userId(null);
                } else {
                    ((RealmIMUserBasicBeanInterface) obj).realmSet$userId((String) reader.nextString());
                }
                // Set even when the value was null, so "userId": null passes the check after the
                // loop.
                jsonHasPrimaryKey = true;
            } else if (name.equals("age")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmIMUserBasicBeanInterface) obj).realmSet$age(null);
                } else {
                    ((RealmIMUserBasicBeanInterface) obj).realmSet$age((String) reader.nextString());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmIMUserBasicBeanInterface) obj).realmSet$name(null);
                } else {
                    ((RealmIMUserBasicBeanInterface) obj).realmSet$name((String) reader.nextString());
                }
            } else if (name.equals("gender")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmIMUserBasicBeanInterface) obj).realmSet$gender(null);
                } else {
                    ((RealmIMUserBasicBeanInterface) obj).realmSet$gender((String) reader.nextString());
                }
            } else if (name.equals("photoUri")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RealmIMUserBasicBeanInterface) obj).realmSet$photoUri(null);
                } else {
                    ((RealmIMUserBasicBeanInterface) obj).realmSet$photoUri((String) reader.nextString());
                }
            } else {
                // Skips the whole value of an unknown name, nested objects and arrays included,
                // keeping the reader aligned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The key check runs after endObject, so the stream is fully consumed even when the object
        // is then rejected.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'userId'.");
        }
        // The caller gets the managed object copyToRealm returns; obj itself stays unmanaged.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed RealmIMUserBasicBean for object, in this order: a proxy already in this
     * realm is returned as is; a source already handled in this operation gets its cached result;
     * with update true and a row matching its userId, that row is overwritten through update;
     * otherwise copy creates a new row. Example: with update true, userId "u1" present in the
     * table goes to update and "u2" absent goes to copy.
     */
    public static RealmIMUserBasicBean copyOrUpdate(Realm realm, RealmIMUserBasicBeanColumnInfo columnInfo, RealmIMUserBasicBean object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.getProxyState().getRealm() != null) {
                BaseRealm otherRealm = proxy.getProxyState().getRealm();
                // Checked before the path test, so a proxy from another thread is rejected even
                // when its realm has the same path.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // A proxy whose realm has a different path falls through and is copied like an
                // unmanaged object, as is a proxy with no realm.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }

            }
        }
        final BaseRealm.LocalRealmContext localContext = BaseRealm.localContext.get();
        // The cache is keyed by the source object, so a source reached twice in one operation maps
        // to one managed object instead of two rows.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RealmIMUserBasicBean) cachedRealmObject;
        }

        RealmIMUserBasicBean realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RealmIMUserBasicBean.class);
            long pkColumnIndex = columnInfo.userIdColumn;
            long rowIndex = -1L;
            // The lookup uses the source's own key; a null key takes the separate lookup call
            // instead of the string one.
            Object value = ((RealmIMUserBasicBeanInterface) object).realmGet$userId();
            if (value == null) {
                rowIndex = table.d(pkColumnIndex);
            } else {
                rowIndex = table.b(pkColumnIndex, (String) value);
            }
            // No matching row turns the update into a plain copy, which creates the row.
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                try {
                    localContext.bind(realm, table.i(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new RealmIMUserBasicBeanProxy();
                    // Cached before update writes the values, so the source already maps to this
                    // proxy during the write.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    localContext.release();
                }
            }
        }

        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row holding the five values of newObject and returns a proxy for it, unless
     * newObject was already copied in this operation, in which case the cached proxy is returned.
     * The row comes from the OsObjectBuilder filled with the caller's flags and is wrapped by
     * createFromRow; userId is written with the rest, so the row takes the source's key.
     */
    public static RealmIMUserBasicBean copy(Realm realm, RealmIMUserBasicBeanColumnInfo columnInfo, RealmIMUserBasicBean newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RealmIMUserBasicBean) cachedRealmObject;
        }

        Table table = realm.getTable(RealmIMUserBasicBean.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.b(columnInfo.userIdColumn, ((RealmIMUserBasicBeanInterface) newObject).realmGet$userId());
        builder.b(columnInfo.ageColumn, ((RealmIMUserBasicBeanInterface) newObject).realmGet$age());
        builder.b(columnInfo.nameColumn, ((RealmIMUserBasicBeanInterface) newObject).realmGet$name());
        builder.b(columnInfo.genderColumn, ((RealmIMUserBasicBeanInterface) newObject).realmGet$gender());
        builder.b(columnInfo.photoUriColumn, ((RealmIMUserBasicBeanInterface) newObject).realmGet$photoUri());

        // Create the underlying object and cache it
        RealmIMUserBasicBeanProxy realmObjectCopy = createFromRow(realm, builder.a());
        // Recorded under the source object so copyOrUpdate and later steps of the same operation
        // return this proxy for it.
        cache.put(newObject, realmObjectCopy);
        return realmObjectCopy;
    }

    /**
     * Writes object into the table with direct native calls and returns its row index. An object
     * already managed by a realm with the same path is not written; its own row index is returned.
     * Otherwise the row is found by userId, or created with that key when none exists, and its
     * index is recorded in cache before the data columns are written.
     */
    public static long insert(Realm realm, RealmIMUserBasicBean object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).getProxyState().getRealm() != null
                && ((RealmObjectProxy) object).getProxyState().getRealm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).getProxyState().getRow().getIndex();
        }
        Table table = realm.getTable(RealmIMUserBasicBean.class);
        // The native pointer is fetched once and reused by each native call below.
        long tableNativePtr = table.getNativePtr();
        RealmIMUserBasicBeanColumnInfo columnInfo = (RealmIMUserBasicBeanColumnInfo) realm.getSchema().getColumnInfo(RealmIMUserBasicBean.class);
        long pkColumnIndex = columnInfo.userIdColumn;
        long rowIndex = -1L;
        Object primaryKeyValue = ((RealmIMUserBasicBeanInterface) object).realmGet$userId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }

        // -1 means no row has this key, so one is created with the key already set.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.a(primaryKeyValue);
        }
        cache.put(object, rowIndex);


        String realmGet$age = ((RealmIMUserBasicBeanInterface) object).realmGet$age();
        // Only non-null values are written; a null field writes nothing to its cell, unlike
        // insertOrUpdate, which sets null explicitly. The other three columns follow the same
        // rule.
        if (realmGet$age != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ageColumn, rowIndex, realmGet$age, false);
        }


        String realmGet$name = ((RealmIMUserBasicBeanInterface) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameColumn, rowIndex, realmGet$name, false);
        }


        String realmGet$gender = ((RealmIMUserBasicBeanInterface) object).realmGet$gender();
        if (realmGet$gender != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.genderColumn, rowIndex, realmGet$gender, false);
        }


        String realmGet$photoUri = ((RealmIMUserBasicBeanInterface) object).realmGet$photoUri();
        if (realmGet$photoUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.photoUriColumn, rowIndex, realmGet$photoUri, false);
        }
        return rowIndex;
    }

    /**
     * Loop form of insert for many objects. Table, native pointer, column info and key column are
     * resolved once before the loop. An object already present in cache is skipped, so a duplicate
     * in the iterator is written once, and an object managed by a realm at the same path only has
     * its row index recorded. Each element is cast to RealmIMUserBasicBean, so any other model
     * type in the iterator throws ClassCastException.
     */
    public static void insertAll(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(RealmIMUserBasicBean.class);
        long tableNativePtr = table.getNativePtr();
        RealmIMUserBasicBeanColumnInfo columnInfo = (RealmIMUserBasicBeanColumnInfo) realm.getSchema().getColumnInfo(RealmIMUserBasicBean.class);
        long pkColumnIndex = columnInfo.userIdColumn;
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (RealmIMUserBasicBean) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                        && ((RealmObjectProxy) object).getProxyState().getRealm() != null
                        && ((RealmObjectProxy) object).getProxyState().getRealm().getPath().equals(realm.getPath())) {
                    // continue skips the writes below, since such an object's data already lives
                    // in this realm.
                    cache.put(object, ((RealmObjectProxy) object).getProxyState().getRow().getIndex());
                    continue;
                }
                long rowIndex = -1L;
                Object primaryKeyValue = ((RealmIMUserBasicBeanInterface) object).realmGet$userId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
                }
                // Same create-if-absent step as in insert.
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    Table.a(primaryKeyValue);
                }
                cache.put(object, rowIndex);


                // As in insert, null values are not written.
                String realmGet$age = ((RealmIMUserBasicBeanInterface) object).realmGet$age();
                if (realmGet$age != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ageColumn, rowIndex, realmGet$age, false);
                }


                String realmGet$name = ((RealmIMUserBasicBeanInterface) object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameColumn, rowIndex, realmGet$name, false);
                }


                String realmGet$gender = ((RealmIMUserBasicBeanInterface) object).realmGet$gender();
                if (realmGet$gender != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.genderColumn, rowIndex, realmGet$gender, false);
                }


                String realmGet$photoUri = ((RealmIMUserBasicBeanInterface) object).realmGet$photoUri();
                if (realmGet$photoUri != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.photoUriColumn, rowIndex, realmGet$photoUri, false);
                }
            }
        }
    }

    /**
     * Like insert, but a row matched by userId is overwritten column by column and null fields are
     * written as null, so afterwards each data column holds exactly the object's value. Example:
     * an object u1 with name null sets the name cell of row u1 to null, where insert would write
     * nothing for that field.
     */
    public static long insertOrUpdate(Realm realm, RealmIMUserBasicBean object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).getProxyState().getRealm() != null
                && ((RealmObjectProxy) object).getProxyState().getRealm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).getProxyState().getRow().getIndex();
        }
        Table table = realm.getTable(RealmIMUserBasicBean.class);
        long tableNativePtr = table.getNativePtr();
        RealmIMUserBasicBeanColumnInfo columnInfo = (RealmIMUserBasicBeanColumnInfo) realm.getSchema().getColumnInfo(RealmIMUserBasicBean.class);
        long pkColumnIndex = columnInfo.userIdColumn;
        long rowIndex = -1L;
        Object primaryKeyValue = ((RealmIMUserBasicBeanInterface) object).realmGet$userId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }
        // An existing row is reused as is; only a missing one is created, with its key set.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);


        String realmGet$age = ((RealmIMUserBasicBeanInterface) object).realmGet$age();
        if (realmGet$age != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ageColumn, rowIndex, realmGet$age, false);
        } else {
            // This else branch is what separates the method from insert: a field the object leaves
            // null clears the cell; name, gender and photoUri below do the same.
            Table.nativeSetNull(tableNativePtr, columnInfo.ageColumn, rowIndex, false);
        }


        String realmGet$name = ((RealmIMUserBasicBeanInterface) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameColumn, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameColumn, rowIndex, false);
        }


        String realmGet$gender = ((RealmIMUserBasicBeanInterface) object).realmGet$gender();
        if (realmGet$gender != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.genderColumn, rowIndex, realmGet$gender, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.genderColumn, rowIndex, false);
        }


        String realmGet$photoUri = ((RealmIMUserBasicBeanInterface) object).realmGet$photoUri();
        if (realmGet$photoUri != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.photoUriColumn, rowIndex, realmGet$photoUri, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.photoUriColumn, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Loop form of insertOrUpdate, with the same once-per-call lookups and cache rules as
     * insertAll: cached objects are skipped, same-realm managed objects only have their row index
     * recorded, and every other object overwrites or creates its row, writing null for null
     * fields.
     */
    public static void insertOrUpdateAll(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(RealmIMUserBasicBean.class);
        long tableNativePtr = table.getNativePtr();
        RealmIMUserBasicBeanColumnInfo columnInfo = (RealmIMUserBasicBeanColumnInfo) realm.getSchema().getColumnInfo(RealmIMUserBasicBean.class);
        long pkColumnIndex = columnInfo.userIdColumn;
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (RealmIMUserBasicBean) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                    && ((RealmObjectProxy) object).getProxyState().getRealm() != null
                    && ((RealmObjectProxy) object).getProxyState().getRealm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).getProxyState().getRow().getIndex());
                    continue;
                }
                long rowIndex = -1L;
                Object primaryKeyValue = ((RealmIMUserBasicBeanInterface) object).realmGet$userId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
                }
                // Same create-if-absent step as in insertOrUpdate.
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);


                String realmGet$age = ((RealmIMUserBasicBeanInterface) object).realmGet$age();
                if (realmGet$age != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.ageColumn, rowIndex, realmGet$age, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.ageColumn, rowIndex, false);
                }


                String realmGet$name = ((RealmIMUserBasicBeanInterface) object).realmGet$name();
                if (realmGet$name != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameColumn, rowIndex, realmGet$name, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameColumn, rowIndex, false);
                }


                String realmGet$gender = ((RealmIMUserBasicBeanInterface) object).realmGet$gender();
                if (realmGet$gender != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.genderColumn, rowIndex, realmGet$gender, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.genderColumn, rowIndex, false);
                }


                String realmGet$photoUri = ((RealmIMUserBasicBeanInterface) object).realmGet$photoUri();
                if (realmGet$photoUri != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.photoUriColumn, rowIndex, realmGet$photoUri, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.photoUriColumn, rowIndex, false);
                }
            }
        }
    }

    /**
     * Wraps an existing row in a new proxy: binds the thread-local context to the realm, the row
     * and this class's column info, with acceptDefaultValue false and no excluded fields,
     * constructs the proxy so injectContext can read that context, then releases it. copy calls
     * this with the row its OsObjectBuilder produced.
     */
    @SuppressWarnings("cast")
    public static RealmIMUserBasicBeanProxy createFromRow(BaseRealm baseRealm, Row writebleRow) {
        final BaseRealm.LocalRealmContext localContext = BaseRealm.localContext.get();
        localContext.bind(baseRealm, writebleRow, baseRealm.getSchema().getColumnInfo(RealmIMUserBasicBean.class), false, Collections.<String> emptyList());
        RealmIMUserBasicBeanProxy result = new RealmIMUserBasicBeanProxy();
        localContext.release();
        return result;
    }
}
