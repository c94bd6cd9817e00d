// Stand-in for Realm Java's RealmConfiguration (Realm Java 2.x/3.x is not available here): names the in-memory store of a Realm file.
package io.realm;

import java.io.File;

public class RealmConfiguration {

    private final String path;

    private RealmConfiguration(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public static class Builder {

        private String fileName = "default.realm";

        public Builder() {
            if (BaseRealm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        public Builder name(String filename) {
            this.fileName = filename;
            return this;
        }

        /** The in-memory store keeps no schema on disk, so there is nothing to migrate. */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(BaseRealm.applicationContext.getFilesDir(), fileName).getAbsolutePath());
        }
    }
}
