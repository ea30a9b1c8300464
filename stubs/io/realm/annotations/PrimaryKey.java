// Stand-in for Realm Java's io.realm.annotations.PrimaryKey (not served; the real library needs Realm's
// native core and does not run on a desktop JVM). Kept at run time: the in-memory store reads it.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
