/*
 * Writes uploads as another phone would, through the same Firebase storage and database calls the
 * app uses, and reads values back for the tests. Each call idles the main looper so its listeners
 * have run before it returns.
 */
package com.app.pahaa.amskmoshkla;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;

/**
 * Puts uploads into the database and storage stand-ins through their own calls, as another phone
 * would.
 */
public class Cloud {
    public static final String BUCKET = "gs://YOUR_PROJECT_ID.appspot.com";

    public static DatabaseReference database() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Removing the root empties the whole database, and the idle lets that finish before setup
     * goes on.
     */
    public static void clear() {
        database().removeValue();
        Phone.idle();
    }

    public static void upload(final String governorate, final String key, final String description) {
        // Every upload is a 40x30 red PNG, which is the width ShareTest checks after sharing.
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        FirebaseStorage.getInstance().getReferenceFromUrl(BUCKET).child(key).putBytes(bytes.toByteArray())
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot snapshot) {
                        // This matches the layout the app's uploads use: the download URL under
                        // governorate/imgURL/key and the text under governorate/imgDesc/key. Both
                        // are written only once the bytes are stored.
                        database().child(governorate).child("imgURL").child(key).setValue(snapshot.getDownloadUrl().toString());
                        database().child(governorate).child("imgDesc").child(key).setValue(description);
                    }
                });
        Phone.idle();
    }

    /** The value at a path of the database stand-in, read as the app reads it. */
    public static Object read(String path) {
        // A one-element array lets the anonymous listener hand its value out. It stays null if the
        // path holds nothing, and the empty path reads the whole database.
        final Object[] value = new Object[1];
        database().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Phone.idle();
        return value[0];
    }
}
