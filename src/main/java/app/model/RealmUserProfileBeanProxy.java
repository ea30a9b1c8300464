/*
 * Maps the RealmUserProfileBean model onto a table row of seventeen columns: thirteen scalar
 * columns, three value lists (iap, tags, geolocation) and one link list (photos) to
 * RealmUserPhotoBean rows. The nested column-info class resolves each column's key from the
 * schema, and every instance getter and setter reads or writes the current row through proxyState
 * using those keys. Static helpers move whole objects in and out of the store: from a JSONObject
 * or a streaming JsonReader, by copying an unmanaged object, by native row inserts, or back out as
 * a depth-bounded detached copy. Each of these paths hands nested photos to
 * RealmUserPhotoBeanRealmProxy and passes along a shared cache map, which is checked before each
 * photo is handled.
 */
package app.model;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.quavazo.RealmModel.RealmUserPhotoBean;
import com.quavazo.RealmModel.RealmUserProfileBean;

import io.realm.ImportFlag;
import io.realm.RealmFieldType;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import app.model.b.ColumnInfo;
import app.model.b.Row;
import app.model.b.RealmObjectProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the model so a proxy can stand wherever a RealmUserProfileBean is expected. It also
 * implements UserRealmProxy, and the static helpers read and write source objects only through
 * that interface's realmGet$/realmSet$ methods.
 */
public class RealmUserProfileBeanProxy extends RealmUserProfileBean
    implements RealmObjectProxy, UserRealmProxy {

    /**
     * Holds the column key of each persisted field for one schema as a long. Because the getters,
     * setters and inserts look columns up only through these fields, column positions are never
     * hard-coded elsewhere in the class.
     */
    public static final class RealmUserProfileBeanColumnInfo extends ColumnInfo {
        public long ageColKey;
        public long jobColKey;
        public long nameColKey;
        public long aboutColKey;
        public long emailColKey;
        public long genderColKey;
        public long companyColKey;
        public long scammerColKey;
        public long user_idColKey;
        public long locationColKey;
        public long telephoneColKey;
        public long system_blockedColKey;
        public long facebook_user_idColKey;
        public long iapColKey;
        public long tagsColKey;
        public long photosColKey;
        public long geolocationColKey;
        /**
         * Read from objectSchemaInfo.b() and later passed as the second argument to
         * OsObjectBuilder in copy. It is carried across copies together with the keys.
         */
        public long maxColumnIndexValue;

        /**
         * The 17 passed to super equals the number of keys resolved below. Adding or removing a
         * persisted field means changing this count, these calls, the key-copy method below and
         * createExpectedObjectSchemaInfo together.
         */
        public RealmUserProfileBeanColumnInfo(OsSchemaInfo schemaInfo) {
            super(17);
            // The literal must match the name used in createExpectedObjectSchemaInfo, getClassName
            // and ClassNameHelper, because the schema info is fetched by this string.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.a("RealmUserProfileBean");
            // Each call passes the same name twice plus the schema info fetched above, and stores
            // the returned long in the matching field.
            this.ageColKey = this.a("age", "age", objectSchemaInfo);
            this.jobColKey = this.a("job", "job", objectSchemaInfo);
            this.nameColKey = this.a("name", "name", objectSchemaInfo);
            this.aboutColKey = this.a("about", "about", objectSchemaInfo);
            this.emailColKey = this.a("email", "email", objectSchemaInfo);
            this.genderColKey = this.a("gender", "gender", objectSchemaInfo);
            this.companyColKey = this.a("company", "company", objectSchemaInfo);
            this.scammerColKey = this.a("scammer", "scammer", objectSchemaInfo);
            this.user_idColKey = this.a("user_id", "user_id", objectSchemaInfo);
            this.locationColKey = this.a("location", "location", objectSchemaInfo);
            this.telephoneColKey = this.a("telephone", "telephone", objectSchemaInfo);
            this.system_blockedColKey = this.a("system_blocked", "system_blocked", objectSchemaInfo);
            this.facebook_user_idColKey = this.a("facebook_user_id", "facebook_user_id", objectSchemaInfo);
            this.iapColKey = this.a("iap", "iap", objectSchemaInfo);
            this.tagsColKey = this.a("tags", "tags", objectSchemaInfo);
            this.photosColKey = this.a("photos", "photos", objectSchemaInfo);
            this.geolocationColKey = this.a("geolocation", "geolocation", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.b();
        }

        /**
         * Calls super(src, mutable) first, then this.a(src, this) copies every key field from src,
         * so the new instance starts with the same keys as src.
         */
        public RealmUserProfileBeanColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            this.a(src, this);
        }

        /**
         * Returns a fresh copy built by the copy constructor, passing the mutable flag through to
         * super.
         */
        @Override
        public final ColumnInfo a(boolean mutable) {
            return new RealmUserProfileBeanColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to this class, so a ColumnInfo of another model throws
         * ClassCastException before any key is copied. All seventeen keys and maxColumnIndexValue
         * are copied. A new key field must be added here as well, or copies made through the copy
         * constructor keep Java's default 0 for it.
         */
        @Override
        public final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final RealmUserProfileBeanColumnInfo src = (RealmUserProfileBeanColumnInfo) rawSrc;
            final RealmUserProfileBeanColumnInfo dst = (RealmUserProfileBeanColumnInfo) rawDst;
            dst.ageColKey = src.ageColKey;
            dst.jobColKey = src.jobColKey;
            dst.nameColKey = src.nameColKey;
            dst.aboutColKey = src.aboutColKey;
            dst.emailColKey = src.emailColKey;
            dst.genderColKey = src.genderColKey;
            dst.companyColKey = src.companyColKey;
            dst.scammerColKey = src.scammerColKey;
            dst.user_idColKey = src.user_idColKey;
            dst.locationColKey = src.locationColKey;
            dst.telephoneColKey = src.telephoneColKey;
            dst.system_blockedColKey = src.system_blockedColKey;
            dst.facebook_user_idColKey = src.facebook_user_idColKey;
            dst.iapColKey = src.iapColKey;
            dst.tagsColKey = src.tagsColKey;
            dst.photosColKey = src.photosColKey;
            dst.geolocationColKey = src.geolocationColKey;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class is initialised, and shared by every caller of
     * getExpectedObjectSchemaInfo.
     */
    public static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Assigned only by g(), from the thread's context object. It stays null until g() has run.
     */
    public RealmUserProfileBeanColumnInfo columnInfo;
    /**
     * g() treats a null proxyState as "not set up yet" and returns early once it is non-null, so
     * the set-up runs at most once per instance.
     */
    public ProxyState<RealmUserProfileBean> proxyState;
    /**
     * The list fields are filled lazily by the first realmGet$ call for their column and then
     * returned as-is on later calls.
     */
    public RealmList<String> iapRealmList;
    public RealmList<String> tagsRealmList;
    public RealmList<RealmUserPhotoBean> photosRealmList;
    public RealmList<Double> geolocationRealmList;

    public RealmUserProfileBeanProxy() {
        proxyState.i();
    }

    /**
     * Copies the thread-local context's values into a new ProxyState: columnInfo comes from
     * context.c(), then four proxyState setters receive e(), f(), b() and d(). newProxyInstance
     * hands realm, row and column info to this same BaseRealm.i.get() object just before it
     * constructs a proxy.
     */
    @Override
    public void g() {
        if ( proxyState != null ) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.i.get();
        // The cast assumes the context carries column info for this model; column info of another
        // model would raise ClassCastException here.
        this.columnInfo = (RealmUserProfileBeanColumnInfo) context.c();
        this.proxyState = new ProxyState<RealmUserProfileBean>(this);
        proxyState.a( context.e() );
        proxyState.b( context.f() );
        proxyState.a( context.b() );
        proxyState.a( context.d() );
    }

    /**
     * The static helpers reach another object's store and row through proxy.f().c() and
     * proxy.f().d(), for any RealmObjectProxy including proxies of other models.
     */
    @Override
    public ProxyState<?> f() {
        return proxyState;
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$age() {
        proxyState.c().f();
        return proxyState.d().getString( columnInfo.ageColKey );
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$age(String value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            final Row row = proxyState.d();
            // A null string goes to the three-argument a overload instead of the four-argument one
            // that takes a value.
            if ( value == null ) {
                row.getTable().a( columnInfo.ageColKey, row.getIndex(), true );
            } else {
                row.getTable().a( columnInfo.ageColKey, row.getIndex(), value, true );
            }
            return;
        }

        proxyState.c().f();
        // The direct path keeps the same split as the table path: setNull for null and setString
        // for any other value.
        if ( value == null ) {
            proxyState.d().setNull( columnInfo.ageColKey );
        } else {
            proxyState.d().setString( columnInfo.ageColKey, value );
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$job() {
        proxyState.c().f();
        return proxyState.d().getString( columnInfo.jobColKey );
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$job(String value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            final Row row = proxyState.d();
            if ( value == null ) {
                row.getTable().a( columnInfo.jobColKey, row.getIndex(), true );
            } else {
                row.getTable().a( columnInfo.jobColKey, row.getIndex(), value, true );
            }
            return;
        }

        proxyState.c().f();
        if ( value == null ) {
            proxyState.d().setNull( columnInfo.jobColKey );
        } else {
            proxyState.d().setString( columnInfo.jobColKey, value );
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$name() {
        proxyState.c().f();
        return proxyState.d().getString( columnInfo.nameColKey );
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$name(String value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            final Row row = proxyState.d();
            if ( value == null ) {
                row.getTable().a( columnInfo.nameColKey, row.getIndex(), true );
            } else {
                row.getTable().a( columnInfo.nameColKey, row.getIndex(), value, true );
            }
            return;
        }

        proxyState.c().f();
        if ( value == null ) {
            proxyState.d().setNull( columnInfo.nameColKey );
        } else {
            proxyState.d().setString( columnInfo.nameColKey, value );
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$about() {
        proxyState.c().f();
        return proxyState.d().getString( columnInfo.aboutColKey );
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$about(String value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            final Row row = proxyState.d();
            if ( value == null ) {
                row.getTable().a( columnInfo.aboutColKey, row.getIndex(), true );
            } else {
                row.getTable().a( columnInfo.aboutColKey, row.getIndex(), value, true );
            }
            return;
        }

        proxyState.c().f();
        if ( value == null ) {
            proxyState.d().setNull( columnInfo.aboutColKey );
        } else {
            proxyState.d().setString( columnInfo.aboutColKey, value );
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$email() {
        proxyState.c().f();
        return proxyState.d().getString( columnInfo.emailColKey );
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$email(String value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            final Row row = proxyState.d();
            if ( value == null ) {
                row.getTable().a( columnInfo.emailColKey, row.getIndex(), true );
            } else {
                row.getTable().a( columnInfo.emailColKey, row.getIndex(), value, true );
            }
            return;
        }

        proxyState.c().f();
        if ( value == null ) {
            proxyState.d().setNull( columnInfo.emailColKey );
        } else {
            proxyState.d().setString( columnInfo.emailColKey, value );
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$gender() {
        proxyState.c().f();
        return proxyState.d().getString( columnInfo.genderColKey );
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$gender(String value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            final Row row = proxyState.d();
            if ( value == null ) {
                row.getTable().a( columnInfo.genderColKey, row.getIndex(), true );
            } else {
                row.getTable().a( columnInfo.genderColKey, row.getIndex(), value, true );
            }
            return;
        }

        proxyState.c().f();
        if ( value == null ) {
            proxyState.d().setNull( columnInfo.genderColKey );
        } else {
            proxyState.d().setString( columnInfo.genderColKey, value );
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$company() {
        proxyState.c().f();
        return proxyState.d().getString( columnInfo.companyColKey );
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$company(String value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            final Row row = proxyState.d();
            if ( value == null ) {
                row.getTable().a( columnInfo.companyColKey, row.getIndex(), true );
            } else {
                row.getTable().a( columnInfo.companyColKey, row.getIndex(), value, true );
            }
            return;
        }

        proxyState.c().f();
        if ( value == null ) {
            proxyState.d().setNull( columnInfo.companyColKey );
        } else {
            proxyState.d().setString( columnInfo.companyColKey, value );
        }
    }

    @SuppressWarnings("cast")
    @Override
    public boolean realmGet$scammer() {
        proxyState.c().f();
        return proxyState.d().getBoolean( columnInfo.scammerColKey );
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$scammer(boolean value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            final Row row = proxyState.d();
            row.getTable().a( columnInfo.scammerColKey, row.getIndex(), value, true );
            return;
        }

        proxyState.c().f();
        proxyState.d().setBoolean( columnInfo.scammerColKey, value );
    }

    @SuppressWarnings("cast")
    @Override
    public int realmGet$user_id() {
        proxyState.c().f();
        return (int) proxyState.d().getLong( columnInfo.user_idColKey );
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$user_id(int value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            final Row row = proxyState.d();
            // Integer writes use the table method b, whereas the string and boolean setters use a.
            row.getTable().b( columnInfo.user_idColKey, row.getIndex(), value, true );
            return;
        }

        proxyState.c().f();
        proxyState.d().setLong( columnInfo.user_idColKey, value );
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$location() {
        proxyState.c().f();
        return proxyState.d().getString( columnInfo.locationColKey );
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$location(String value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            final Row row = proxyState.d();
            if ( value == null ) {
                row.getTable().a( columnInfo.locationColKey, row.getIndex(), true );
            } else {
                row.getTable().a( columnInfo.locationColKey, row.getIndex(), value, true );
            }
            return;
        }

        proxyState.c().f();
        if ( value == null ) {
            proxyState.d().setNull( columnInfo.locationColKey );
        } else {
            proxyState.d().setString( columnInfo.locationColKey, value );
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$telephone() {
        proxyState.c().f();
        return proxyState.d().getString( columnInfo.telephoneColKey );
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$telephone(String value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            final Row row = proxyState.d();
            if ( value == null ) {
                row.getTable().a( columnInfo.telephoneColKey, row.getIndex(), true );
            } else {
                row.getTable().a( columnInfo.telephoneColKey, row.getIndex(), value, true );
            }
            return;
        }

        proxyState.c().f();
        if ( value == null ) {
            proxyState.d().setNull( columnInfo.telephoneColKey );
        } else {
            proxyState.d().setString( columnInfo.telephoneColKey, value );
        }
    }

    @SuppressWarnings("cast")
    @Override
    public boolean realmGet$system_blocked() {
        proxyState.c().f();
        return proxyState.d().getBoolean( columnInfo.system_blockedColKey );
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$system_blocked(boolean value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            final Row row = proxyState.d();
            row.getTable().a( columnInfo.system_blockedColKey, row.getIndex(), value, true );
            return;
        }

        proxyState.c().f();
        proxyState.d().setBoolean( columnInfo.system_blockedColKey, value );
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$facebook_user_id() {
        proxyState.c().f();
        return proxyState.d().getString( columnInfo.facebook_user_idColKey );
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$facebook_user_id(String value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            final Row row = proxyState.d();
            if ( value == null ) {
                row.getTable().a( columnInfo.facebook_user_idColKey, row.getIndex(), true );
            } else {
                row.getTable().a( columnInfo.facebook_user_idColKey, row.getIndex(), value, true );
            }
            return;
        }

        proxyState.c().f();
        if ( value == null ) {
            proxyState.d().setNull( columnInfo.facebook_user_idColKey );
        } else {
            proxyState.d().setString( columnInfo.facebook_user_idColKey, value );
        }
    }

    @SuppressWarnings("cast")
    @Override
    public RealmList<String> realmGet$iap() {
        proxyState.c().f();
        if (iapRealmList != null) {
            return iapRealmList;
        }

        // STRING_LIST matches the type declared for "iap" in createExpectedObjectSchemaInfo.
        OsList osList = proxyState.d().getValueList( columnInfo.iapColKey, RealmFieldType.STRING_LIST );
        iapRealmList = new RealmList<String>(String.class,
                osList,
                proxyState.c() );
        return iapRealmList;
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$iap(RealmList<String> value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            // The literal is the column name. If the field is renamed, this string and the one
            // added to excludeFields in createOrUpdateUsingJsonObject must change with it.
            if (proxyState.b().contains("iap")) {
                return;
            }
        }

        proxyState.c().f();
        OsList osList = proxyState.d().getValueList( columnInfo.iapColKey, RealmFieldType.STRING_LIST );
        // osList.g() runs before the null test, so a null value and an empty list end the same
        // way: g() is called and nothing is appended.
        osList.g();

        if ( value == null ) {
            return;
        }

        Iterator<String> it = value.iterator();
        while (it.hasNext()) {
            String item = it.next();
            if ( item == null ) {
                osList.a();
            } else {
                osList.a( item );
            }
        }
    }

    @SuppressWarnings("cast")
    @Override
    public RealmList<String> realmGet$tags() {
        proxyState.c().f();
        if (tagsRealmList != null) {
            return tagsRealmList;
        }

        OsList osList = proxyState.d().getValueList( columnInfo.tagsColKey, RealmFieldType.STRING_LIST );
        tagsRealmList = new RealmList<String>(String.class,
                osList,
                proxyState.c() );
        return tagsRealmList;
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$tags(RealmList<String> value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            if (proxyState.b().contains("tags")) {
                return;
            }
        }

        proxyState.c().f();
        OsList osList = proxyState.d().getValueList( columnInfo.tagsColKey, RealmFieldType.STRING_LIST );
        osList.g();

        if ( value == null ) {
            return;
        }

        Iterator<String> it = value.iterator();
        while (it.hasNext()) {
            String item = it.next();
            if ( item == null ) {
                osList.a();
            } else {
                osList.a( item );
            }
        }
    }

    @SuppressWarnings("cast")
    @Override
    public RealmList<RealmUserPhotoBean> realmGet$photos() {
        proxyState.c().f();
        if (photosRealmList != null) {
            return photosRealmList;
        }

        OsList osList = proxyState.d().getModelList( columnInfo.photosColKey );
        photosRealmList = new RealmList<RealmUserPhotoBean>(RealmUserPhotoBean.class,
                osList,
                proxyState.c() );
        return photosRealmList;
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$photos(RealmList<RealmUserPhotoBean> value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            if (proxyState.b().contains("photos")) {
                return;
            }

            // Only a list whose isManaged() is false is rebuilt. A managed list passes through
            // unchanged.
            if ( value != null && !value.isManaged() ) {
                // The cast requires proxyState.c() to be a Realm; any other BaseRealm subclass
                // throws ClassCastException here.
                final Realm realm = (Realm) proxyState.c();
                final RealmList<RealmUserPhotoBean> original = value;
                // A new list receives the results, so the caller's list object is not modified.
                // The loop keeps the original order.
                value = new RealmList<RealmUserPhotoBean>();
                Iterator<RealmUserPhotoBean> it = original.iterator();
                while (it.hasNext()) {
                    RealmUserPhotoBean item = it.next();
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.a(item, new ImportFlag[0]));
                    }
                }
            }
        }

        proxyState.c().f();
        OsList osList = proxyState.d().getModelList( columnInfo.photosColKey );

        // A null value and any size mismatch both go through osList.g() first. Equal sizes take
        // the in-place branch: three stored links and three new items write positions 0, 1 and 2
        // with e(i, index), and neither g() nor b() is called.
        if ( value == null || value.size() != osList.i() ) {
            osList.g();
            if ( value == null ) {
                return;
            }
            Iterator<RealmUserPhotoBean> it = value.iterator();
            while (it.hasNext()) {
                RealmUserPhotoBean item = it.next();
                // The row index is taken through a cast to RealmObjectProxy and item.f().d(), so
                // every item reaching this point must already be a proxy.
                proxyState.a( item);
                osList.b( ((RealmObjectProxy) item).f().d().getIndex() );
            }
        } else {
            // Same size: overwrite each link in place.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                // Positions match one to one: value.get(i) becomes link i.
                RealmUserPhotoBean linkedObject = value.get(i);
                proxyState.a( linkedObject);
                osList.e( i, ((RealmObjectProxy) linkedObject).f().d().getIndex() );
            }
        }
    }

    @SuppressWarnings("cast")
    @Override
    public RealmList<Double> realmGet$geolocation() {
        proxyState.c().f();
        if (geolocationRealmList != null) {
            return geolocationRealmList;
        }

        OsList osList = proxyState.d().getValueList( columnInfo.geolocationColKey, RealmFieldType.DOUBLE_LIST );
        geolocationRealmList = new RealmList<Double>(Double.class,
                osList,
                proxyState.c() );
        return geolocationRealmList;
    }

    @SuppressWarnings("cast")
    @Override
    public void realmSet$geolocation(RealmList<Double> value) {
        if (proxyState.f()) {
            if ( !proxyState.a() ) {
                return;
            }

            if (proxyState.b().contains("geolocation")) {
                return;
            }
        }

        proxyState.c().f();
        OsList osList = proxyState.d().getValueList( columnInfo.geolocationColKey, RealmFieldType.DOUBLE_LIST );
        osList.g();

        if ( value == null ) {
            return;
        }

        Iterator<Double> it = value.iterator();
        while (it.hasNext()) {
            Double item = it.next();
            if ( item == null ) {
                osList.a();
            } else {
                osList.a( item.doubleValue() );
            }
        }
    }

    /**
     * Declares the seventeen properties in the same order as the keys resolved by the column-info
     * constructor. The three entries passing true as the last argument (scammer, user_id,
     * system_blocked) are the same three fields that both JSON readers refuse to set to null. The
     * photos entry names "RealmUserPhotoBean" as its target, which must match that class's schema
     * name.
     */
    public static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RealmUserProfileBean", 17, 0);
        builder.a("age", RealmFieldType.STRING, false, false, false);
        builder.a("job", RealmFieldType.STRING, false, false, false);
        builder.a("name", RealmFieldType.STRING, false, false, false);
        builder.a("about", RealmFieldType.STRING, false, false, false);
        builder.a("email", RealmFieldType.STRING, false, false, false);
        builder.a("gender", RealmFieldType.STRING, false, false, false);
        builder.a("company", RealmFieldType.STRING, false, false, false);
        builder.a("scammer", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("user_id", RealmFieldType.INTEGER, false, false, true);
        builder.a("location", RealmFieldType.STRING, false, false, false);
        builder.a("telephone", RealmFieldType.STRING, false, false, false);
        builder.a("system_blocked", RealmFieldType.BOOLEAN, false, false, true);
        builder.a("facebook_user_id", RealmFieldType.STRING, false, false, false);
        builder.a("iap", RealmFieldType.STRING_LIST, false);
        builder.a("tags", RealmFieldType.STRING_LIST, false);
        builder.a("photos", RealmFieldType.LIST, "RealmUserPhotoBean");
        builder.a("geolocation", RealmFieldType.DOUBLE_LIST, false);
        return builder.a();
    }

    /**
     * Returns the instance built during class initialisation, never a new one.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call constructs new column info and resolves every key again from schemaInfo.
     */
    public static RealmUserProfileBeanColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RealmUserProfileBeanColumnInfo(schemaInfo);
    }

    /**
     * Builds a managed object from a JSONObject. The list keys present in json are collected first
     * and passed to realm.a with true, and fields are set only afterwards. An absent key leaves
     * its field as realm.a produced it. A JSON null clears a nullable field. A JSON null for
     * scammer, user_id or system_blocked throws IllegalArgumentException after the earlier fields
     * have already been set. The update flag is used only for nested photo creation.
     */
    @SuppressWarnings("cast")
    public static RealmUserProfileBean createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // A capacity of 4 fits the four list keys that can be added below.
        final List<String> excludeFields = new ArrayList<String>(4);
        if (json.has("iap")) {
            excludeFields.add("iap");
        }
        if (json.has("tags")) {
            excludeFields.add("tags");
        }
        if (json.has("photos")) {
            excludeFields.add("photos");
        }
        if (json.has("geolocation")) {
            excludeFields.add("geolocation");
        }
        RealmUserProfileBean obj = realm.a(RealmUserProfileBean.class, true, excludeFields);
        final UserRealmProxy objProxy = (UserRealmProxy) obj;
        if (json.has("age")) {
            if (json.isNull("age")) {
                objProxy.realmSet$age(null);
            } else {
                // getString also turns non-string JSON values into text, so a number 30 arrives as
                // "30".
                objProxy.realmSet$age((String) json.getString("age"));
            }
        }
        if (json.has("job")) {
            if (json.isNull("job")) {
                objProxy.realmSet$job(null);
            } else {
                objProxy.realmSet$job((String) json.getString("job"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                objProxy.realmSet$name(null);
            } else {
                objProxy.realmSet$name((String) json.getString("name"));
            }
        }
        if (json.has("about")) {
            if (json.isNull("about")) {
                objProxy.realmSet$about(null);
            } else {
                objProxy.realmSet$about((String) json.getString("about"));
            }
        }
        if (json.has("email")) {
            if (json.isNull("email")) {
                objProxy.realmSet$email(null);
            } else {
                objProxy.realmSet$email((String) json.getString("email"));
            }
        }
        if (json.has("gender")) {
            if (json.isNull("gender")) {
                objProxy.realmSet$gender(null);
            } else {
                objProxy.realmSet$gender((String) json.getString("gender"));
            }
        }
        if (json.has("company")) {
            if (json.isNull("company")) {
                objProxy.realmSet$company(null);
            } else {
                objProxy.realmSet$company((String) json.getString("company"));
            }
        }
        // scammer, like user_id and system_blocked, is a primitive field, so a JSON null has no
        // value to store and is rejected rather than ignored.
        if (json.has("scammer")) {
            if (json.isNull("scammer")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'scammer' to null.");
            } else {
                // getBoolean also accepts the strings "true" and "false" in any case. Any other
                // value throws JSONException.
                objProxy.realmSet$scammer((boolean) json.getBoolean("scammer"));
            }
        }
        if (json.has("user_id")) {
            if (json.isNull("user_id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'user_id' to null.");
            } else {
                // getInt coerces numbers and numeric strings: 42.9 and "42" both become 42, and a
                // non-numeric value throws JSONException.
                objProxy.realmSet$user_id((int) json.getInt("user_id"));
            }
        }
        if (json.has("location")) {
            if (json.isNull("location")) {
                objProxy.realmSet$location(null);
            } else {
                objProxy.realmSet$location((String) json.getString("location"));
            }
        }
        if (json.has("telephone")) {
            if (json.isNull("telephone")) {
                objProxy.realmSet$telephone(null);
            } else {
                objProxy.realmSet$telephone((String) json.getString("telephone"));
            }
        }
        if (json.has("system_blocked")) {
            if (json.isNull("system_blocked")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'system_blocked' to null.");
            } else {
                objProxy.realmSet$system_blocked((boolean) json.getBoolean("system_blocked"));
            }
        }
        if (json.has("facebook_user_id")) {
            if (json.isNull("facebook_user_id")) {
                objProxy.realmSet$facebook_user_id(null);
            } else {
                objProxy.realmSet$facebook_user_id((String) json.getString("facebook_user_id"));
            }
        }
        // The three value lists are handed to ProxyUtils.a together with the whole json and the
        // key, instead of getting explicit branches like photos below.
        ProxyUtils.a(objProxy.realmGet$iap(), json, "iap");
        ProxyUtils.a(objProxy.realmGet$tags(), json, "tags");
        // When photos is present and non-null, the stored list is cleared and then each array
        // element is built with RealmUserPhotoBeanRealmProxy.createOrUpdateUsingJsonObject and
        // appended. The result holds the array's items in array order, so a two-element array
        // leaves two links whatever was there before.
        if (json.has("photos")) {
            if (json.isNull("photos")) {
                objProxy.realmSet$photos(null);
            } else {
                objProxy.realmGet$photos().clear();
                JSONArray array = json.getJSONArray("photos");
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws JSONException when an element is not an object. Photos
                    // added before that element stay in the list.
                    RealmUserPhotoBean item = RealmUserPhotoBeanRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$photos().add(item);
                }
            }
        }
        ProxyUtils.a(objProxy.realmGet$geolocation(), json, "geolocation");
        return obj;
    }

    /**
     * Reads one JSON object token by token into a new RealmUserProfileBean, then passes it to
     * realm.a with no import flags and returns the result. Unknown keys are skipped, so extra
     * fields do not break parsing. A key that appears twice is set twice, and the later value
     * wins.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("cast")
    public static RealmUserProfileBean createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        final RealmUserProfileBean obj = new RealmUserProfileBean();
        final UserRealmProxy objProxy = (UserRealmProxy) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("age")) {
                // Peeking first lets a JSON null be consumed with skipValue before the field is
                // set, keeping the reader at the next name. Calling nextString on a null token
                // would throw IllegalStateException instead.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$age((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$age(null);
                }
            } else if (name.equals("job")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$job((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$job(null);
                }
            } else if (name.equals("name")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$name((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$name(null);
                }
            } else if (name.equals("about")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$about((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$about(null);
                }
            } else if (name.equals("email")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$email((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$email(null);
                }
            } else if (name.equals("gender")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$gender((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$gender(null);
                }
            } else if (name.equals("company")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$company((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$company(null);
                }
            } else if (name.equals("scammer")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextBoolean accepts only a boolean token; a quoted "true" throws
                    // IllegalStateException, unlike getBoolean in the JSONObject path.
                    objProxy.realmSet$scammer((boolean) reader.nextBoolean());
                } else {
                    // The null token is consumed before the throw, and the exception aborts the
                    // whole read, so this method never reaches its call to realm.a.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'scammer' to null.");
                }
            } else if (name.equals("user_id")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextInt accepts a number or numeric string that is exactly an int. A value
                    // such as 42.5, or one beyond int range, throws NumberFormatException.
                    objProxy.realmSet$user_id((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'user_id' to null.");
                }
            } else if (name.equals("location")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$location((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$location(null);
                }
            } else if (name.equals("telephone")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$telephone((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$telephone(null);
                }
            } else if (name.equals("system_blocked")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$system_blocked((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'system_blocked' to null.");
                }
            } else if (name.equals("facebook_user_id")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$facebook_user_id((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$facebook_user_id(null);
                }
            } else if (name.equals("iap")) {
                // ProxyUtils.a builds the list straight from the reader, and the result goes to
                // the object through realmSet$iap.
                objProxy.realmSet$iap(ProxyUtils.a(String.class, reader));
            } else if (name.equals("tags")) {
                objProxy.realmSet$tags(ProxyUtils.a(String.class, reader));
            } else if (name.equals("photos")) {
                // A null photos value sets the field to null. Otherwise an empty RealmList is
                // installed first, then each array element is parsed by
                // RealmUserPhotoBeanRealmProxy.createUsingJsonStream and added, consuming the
                // array between beginArray and endArray.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$photos(null);
                } else {
                    objProxy.realmSet$photos(new RealmList<RealmUserPhotoBean>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RealmUserPhotoBean item = RealmUserPhotoBeanRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$photos().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("geolocation")) {
                objProxy.realmSet$geolocation(ProxyUtils.a(Double.class, reader));
            } else {
                // An unknown name has its whole value skipped, including any nested object or
                // array.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Only here does this method pass the fully read object to realm.a. A parse error earlier
        // means this call never happens.
        return realm.a(obj, new ImportFlag[0]);
    }

    /**
     * The context object receives realm, the row, this model's column info from realm.n(), false
     * and an empty list before the constructor runs, and objectContext.a() is called right after.
     * g() reads from this same thread-local context object.
     */
    public static RealmUserProfileBeanProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        objectContext.a(realm, row, realm.n().a(RealmUserProfileBean.class), false, Collections.<String>emptyList());
        RealmUserProfileBeanProxy proxyObject = new RealmUserProfileBeanProxy();
        objectContext.a();
        return proxyObject;
    }

    /**
     * Returns object itself when it is a proxy whose c() is set and whose m() equals this realm's
     * m(). It throws IllegalArgumentException if that c() has a j different from realm's j.
     * Otherwise a cached entry is returned if present, and only then does copy run; copying the
     * same bean twice with one cache map therefore yields one row.
     */
    public static RealmUserProfileBean copyOrUpdate(Realm realm, RealmUserProfileBeanColumnInfo columnInfo, RealmUserProfileBean object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.f().c() != null) {
                BaseRealm otherRealm = proxy.f().c();
                // The j check comes before the m() comparison, so a differing j throws even when
                // m() would match.
                if (otherRealm.j != realm.j) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.m().equals(realm.m())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.i.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RealmUserProfileBean) cachedRealmObject;
        }

        return copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from newObject's values. Scalar and value-list fields go through one
     * OsObjectBuilder, the row is made by builder.a(), and newProxyInstance wraps it. The source
     * is cached before photos are processed, so any photo path that leads back to this same source
     * finds the new copy. Each photo comes from the cache if present, or is copied with
     * RealmUserPhotoBeanRealmProxy.copyOrUpdate and that class's column info.
     */
    public static RealmUserProfileBean copy(Realm realm, RealmUserProfileBeanColumnInfo columnInfo, RealmUserProfileBean newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy realmObject = cache.get(newObject);
        if (realmObject != null) {
            return (RealmUserProfileBean) realmObject;
        }

        RealmUserProfileBean realmObjectSource = newObject;

        Table table = realm.c(RealmUserProfileBean.class);
        // maxColumnIndexValue is passed as the builder's second argument and flags as its third.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Strings use builder.b, the boolean and int fields builder.a, the string lists builder.l
        // and the double list builder.e. The calls follow the schema's column order.
        builder.b(columnInfo.ageColKey, realmObjectSource.realmGet$age());
        builder.b(columnInfo.jobColKey, realmObjectSource.realmGet$job());
        builder.b(columnInfo.nameColKey, realmObjectSource.realmGet$name());
        builder.b(columnInfo.aboutColKey, realmObjectSource.realmGet$about());
        builder.b(columnInfo.emailColKey, realmObjectSource.realmGet$email());
        builder.b(columnInfo.genderColKey, realmObjectSource.realmGet$gender());
        builder.b(columnInfo.companyColKey, realmObjectSource.realmGet$company());
        builder.a(columnInfo.scammerColKey, realmObjectSource.realmGet$scammer());
        builder.a(columnInfo.user_idColKey, realmObjectSource.realmGet$user_id());
        builder.b(columnInfo.locationColKey, realmObjectSource.realmGet$location());
        builder.b(columnInfo.telephoneColKey, realmObjectSource.realmGet$telephone());
        builder.a(columnInfo.system_blockedColKey, realmObjectSource.realmGet$system_blocked());
        builder.b(columnInfo.facebook_user_idColKey, realmObjectSource.realmGet$facebook_user_id());
        builder.l(columnInfo.iapColKey, realmObjectSource.realmGet$iap());
        builder.l(columnInfo.tagsColKey, realmObjectSource.realmGet$tags());
        builder.e(columnInfo.geolocationColKey, realmObjectSource.realmGet$geolocation());

        // Photos are not part of the builder; they are linked after the row exists, through the
        // proxy that newProxyInstance returns.
        RealmUserProfileBeanProxy realmObjectCopy = newProxyInstance(realm, builder.a());
        cache.put(newObject, realmObjectCopy);
        RealmList<RealmUserPhotoBean> photosList = realmObjectSource.realmGet$photos();
        // A null photos list on the source leaves the copy's photos as the row was created. A
        // non-null list is cleared on the copy first and then rebuilt in source order.
        if (photosList != null) {
            RealmList<RealmUserPhotoBean> photosRealmList = realmObjectCopy.realmGet$photos();
            photosRealmList.clear();
            for (int i = 0; i < photosList.size(); i++) {
                RealmUserPhotoBean photosItem = photosList.get(i);
                RealmUserPhotoBean cachePhotos = (RealmUserPhotoBean) cache.get(photosItem);
                if (cachePhotos != null) {
                    photosRealmList.add(cachePhotos);
                } else {
                    photosRealmList.add(RealmUserPhotoBeanRealmProxy.copyOrUpdate(realm, (RealmUserPhotoBeanRealmProxy.RealmUserPhotoBeanColumnInfo) realm.n().a(RealmUserPhotoBean.class), photosItem, update, cache, flags));
                }
            }
        }
        return realmObjectCopy;
    }

    /**
     * Writes object into a new row with native table calls and returns that row's index. An object
     * already managed by this realm (equal m()) returns its own index and nothing is written. The
     * object is cached with its index before any list is written, so a nested insert sharing this
     * cache that meets it again gets this index. Null strings are not written, while scammer,
     * user_id and system_blocked are always written.
     */
    public static long insert(Realm realm, RealmUserProfileBean object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).f().c() != null && ((RealmObjectProxy) object).f().c().m().equals(realm.m())) {
            return ((RealmObjectProxy) object).f().d().getIndex();
        }
        Table table = realm.c(RealmUserProfileBean.class);
        // The native pointer is read once and reused by every nativeSet call below.
        long tableNativePtr = table.getNativePtr();
        RealmUserProfileBeanColumnInfo columnInfo = (RealmUserProfileBeanColumnInfo) realm.n().a(RealmUserProfileBean.class);
        // The row index is fixed here; it is stored in the cache and returned at the end.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        // Values are read through the UserRealmProxy interface, so object may be a plain bean or a
        // proxy from another realm. A proxy's read goes through its own row.
        String realmGet$age = ((UserRealmProxy) object).realmGet$age();
        if (realmGet$age != null) {
            // Every native set in this method passes false as its last argument.
            Table.nativeSetString(tableNativePtr, columnInfo.ageColKey, rowIndex, realmGet$age, false);
        }
        String realmGet$job = ((UserRealmProxy) object).realmGet$job();
        if (realmGet$job != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.jobColKey, rowIndex, realmGet$job, false);
        }
        String realmGet$name = ((UserRealmProxy) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameColKey, rowIndex, realmGet$name, false);
        }
        String realmGet$about = ((UserRealmProxy) object).realmGet$about();
        if (realmGet$about != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.aboutColKey, rowIndex, realmGet$about, false);
        }
        String realmGet$email = ((UserRealmProxy) object).realmGet$email();
        if (realmGet$email != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.emailColKey, rowIndex, realmGet$email, false);
        }
        String realmGet$gender = ((UserRealmProxy) object).realmGet$gender();
        if (realmGet$gender != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.genderColKey, rowIndex, realmGet$gender, false);
        }
        String realmGet$company = ((UserRealmProxy) object).realmGet$company();
        if (realmGet$company != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.companyColKey, rowIndex, realmGet$company, false);
        }
        // The primitive fields have no null case, so they are written unconditionally.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.scammerColKey, rowIndex, ((UserRealmProxy) object).realmGet$scammer(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.user_idColKey, rowIndex, ((UserRealmProxy) object).realmGet$user_id(), false);
        String realmGet$location = ((UserRealmProxy) object).realmGet$location();
        if (realmGet$location != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locationColKey, rowIndex, realmGet$location, false);
        }
        String realmGet$telephone = ((UserRealmProxy) object).realmGet$telephone();
        if (realmGet$telephone != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.telephoneColKey, rowIndex, realmGet$telephone, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.system_blockedColKey, rowIndex, ((UserRealmProxy) object).realmGet$system_blocked(), false);
        String realmGet$facebook_user_id = ((UserRealmProxy) object).realmGet$facebook_user_id();
        if (realmGet$facebook_user_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.facebook_user_idColKey, rowIndex, realmGet$facebook_user_id, false);
        }
        // A null list is skipped entirely. A non-null list gets a new OsList over
        // table.i(rowIndex) and the column key, and its items are appended in order, with nulls
        // going through the no-argument a().
        RealmList<String> iapList = ((UserRealmProxy) object).realmGet$iap();
        if (iapList != null) {
            OsList iapOsList = new OsList(table.i(rowIndex), columnInfo.iapColKey);
            for (String iapItem : iapList) {
                if (iapItem == null) {
                    iapOsList.a();
                } else {
                    iapOsList.a(iapItem);
                }
            }
        }
        RealmList<String> tagsList = ((UserRealmProxy) object).realmGet$tags();
        if (tagsList != null) {
            OsList tagsOsList = new OsList(table.i(rowIndex), columnInfo.tagsColKey);
            for (String tagsItem : tagsList) {
                if (tagsItem == null) {
                    tagsOsList.a();
                } else {
                    tagsOsList.a(tagsItem);
                }
            }
        }
        RealmList<RealmUserPhotoBean> photosList = ((UserRealmProxy) object).realmGet$photos();
        if (photosList != null) {
            OsList photosOsList = new OsList(table.i(rowIndex), columnInfo.photosColKey);
            for (RealmUserPhotoBean photosItem : photosList) {
                // A photo already in the cache reuses its row index. Otherwise
                // RealmUserPhotoBeanRealmProxy.insert writes it with the same cache. The index is
                // then appended with b().
                Long cacheItemIndexphotos = cache.get(photosItem);
                if (cacheItemIndexphotos == null) {
                    cacheItemIndexphotos = RealmUserPhotoBeanRealmProxy.insert(realm, photosItem, cache);
                }
                photosOsList.b(cacheItemIndexphotos);
            }
        }
        RealmList<Double> geolocationList = ((UserRealmProxy) object).realmGet$geolocation();
        if (geolocationList != null) {
            OsList geolocationOsList = new OsList(table.i(rowIndex), columnInfo.geolocationColKey);
            for (Double geolocationItem : geolocationList) {
                if (geolocationItem == null) {
                    geolocationOsList.a();
                } else {
                    geolocationOsList.a(geolocationItem.doubleValue());
                }
            }
        }
        return rowIndex;
    }

    /**
     * Bulk form: the table, native pointer and column info are looked up once, then each object is
     * handled as in single insert. Objects already in the cache are skipped, and objects managed
     * by this realm are recorded with their own index. Nothing is returned; callers read the
     * assigned indices from the cache. An iterator yielding the same bean twice writes one row,
     * because the second pass hits containsKey.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(RealmUserProfileBean.class);
        long tableNativePtr = table.getNativePtr();
        RealmUserProfileBeanColumnInfo columnInfo = (RealmUserProfileBeanColumnInfo) realm.n().a(RealmUserProfileBean.class);
        RealmModel object = null;
        while (objects.hasNext()) {
            // Each element is cast to RealmUserProfileBean, so an element of another model throws
            // ClassCastException there, after the rows before it have been written.
            object = (RealmUserProfileBean) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            // A managed object of this realm is recorded under its existing index, so later photo
            // lookups in the same cache resolve to that row.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).f().c() != null && ((RealmObjectProxy) object).f().c().m().equals(realm.m())) {
                cache.put(object, ((RealmObjectProxy) object).f().d().getIndex());
                continue;
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            String realmGet$age = ((UserRealmProxy) object).realmGet$age();
            if (realmGet$age != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.ageColKey, rowIndex, realmGet$age, false);
            }
            String realmGet$job = ((UserRealmProxy) object).realmGet$job();
            if (realmGet$job != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.jobColKey, rowIndex, realmGet$job, false);
            }
            String realmGet$name = ((UserRealmProxy) object).realmGet$name();
            if (realmGet$name != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.nameColKey, rowIndex, realmGet$name, false);
            }
            String realmGet$about = ((UserRealmProxy) object).realmGet$about();
            if (realmGet$about != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.aboutColKey, rowIndex, realmGet$about, false);
            }
            String realmGet$email = ((UserRealmProxy) object).realmGet$email();
            if (realmGet$email != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.emailColKey, rowIndex, realmGet$email, false);
            }
            String realmGet$gender = ((UserRealmProxy) object).realmGet$gender();
            if (realmGet$gender != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.genderColKey, rowIndex, realmGet$gender, false);
            }
            String realmGet$company = ((UserRealmProxy) object).realmGet$company();
            if (realmGet$company != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.companyColKey, rowIndex, realmGet$company, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.scammerColKey, rowIndex, ((UserRealmProxy) object).realmGet$scammer(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.user_idColKey, rowIndex, ((UserRealmProxy) object).realmGet$user_id(), false);
            String realmGet$location = ((UserRealmProxy) object).realmGet$location();
            if (realmGet$location != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.locationColKey, rowIndex, realmGet$location, false);
            }
            String realmGet$telephone = ((UserRealmProxy) object).realmGet$telephone();
            if (realmGet$telephone != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.telephoneColKey, rowIndex, realmGet$telephone, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.system_blockedColKey, rowIndex, ((UserRealmProxy) object).realmGet$system_blocked(), false);
            String realmGet$facebook_user_id = ((UserRealmProxy) object).realmGet$facebook_user_id();
            if (realmGet$facebook_user_id != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.facebook_user_idColKey, rowIndex, realmGet$facebook_user_id, false);
            }
            RealmList<String> iapList = ((UserRealmProxy) object).realmGet$iap();
            if (iapList != null) {
                OsList iapOsList = new OsList(table.i(rowIndex), columnInfo.iapColKey);
                for (String iapItem : iapList) {
                    if (iapItem == null) {
                        iapOsList.a();
                    } else {
                        iapOsList.a(iapItem);
                    }
                }
            }
            RealmList<String> tagsList = ((UserRealmProxy) object).realmGet$tags();
            if (tagsList != null) {
                OsList tagsOsList = new OsList(table.i(rowIndex), columnInfo.tagsColKey);
                for (String tagsItem : tagsList) {
                    if (tagsItem == null) {
                        tagsOsList.a();
                    } else {
                        tagsOsList.a(tagsItem);
                    }
                }
            }
            RealmList<RealmUserPhotoBean> photosList = ((UserRealmProxy) object).realmGet$photos();
            if (photosList != null) {
                OsList photosOsList = new OsList(table.i(rowIndex), columnInfo.photosColKey);
                for (RealmUserPhotoBean photosItem : photosList) {
                    Long cacheItemIndexphotos = cache.get(photosItem);
                    if (cacheItemIndexphotos == null) {
                        cacheItemIndexphotos = RealmUserPhotoBeanRealmProxy.insert(realm, photosItem, cache);
                    }
                    photosOsList.b(cacheItemIndexphotos);
                }
            }
            RealmList<Double> geolocationList = ((UserRealmProxy) object).realmGet$geolocation();
            if (geolocationList != null) {
                OsList geolocationOsList = new OsList(table.i(rowIndex), columnInfo.geolocationColKey);
                for (Double geolocationItem : geolocationList) {
                    if (geolocationItem == null) {
                        geolocationOsList.a();
                    } else {
                        geolocationOsList.a(geolocationItem.doubleValue());
                    }
                }
            }
        }
    }

    /**
     * Same steps as single insert, with three differences. Null strings are written explicitly
     * with nativeSetNull. Each list's OsList gets g() before items are added, even when the source
     * list is null. Photos reuse slots with e(i, index) when the source size equals
     * photosOsList.i(), and otherwise fall back to g() plus b(). Nested photos go through
     * RealmUserPhotoBeanRealmProxy.insertOrUpdate.
     */
    public static long insertOrUpdate(Realm realm, RealmUserProfileBean object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).f().c() != null && ((RealmObjectProxy) object).f().c().m().equals(realm.m())) {
            return ((RealmObjectProxy) object).f().d().getIndex();
        }
        Table table = realm.c(RealmUserProfileBean.class);
        long tableNativePtr = table.getNativePtr();
        RealmUserProfileBeanColumnInfo columnInfo = (RealmUserProfileBeanColumnInfo) realm.n().a(RealmUserProfileBean.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$age = ((UserRealmProxy) object).realmGet$age();
        if (realmGet$age != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ageColKey, rowIndex, realmGet$age, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ageColKey, rowIndex, false);
        }
        String realmGet$job = ((UserRealmProxy) object).realmGet$job();
        if (realmGet$job != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.jobColKey, rowIndex, realmGet$job, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.jobColKey, rowIndex, false);
        }
        String realmGet$name = ((UserRealmProxy) object).realmGet$name();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameColKey, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameColKey, rowIndex, false);
        }
        String realmGet$about = ((UserRealmProxy) object).realmGet$about();
        if (realmGet$about != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.aboutColKey, rowIndex, realmGet$about, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.aboutColKey, rowIndex, false);
        }
        String realmGet$email = ((UserRealmProxy) object).realmGet$email();
        if (realmGet$email != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.emailColKey, rowIndex, realmGet$email, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.emailColKey, rowIndex, false);
        }
        String realmGet$gender = ((UserRealmProxy) object).realmGet$gender();
        if (realmGet$gender != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.genderColKey, rowIndex, realmGet$gender, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.genderColKey, rowIndex, false);
        }
        String realmGet$company = ((UserRealmProxy) object).realmGet$company();
        if (realmGet$company != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.companyColKey, rowIndex, realmGet$company, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.companyColKey, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.scammerColKey, rowIndex, ((UserRealmProxy) object).realmGet$scammer(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.user_idColKey, rowIndex, ((UserRealmProxy) object).realmGet$user_id(), false);
        String realmGet$location = ((UserRealmProxy) object).realmGet$location();
        if (realmGet$location != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locationColKey, rowIndex, realmGet$location, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.locationColKey, rowIndex, false);
        }
        String realmGet$telephone = ((UserRealmProxy) object).realmGet$telephone();
        if (realmGet$telephone != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.telephoneColKey, rowIndex, realmGet$telephone, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.telephoneColKey, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.system_blockedColKey, rowIndex, ((UserRealmProxy) object).realmGet$system_blocked(), false);
        String realmGet$facebook_user_id = ((UserRealmProxy) object).realmGet$facebook_user_id();
        if (realmGet$facebook_user_id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.facebook_user_idColKey, rowIndex, realmGet$facebook_user_id, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.facebook_user_idColKey, rowIndex, false);
        }
        // The OsList is built and g() is called before the source list is read, so a null source
        // list still reaches g().
        OsList iapOsList = new OsList(table.i(rowIndex), columnInfo.iapColKey);
        iapOsList.g();
        RealmList<String> iapList = ((UserRealmProxy) object).realmGet$iap();
        if (iapList != null) {
            for (String iapItem : iapList) {
                if (iapItem == null) {
                    iapOsList.a();
                } else {
                    iapOsList.a(iapItem);
                }
            }
        }
        OsList tagsOsList = new OsList(table.i(rowIndex), columnInfo.tagsColKey);
        tagsOsList.g();
        RealmList<String> tagsList = ((UserRealmProxy) object).realmGet$tags();
        if (tagsList != null) {
            for (String tagsItem : tagsList) {
                if (tagsItem == null) {
                    tagsOsList.a();
                } else {
                    tagsOsList.a(tagsItem);
                }
            }
        }
        OsList photosOsList = new OsList(table.i(rowIndex), columnInfo.photosColKey);
        RealmList<RealmUserPhotoBean> photosList = ((UserRealmProxy) object).realmGet$photos();
        // A source of 2 photos against photosOsList.i() of 2 rewrites positions 0 and 1. Against 3
        // it takes the else branch, calls g() and appends 2 links.
        if (photosList != null && photosList.size() == photosOsList.i()) {
            int objectCount = photosList.size();
            for (int i = 0; i < objectCount; i++) {
                RealmUserPhotoBean photosItem = photosList.get(i);
                Long cacheItemIndexphotos = cache.get(photosItem);
                if (cacheItemIndexphotos == null) {
                    cacheItemIndexphotos = RealmUserPhotoBeanRealmProxy.insertOrUpdate(realm, photosItem, cache);
                }
                photosOsList.e(i, cacheItemIndexphotos);
            }
        } else {
            photosOsList.g();
            if (photosList != null) {
                for (RealmUserPhotoBean photosItem : photosList) {
                    Long cacheItemIndexphotos = cache.get(photosItem);
                    if (cacheItemIndexphotos == null) {
                        cacheItemIndexphotos = RealmUserPhotoBeanRealmProxy.insertOrUpdate(realm, photosItem, cache);
                    }
                    photosOsList.b(cacheItemIndexphotos);
                }
            }
        }
        OsList geolocationOsList = new OsList(table.i(rowIndex), columnInfo.geolocationColKey);
        geolocationOsList.g();
        RealmList<Double> geolocationList = ((UserRealmProxy) object).realmGet$geolocation();
        if (geolocationList != null) {
            for (Double geolocationItem : geolocationList) {
                if (geolocationItem == null) {
                    geolocationOsList.a();
                } else {
                    geolocationOsList.a(geolocationItem.doubleValue());
                }
            }
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate. It uses the same cache skipping and managed-object shortcut as
     * the bulk insert, and the same per-field handling as single insertOrUpdate.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(RealmUserProfileBean.class);
        long tableNativePtr = table.getNativePtr();
        RealmUserProfileBeanColumnInfo columnInfo = (RealmUserProfileBeanColumnInfo) realm.n().a(RealmUserProfileBean.class);
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (RealmUserProfileBean) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).f().c() != null && ((RealmObjectProxy) object).f().c().m().equals(realm.m())) {
                cache.put(object, ((RealmObjectProxy) object).f().d().getIndex());
                continue;
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            String realmGet$age = ((UserRealmProxy) object).realmGet$age();
            if (realmGet$age != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.ageColKey, rowIndex, realmGet$age, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.ageColKey, rowIndex, false);
            }
            String realmGet$job = ((UserRealmProxy) object).realmGet$job();
            if (realmGet$job != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.jobColKey, rowIndex, realmGet$job, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.jobColKey, rowIndex, false);
            }
            String realmGet$name = ((UserRealmProxy) object).realmGet$name();
            if (realmGet$name != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.nameColKey, rowIndex, realmGet$name, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.nameColKey, rowIndex, false);
            }
            String realmGet$about = ((UserRealmProxy) object).realmGet$about();
            if (realmGet$about != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.aboutColKey, rowIndex, realmGet$about, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.aboutColKey, rowIndex, false);
            }
            String realmGet$email = ((UserRealmProxy) object).realmGet$email();
            if (realmGet$email != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.emailColKey, rowIndex, realmGet$email, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.emailColKey, rowIndex, false);
            }
            String realmGet$gender = ((UserRealmProxy) object).realmGet$gender();
            if (realmGet$gender != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.genderColKey, rowIndex, realmGet$gender, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.genderColKey, rowIndex, false);
            }
            String realmGet$company = ((UserRealmProxy) object).realmGet$company();
            if (realmGet$company != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.companyColKey, rowIndex, realmGet$company, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.companyColKey, rowIndex, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.scammerColKey, rowIndex, ((UserRealmProxy) object).realmGet$scammer(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.user_idColKey, rowIndex, ((UserRealmProxy) object).realmGet$user_id(), false);
            String realmGet$location = ((UserRealmProxy) object).realmGet$location();
            if (realmGet$location != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.locationColKey, rowIndex, realmGet$location, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.locationColKey, rowIndex, false);
            }
            String realmGet$telephone = ((UserRealmProxy) object).realmGet$telephone();
            if (realmGet$telephone != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.telephoneColKey, rowIndex, realmGet$telephone, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.telephoneColKey, rowIndex, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.system_blockedColKey, rowIndex, ((UserRealmProxy) object).realmGet$system_blocked(), false);
            String realmGet$facebook_user_id = ((UserRealmProxy) object).realmGet$facebook_user_id();
            if (realmGet$facebook_user_id != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.facebook_user_idColKey, rowIndex, realmGet$facebook_user_id, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.facebook_user_idColKey, rowIndex, false);
            }
            OsList iapOsList = new OsList(table.i(rowIndex), columnInfo.iapColKey);
            iapOsList.g();
            RealmList<String> iapList = ((UserRealmProxy) object).realmGet$iap();
            if (iapList != null) {
                for (String iapItem : iapList) {
                    if (iapItem == null) {
                        iapOsList.a();
                    } else {
                        iapOsList.a(iapItem);
                    }
                }
            }
            OsList tagsOsList = new OsList(table.i(rowIndex), columnInfo.tagsColKey);
            tagsOsList.g();
            RealmList<String> tagsList = ((UserRealmProxy) object).realmGet$tags();
            if (tagsList != null) {
                for (String tagsItem : tagsList) {
                    if (tagsItem == null) {
                        tagsOsList.a();
                    } else {
                        tagsOsList.a(tagsItem);
                    }
                }
            }
            OsList photosOsList = new OsList(table.i(rowIndex), columnInfo.photosColKey);
            RealmList<RealmUserPhotoBean> photosList = ((UserRealmProxy) object).realmGet$photos();
            // The size check is made separately for each object, against that object's new row.
            if (photosList != null && photosList.size() == photosOsList.i()) {
                int objectCount = photosList.size();
                for (int i = 0; i < objectCount; i++) {
                    RealmUserPhotoBean photosItem = photosList.get(i);
                    Long cacheItemIndexphotos = cache.get(photosItem);
                    if (cacheItemIndexphotos == null) {
                        cacheItemIndexphotos = RealmUserPhotoBeanRealmProxy.insertOrUpdate(realm, photosItem, cache);
                    }
                    photosOsList.e(i, cacheItemIndexphotos);
                }
            } else {
                photosOsList.g();
                if (photosList != null) {
                    for (RealmUserPhotoBean photosItem : photosList) {
                        Long cacheItemIndexphotos = cache.get(photosItem);
                        if (cacheItemIndexphotos == null) {
                            cacheItemIndexphotos = RealmUserPhotoBeanRealmProxy.insertOrUpdate(realm, photosItem, cache);
                        }
                        photosOsList.b(cacheItemIndexphotos);
                    }
                }
            }
            OsList geolocationOsList = new OsList(table.i(rowIndex), columnInfo.geolocationColKey);
            geolocationOsList.g();
            RealmList<Double> geolocationList = ((UserRealmProxy) object).realmGet$geolocation();
            if (geolocationList != null) {
                for (Double geolocationItem : geolocationList) {
                    if (geolocationItem == null) {
                        geolocationOsList.a();
                    } else {
                        geolocationOsList.a(geolocationItem.doubleValue());
                    }
                }
            }
        }
    }

    /**
     * Builds an unmanaged RealmUserProfileBean from a stored one, descending into photos up to
     * maxDepth. It returns null when realmObject is null or currentDepth exceeds maxDepth. The
     * cache maps each source to a CacheEntry holding the depth it was copied at and the copy. A
     * source reached again at the same or a greater depth returns the earlier copy. Reaching it at
     * a shallower depth refills the same copy and lowers the recorded depth.
     */
    public static RealmUserProfileBean createDetachedCopy(RealmUserProfileBean realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheEntry<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheEntry cachedObject = (RealmObjectProxy.CacheEntry) cache.get(realmObject);
        RealmUserProfileBean unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new RealmUserProfileBean();
            cache.put(realmObject, new RealmObjectProxy.CacheEntry<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Example with maxDepth 2: a source first seen at depth 2 gets null photos. Seen again
            // at depth 1, the test 1 >= 2 is false, so the copy is refilled and its photos are
            // copied at depth 2.
            if (currentDepth >= cachedObject.a) {
                return (RealmUserProfileBean) cachedObject.b;
            }
            unmanagedObject = (RealmUserProfileBean) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        RealmUserProfileBean realmSource = realmObject;
        unmanagedObject.realmSet$age(((UserRealmProxy) realmSource).realmGet$age());
        unmanagedObject.realmSet$job(((UserRealmProxy) realmSource).realmGet$job());
        unmanagedObject.realmSet$name(((UserRealmProxy) realmSource).realmGet$name());
        unmanagedObject.realmSet$about(((UserRealmProxy) realmSource).realmGet$about());
        unmanagedObject.realmSet$email(((UserRealmProxy) realmSource).realmGet$email());
        unmanagedObject.realmSet$gender(((UserRealmProxy) realmSource).realmGet$gender());
        unmanagedObject.realmSet$company(((UserRealmProxy) realmSource).realmGet$company());
        unmanagedObject.realmSet$scammer(((UserRealmProxy) realmSource).realmGet$scammer());
        unmanagedObject.realmSet$user_id(((UserRealmProxy) realmSource).realmGet$user_id());
        unmanagedObject.realmSet$location(((UserRealmProxy) realmSource).realmGet$location());
        unmanagedObject.realmSet$telephone(((UserRealmProxy) realmSource).realmGet$telephone());
        unmanagedObject.realmSet$system_blocked(((UserRealmProxy) realmSource).realmGet$system_blocked());
        unmanagedObject.realmSet$facebook_user_id(((UserRealmProxy) realmSource).realmGet$facebook_user_id());
        // Each value list is copied into a new unmanaged RealmList with addAll, so the copy and
        // the source share no list object.
        unmanagedObject.realmSet$iap(new RealmList<String>());
        unmanagedObject.realmGet$iap().addAll(((UserRealmProxy)realmSource).realmGet$iap());
        unmanagedObject.realmSet$tags(new RealmList<String>());
        unmanagedObject.realmGet$tags().addAll(((UserRealmProxy)realmSource).realmGet$tags());
        // At exactly maxDepth photos becomes null rather than an empty list. Below it, each photo
        // is copied at currentDepth + 1 with the same cache. maxDepth 0 gives a profile with null
        // photos, and maxDepth 1 copies its photos at depth 1.
        if (currentDepth == maxDepth) {
            unmanagedObject.realmSet$photos(null);
        } else {
            RealmList<RealmUserPhotoBean> managedphotosList = ((UserRealmProxy) realmSource).realmGet$photos();
            RealmList<RealmUserPhotoBean> photosRealmList = new RealmList<RealmUserPhotoBean>();
            unmanagedObject.realmSet$photos(photosRealmList);
            int nextDepth = currentDepth + 1;
            int size = managedphotosList.size();
            for (int i = 0; i < size; i++) {
                RealmUserPhotoBean item = RealmUserPhotoBeanRealmProxy.createDetachedCopy(managedphotosList.get(i), nextDepth, maxDepth, cache);
                photosRealmList.add(item);
            }
        }
        unmanagedObject.realmSet$geolocation(new RealmList<Double>());
        unmanagedObject.realmGet$geolocation().addAll(((UserRealmProxy)realmSource).realmGet$geolocation());
        return unmanagedObject;
    }

    /**
     * Returns the same name used for the schema and the column info. It must stay equal to
     * ClassNameHelper.CLASS_NAME.
     */
    public static String getClassName() {
        return "RealmUserProfileBean";
    }

    /**
     * Exposes the class name as a compile-time constant, usable where a method call is not
     * allowed, such as annotation values.
     */
    public static final class ClassNameHelper {
        public static final String CLASS_NAME = "RealmUserProfileBean";
    }

    /**
     * Returns "Invalid object" when RealmObject.isValid is false. Otherwise each field appears as
     * {name:value} inside "RealmUserProfileBean = proxy[...]". Null strings print as "null", and
     * lists print only their type and size, such as {tags:RealmList<String>[3]}, never their
     * items.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        final StringBuilder stringBuilder = new StringBuilder("RealmUserProfileBean = proxy[");
        stringBuilder.append("{age:");
        // For a non-null value the getter runs twice, once for the test and once for the append.
        stringBuilder.append(realmGet$age() != null ? realmGet$age() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{job:");
        stringBuilder.append(realmGet$job() != null ? realmGet$job() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{about:");
        stringBuilder.append(realmGet$about() != null ? realmGet$about() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{email:");
        stringBuilder.append(realmGet$email() != null ? realmGet$email() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{gender:");
        stringBuilder.append(realmGet$gender() != null ? realmGet$gender() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{company:");
        stringBuilder.append(realmGet$company() != null ? realmGet$company() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{scammer:");
        stringBuilder.append(realmGet$scammer());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{user_id:");
        stringBuilder.append(realmGet$user_id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{location:");
        stringBuilder.append(realmGet$location() != null ? realmGet$location() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{telephone:");
        stringBuilder.append(realmGet$telephone() != null ? realmGet$telephone() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{system_blocked:");
        stringBuilder.append(realmGet$system_blocked());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{facebook_user_id:");
        stringBuilder.append(realmGet$facebook_user_id() != null ? realmGet$facebook_user_id() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{iap:");
        // The size call goes through realmGet$iap, so the first toString on a fresh proxy also
        // fills iapRealmList.
        stringBuilder.append("RealmList<String>[").append(realmGet$iap().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tags:");
        stringBuilder.append("RealmList<String>[").append(realmGet$tags().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{photos:");
        stringBuilder.append("RealmList<RealmUserPhotoBean>[").append(realmGet$photos().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{geolocation:");
        stringBuilder.append("RealmList<Double>[").append(realmGet$geolocation().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines the same three values that equals compares: proxyState.c().m(), the table's d() and
     * the row index, using the 17 and 31 scheme. With both strings null and row index 5 the steps
     * are 17, 527, 16337, then 16337*31 + 5 = 506452.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.c().m();
        String tableName = proxyState.d().getTable().d();
        long rowIndex = proxyState.d().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XOR with the upper half folds the long into an int. Index 4294967297 has 1 in both
        // halves, so the low 32 bits become 0 and the cast yields 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * True only for another instance of exactly this class with equal m() values, equal table
     * names and an equal row index. Two nulls count as equal for the strings, matching how
     * hashCode maps null to 0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This is an exact class match rather than instanceof, so an unmanaged
        // RealmUserProfileBean with identical field values is never equal to a proxy.
        if (o == null || RealmUserProfileBeanProxy.class != o.getClass()) return false;
        RealmUserProfileBeanProxy aRealmUserProfileBean = (RealmUserProfileBeanProxy)o;

        String path = proxyState.c().m();
        String otherPath = aRealmUserProfileBean.proxyState.c().m();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.d().getTable().d();
        String otherTableName = aRealmUserProfileBean.proxyState.d().getTable().d();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.d().getIndex() != aRealmUserProfileBean.proxyState.d().getIndex()) return false;

        return true;
    }

}
