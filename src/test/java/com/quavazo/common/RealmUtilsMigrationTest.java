/*
 * Checks that RealmUtils.setConfiguration brings a store written at an older schema version up to
 * RealmUtils.SCHEMA_VERSION and keeps the rows already in it. Each test first writes the file
 * directly at version 1 or 2 through openAtVersion. It closes that instance, lets setConfiguration
 * run the migration, then reopens the store through RealmUtils.getInstance to inspect the schema
 * and data. setUp starts every test from an empty store, and tearDown closes the instance the test
 * opened.
 */
package com.quavazo.common;

import android.app.Application;

import com.quavazo.RealmModel.RealmRewindUserProfile;
import com.quavazo.RealmModel.RealmUserInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import data.store.RealmInitializer;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObjectSchema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * QuavaZoMigration's steps, run by RealmUtils.setConfiguration over a store left at an older
 * schema version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealmUtilsMigrationTest {

    @Before
    public void setUp() {
        // Realm has to be initialised with the application context before any file can be deleted
        // or opened, so this call comes first.
        RealmInitializer.init(RuntimeEnvironment.getApplication());
        // Removing the store here means each test writes its old-version file from nothing, with
        // no rows or schema left by an earlier test.
        RealmUtils.deleteRealm();
    }

    @After
    public void tearDown() {
        // Closes the instance opened through RealmUtils.getInstance so the next test's deleteRealm
        // can remove the file.
        RealmUtils.closeRealm();
    }

    /**
     * Uses the same file name as RealmUtils but sets only the schema version and no migration, so
     * a fresh file is simply created and stamped at that version.
     */
    private static Realm openAtVersion(long version) {
        return Realm.getInstance(new RealmConfiguration.Builder()
                .name(RealmUtils.FILE_NAME)
                .schemaVersion(version)
                .build());
    }

    @Test
    public void setConfiguration_fromVersion1_addsRewindThenTopPickAndTopLike() {
        Realm old = openAtVersion(1);
        // Writes a user with a nested profile, tags and photos from JSON, giving the migration
        // nested objects and lists to carry over.
        old.executeTransaction(realm -> realm.createObjectFromJson(RealmUserInfoBean.class,
                "{\"token\":\"t1\",\"registered\":true,\"profile\":{\"user_id\":7,\"name\":\"Ann\","
                        + "\"tags\":[\"a\"],\"photos\":[{\"url_string\":\"https://app.example/p.jpg\"}]}}"));
        // The old instance must be closed so RealmUtils can open the same file under its own
        // configuration and migration.
        old.close();

        RealmUtils.setConfiguration();

        Realm realm = RealmUtils.getInstance();
        // A version equal to SCHEMA_VERSION shows that every step from version 1 ran through to
        // the last.
        assertEquals(RealmUtils.SCHEMA_VERSION, realm.getVersion());
        RealmObjectSchema rewind = realm.getSchema().get("RealmRewindUserProfile");
        assertEquals("userId", rewind.getPrimaryKey());
        assertTrue(rewind.hasField("nopeUserList"));
        assertTrue(realm.getSchema().get("RealmTopPickBean").hasField("topPickList"));
        assertTrue(realm.getSchema().get("RealmTopLikeBean").hasField("likeList"));
        // The user written at version 1 is still readable after the migration, nested profile
        // included.
        assertEquals("Ann", realm.where(RealmUserInfoBean.class).findFirst().getProfile().getName());
    }

    @Test
    public void setConfiguration_fromVersion2_addsOnlyTopPickAndTopLike() {
        Realm old = openAtVersion(2);
        old.executeTransaction(realm -> {
            // At version 2 RealmRewindUserProfile already exists in the file, so a row keyed by
            // userId "7" can be stored in it.
            RealmRewindUserProfile rewind = new RealmRewindUserProfile();
            rewind.setUserId("7");
            realm.copyToRealmOrUpdate(rewind);
        });
        old.close();

        // Had the version-1 step run as well, creating RealmRewindUserProfile again would throw.
        RealmUtils.setConfiguration();

        Realm realm = RealmUtils.getInstance();
        assertEquals(RealmUtils.SCHEMA_VERSION, realm.getVersion());
        assertEquals("userId", realm.getSchema().get("RealmTopPickBean").getPrimaryKey());
        assertEquals("userId", realm.getSchema().get("RealmTopLikeBean").getPrimaryKey());
        // The row stored at version 2 survives, so the migration left the existing class and its
        // data alone.
        assertNotNull(realm.where(RealmRewindUserProfile.class).equalTo("userId", "7").findFirst());
    }
}
