package com.quavazo.RealmModel;

import app.model.aa;
import app.model.ja;
import app.model.o;

import io.realm.FieldAttribute;

public class QuavaZoMigration implements aa {
    @Override
    public void migrate(o realm, long oldVersion, long newVersion) {
        ja schema = realm.n();
        // Steps run in version order; incrementing oldVersion lets a version-1 database fall
        // through and also take the version-2 step below.
        if (oldVersion == 1){
            //left to right 表示将要迁移到的版本 ；从上次迁移的版本后一位开始
            schema.b("RealmRewindUserProfile")
                    .a("userId", String.class, FieldAttribute.PRIMARY_KEY)
                    .a("nopeUserList", schema.c("RealmUserProfileBean"));
            oldVersion++;

        }
        if (oldVersion == 2){
            // These class and field names match RealmTopPickBean and RealmTopLikeBean, including
            // the Integer element type of each list.
            schema.b("RealmTopPickBean")
                    .a("userId", String.class, FieldAttribute.PRIMARY_KEY)
                    .a("topPickList", Integer.class);
            schema.b("RealmTopLikeBean")
                    .a("userId", String.class, FieldAttribute.PRIMARY_KEY)
                    .a("likeList", Integer.class);
        }
    }
}
