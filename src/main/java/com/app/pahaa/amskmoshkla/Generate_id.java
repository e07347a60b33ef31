package com.app.pahaa.amskmoshkla;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives the phone its user id, kept under "user_id" in the preferences that UploadFragment and
 * UserFragment read. The id is a random UUID, which holds no "_", since upload keys are split on it.
 */
public class Generate_id {
    boolean renew;
    Context context;

    /**
     * With renew false an id is only made when the phone has none yet.
     */
    public Generate_id(boolean renew, Context context) {
        this.renew = renew;
        this.context = context;
    }

    public void create() {
        // The preferences file name must stay as it is, because the fragments and the tests read
        // "user_id" from this same file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.example.pahaa.amskmoshkla", Context.MODE_PRIVATE);
        // With renew true the old id is overwritten, so the keys of earlier uploads no longer end
        // in this phone's id.
        if (renew || !sharedPreferences.contains("user_id")) {
            sharedPreferences.edit().putString("user_id", UUID.randomUUID().toString()).apply();
        }
    }
}
