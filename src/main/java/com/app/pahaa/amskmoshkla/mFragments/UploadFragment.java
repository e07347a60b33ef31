/*
 * Shows the cropped bitmap and lets the user turn it in 90-degree steps, choose a city, type a
 * description, and upload it. uploadImg compresses what the image view displays to JPEG and puts
 * it in Firebase Storage under a key built from the current time and the stored user id. On
 * success, uploadURL writes the download URL and the description under that same key in the city's
 * imgURL and imgDesc nodes, which is how HomeFragment pairs them, and then starts MainActivity.
 * Back_Btn returns to AddFragment with the uncropped bitmap.
 */
package com.app.pahaa.amskmoshkla.mFragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.app.pahaa.amskmoshkla.HideNavigationBar;
import com.app.pahaa.amskmoshkla.MainActivity;
import com.app.pahaa.amskmoshkla.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

public class UploadFragment extends Fragment {
    ImageView cropedImage;
    //For selected img && rotated img
    Bitmap b;
    Bitmap bk_Bitmap;
    /**
     * Holds the total rotation so far, and each turn adds to it. The shown image is rebuilt from
     * the unrotated b every time, so repeated turns do not degrade it.
     */
    Matrix matrix = new Matrix();
    //For DB and storage
    FirebaseStorage storage = FirebaseStorage.getInstance();
    DatabaseReference mDatabase;
    /**
     * Root storage reference; each upload becomes a child of it named by imageKey.
     */
    StorageReference storageRef = storage.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com");
    String imageKey, user_id;
    SharedPreferences sharedPreferences;
// For remove nav bar
    HideNavigationBar hideNavigationBar;
// Other calass
    RelativeLayout uploadFRelativeLayout;
    EditText descriptionTxt;
    ArrayAdapter<CharSequence> staticAdapter;
    Spinner Gover_Spinner;
    String city;
    ProgressDialog pd;
    Context context;


public UploadFragment() {
}

/**
 * The bitmaps are given here; the fragment is retained so that a turn of the phone keeps them.
 */
public UploadFragment(Bitmap b, Context c, Bitmap img) {
    this.b = b;
    context = c;
    this.bk_Bitmap = img;
}


@Nullable
@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.upload_fragment, container, false);
    setRetainInstance(true);
    context = getActivity().getApplicationContext();
    cropedImage = (ImageView) v.findViewById(R.id.cropedImage);
    cropedImage.setImageBitmap(b);
    v.findViewById(R.id.buttonRotateLeft).setOnClickListener(btnListener);
    v.findViewById(R.id.buttonRotateRight).setOnClickListener(btnListener);
    v.findViewById(R.id.uploadBtn).setOnClickListener(btnListener);
    v.findViewById(R.id.backBtn).setOnClickListener(btnListener);
    Gover_Spinner = (Spinner) v.findViewById(R.id.Gove_Spinner_Upload);
    uploadFRelativeLayout = (RelativeLayout) v.findViewById(R.id.uploadFragmentRelativeLayout);
    descriptionTxt = (EditText) v.findViewById(R.id.description);
    mDatabase = FirebaseDatabase.getInstance().getReference();
    sharedPreferences = context.getSharedPreferences("com.example.pahaa.amskmoshkla", Context.MODE_PRIVATE);
    // user_id is read once here and becomes the suffix of every image key that uploadImg builds.
    user_id = sharedPreferences.getString("user_id", "");
//////////////// remove keyboard ////////////////
    cropedImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // When nothing has focus, getCurrentFocus gives null; the exception is then caught
                // and printed, and the nav bar is not re-hidden.
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                hideNavigationBar.hidePhoneNavBar();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    });


///////////////// Spinner ////////////////
    staticAdapter = ArrayAdapter
            .createFromResource(context, R.array.Gov_Arabic, android.R.layout.simple_spinner_item);
    staticAdapter.setDropDownViewResource(R.layout.spinner_list);
    Gover_Spinner.setAdapter(staticAdapter);
    Gover_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // city is the displayed entry text and becomes the top-level child that uploadURL
            // writes under, the same child HomeFragment reads.
            city = (String) parent.getItemAtPosition(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    });
//remove nav bar to set fullscreen
    hideNavigationBar = new HideNavigationBar(getActivity());
    hideNavigationBar.hidePhoneNavBar();
    if (b == null) {
        // Restored after the app was closed: the crop is gone, so pick the image again.
        Back_Btn();
    } else {
        // Shown again after a turn of the phone, with the turns made before it.
        cropedImage.setImageBitmap(Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true));
    }
    return v;
}
    private void rotateImage (boolean clockWise) {
        if (clockWise) {
            // postRotate adds to the earlier turns: two right turns give 180 degrees, and four
            // give 360, which shows the original again.
            matrix.postRotate(90);
        } else {
            matrix.postRotate(-90);
        }
        // Built from b with the whole matrix rather than from the bitmap already shown; filtering
        // is on, so the rotated result is smoothed.
        Bitmap bMapRotate = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        cropedImage.setImageBitmap(bMapRotate);
    }
    private void uploadImg () {
        // An empty description blocks the upload and shows a snackbar; a description of only
        // spaces passes.
        if (descriptionTxt.getText().toString().isEmpty()) {
            Snackbar snackbar = Snackbar
                    .make(uploadFRelativeLayout, getResources().getString(R.string.shouldEnterDesc), Snackbar.LENGTH_LONG);
            snackbar.show();
        } else {
            pd = new ProgressDialog(getActivity());
            pd.setTitle(getResources().getString(R.string.load));
            pd.setMessage(getResources().getString(R.string.wait));
            pd.setIndeterminate(true);
            // Not cancelable: the dialog stays up until the failure listener, the catch below or
            // uploadURL dismisses it.
            pd.setCancelable(false);
            pd.show();
            // A 14-digit timestamp to the second, then "_" and the user id. Two uploads by one
            // user in the same second share a key.
            imageKey = getDateTime() + "_" + user_id;
            try {
                StorageReference myfileRef = storageRef.child(imageKey);
// Get the data from croped img
                cropedImage.setDrawingCacheEnabled(true);
                cropedImage.buildDrawingCache();
                Bitmap bitmap = cropedImage.getDrawingCache();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 keeps the JPEG as close to the cached pixels as the format allows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] data = baos.toByteArray();
                UploadTask uploadTask = myfileRef.putBytes(data);
                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        pd.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(uploadFRelativeLayout, getResources().getString(R.string.error), Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // This download URL is the string that uploadURL stores under the city's
                        // imgURL node.
                        Uri downloadUrl = taskSnapshot.getDownloadUrl();
                        uploadURL(downloadUrl);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                pd.dismiss();
                Snackbar snackbar = Snackbar
                        .make(uploadFRelativeLayout, getResources().getString(R.string.error), Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
    }

    private void uploadURL (Uri image_Uri){
    // Set uri and desc to DB
    String imgUri = String.valueOf(image_Uri);
        String desc = descriptionTxt.getText().toString();
        try {
            // Both writes use the same imageKey, which is how HomeFragment lines up a description
            // with each URL. The writes are only issued here; the method does not wait for them
            // before dismissing the dialog and leaving.
            mDatabase.child(city).child("imgURL").child(imageKey).setValue(imgUri);
            mDatabase.child(city).child("imgDesc").child(imageKey).setValue(desc);
            pd.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    // Go back to home screen
    Intent i = new Intent(context, MainActivity.class);
    startActivity(i);
}

    private void Back_Btn () {
        // Back add fragment
        AddFragment addFragment = new AddFragment(bk_Bitmap,true);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_id, addFragment).commit();

    }

    private final View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the view id: rotate left turns by -90 degrees and rotate right by +90.
            switch (v.getId()) {
                case R.id.uploadBtn:
                    uploadImg();
                    break;
                case R.id.backBtn:
                    Back_Btn();
                    break;
                case R.id.buttonRotateLeft:
                    rotateImage(false);
                    break;
                case R.id.buttonRotateRight:
                    rotateImage(true);
                    break;
            }
        }
    };
/////////////// Get date & time ///////////////
private String getDateTime() {
    // get date and time
    Calendar c = Calendar.getInstance();

    String year = String.valueOf(c.get(Calendar.YEAR));
    // Calendar.MONTH counts from 0, hence the + 1.
    String month = String.valueOf(c.get(Calendar.MONTH) + 1);
    String day = String.valueOf(c.get(Calendar.DATE));
    String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
    String min = String.valueOf(c.get(Calendar.MINUTE));
    String sec = String.valueOf(c.get(Calendar.SECOND));
////////////// add 0 before month to sort//////////
    if (month.length() == 1)
        month = "0" + month;
/////////////// add 0 before day to sort//////////
    if (day.length() == 1)
        day = "0" + day;
////////////// add 0 before hour to sort//////////
    if (hour.length() == 1)
        hour = "0" + hour;
////////////// add 0 before minute to sort//////////
    if (min.length() == 1)
        min = "0" + min;
////////////// add 0 before second to sort//////////
    if (sec.length() == 1)
        sec = "0" + sec;
    return year + month + day + hour + min + sec;
}

}
