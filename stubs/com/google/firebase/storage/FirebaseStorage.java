// Stand-in for Firebase's Cloud Storage client, which is not served here: each bucket is a folder
// of files under the temporary directory.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    private final File root = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** A "gs://bucket/path" URL names the folder bucket and the path in it. */
    public StorageReference getReferenceFromUrl(String url) {
        // Unlike Firebase, a malformed URL is not rejected.
        return new StorageReference(new File(root, url.replaceFirst("^gs://", "")));
    }
}
