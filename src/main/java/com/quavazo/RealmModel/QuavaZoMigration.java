/*
 * Realm schema migration that adds classes step by step, starting from the stored schema version.
 * A file at version 1 gets RealmRewindUserProfile and then falls through to the version-2 step,
 * which adds RealmTopPickBean and RealmTopLikeBean. The step is chosen only by oldVersion, so any
 * other starting version leaves the schema unchanged.
 */
package com.quavazo.RealmModel;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import io.realm.FieldAttribute;

public class QuavaZoMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // RealmUserProfileBean must already exist in the old schema, because schema.get supplies
        // the element type of nopeUserList.
        if (oldVersion == 1){
            //left to right 表示将要迁移到的版本 ；从上次迁移的版本后一位开始
            schema.create("RealmRewindUserProfile")
                    .addField("userId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addRealmListField("nopeUserList", schema.get("RealmUserProfileBean"));
            // Advancing oldVersion lets the next check match. For example, a version-1 file
            // becomes 2 here, so both steps run in one migration.
            oldVersion++;

        }
        if (oldVersion == 2){
            schema.create("RealmTopPickBean")
                    .addField("userId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addRealmListField("topPickList", Integer.class);
            schema.create("RealmTopLikeBean")
                    .addField("userId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addRealmListField("likeList", Integer.class);
        }
    }
}
