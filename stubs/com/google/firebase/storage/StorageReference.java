// Stand-in for Firebase's StorageReference: an object is a file in its bucket's folder, and its
// download URL is that file's file:// Uri.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(new File(file, pathString));
    }

    public UploadTask putBytes(byte[] bytes) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        file.getParentFile().mkdirs();
        // Written before returning; Firebase uploads in the background.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            source.setResult(new UploadTask.TaskSnapshot(Uri.fromFile(file)));
        } catch (IOException e) {
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }

    /** Fails for a missing object, as the service does. */
    public Task<Void> delete() {
        if (file.delete()) {
            return Tasks.forResult(null);
        }
        return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + file));
    }
}
