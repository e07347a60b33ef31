/*
 * Loads the images that the stored user uploaded under every entry of the Gov_Arabic string array
 * and lists them in a RecyclerView, with an ad slot after every three images. onCreateView wires
 * the views, reads user_id from shared preferences and calls connectivity. connectivity either
 * shows a status message with the reload button or starts getImagesData. getImagesData issues one
 * single-value read per governorate and appends this user's keys and URLs to shared field lists
 * that only grow. imgDesc then places the matching descriptions into those lists, and listAdapter
 * builds a new adapter from everything that has arrived so far.
 */
package com.app.pahaa.amskmoshkla.mFragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.pahaa.amskmoshkla.HideNavigationBar;
import com.app.pahaa.amskmoshkla.InternetConnectivity;
import com.app.pahaa.amskmoshkla.R;
import com.app.pahaa.amskmoshkla.mRecycler.UserAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserFragment extends Fragment {

   /**
    * Read from shared preferences in onCreateView and compared with the second "_"-separated part
    * of every image and description key.
    */
   String user_id;

    DatabaseReference mDatabase;
    /**
     * Rebuilt from each snapshot's map, using values() and keySet() of the same unchanged HashMap,
     * which iterate in matching order, so index i of the URL list belongs to index i of the key
     * list.
     */
    ArrayList<String> imageListURL, imageListDescKeys, imageListDescValues, imageListkey;
    /**
     * These three lists grow as each governorate's single read arrives; a description has the
     * position of its key in userKeys.
     */
    ArrayList<String> imgUserUrl = new ArrayList<String>();
    ArrayList<String> imgUserDesc = new ArrayList<String>();
    Map<String, String> mapDesc = new HashMap<String, String>();
    Map<String, String> mapUrl = new HashMap<String, String>();
    /**
     * imgDesc uses indexOf on this list to find the slot a description belongs in.
     */
    ArrayList<String> userKeys = new ArrayList<String>();
    SharedPreferences sharedPreferences;

    UserAdapter adapter;
    RecyclerView recyclerView;
    TextView State;
    Context context;
    Activity activity;
    String[] Gov_Arabic;
    ProgressBar spinner;
    ImageButton reloadBtn;
    InternetConnectivity internetConnectivity;
    HideNavigationBar hideNavigationBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.user_fragment, container, false);

        context = getActivity().getApplicationContext();
        activity = getActivity();

        mDatabase = FirebaseDatabase.getInstance().getReference();
        recyclerView = (RecyclerView) v.findViewById(R.id.userRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        State = (TextView) v.findViewById(R.id.StateTextView);
        reloadBtn = (ImageButton) v.findViewById(R.id.reloadBtn);
        spinner = (ProgressBar) v.findViewById(R.id.progressBar1);


        // Each entry names a top-level database child; its index is what imgDesc receives.
        Gov_Arabic = getResources().getStringArray(R.array.Gov_Arabic);

        // A missing user_id falls back to the empty-string default.
        sharedPreferences = context.getSharedPreferences("com.example.pahaa.amskmoshkla", Context.MODE_PRIVATE);

        user_id = sharedPreferences.getString("user_id", "");

        internetConnectivity = new InternetConnectivity(context);

        connectivity();

        // The reload button is only made visible when a connectivity check fails, and it simply
        // runs the check again.
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectivity();
            }
        });

        hideNavigationBar = new HideNavigationBar(getActivity());
        hideNavigationBar.hidePhoneNavBar();

        return v;
    }


    /**
     * Starts one asynchronous read per governorate and returns at once; results fill the shared
     * lists in whatever order the reads complete. The spinner stays up until the empty case or
     * listAdapter hides it.
     */
    public void getImagesData() {

        try {
            spinner.setVisibility(View.VISIBLE);

            for (int i = 0; i < Gov_Arabic.length; i++) {
                // The anonymous listener needs a final copy of the index so it can later tell
                // imgDesc which governorate to read.
                final int finalI = i;
                // Read once: a listener that stayed would append the same images again on every
                // later change under imgURL.
                mDatabase.child(Gov_Arabic [i]).child("imgURL").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // A governorate with no imgURL node is skipped entirely and leaves the
                        // spinner and views as they are.
                        if (dataSnapshot.getValue() != null) {
                            mapUrl = (HashMap<String, String>) dataSnapshot.getValue();
                            imageListURL = new ArrayList<String>(mapUrl.values());
                            imageListkey = new ArrayList<String>(mapUrl.keySet());

                            if (imageListURL != null) {
                                // keys have the form <date>_<userId>...; keep only this user's images
                                for (int i = 0; i < imageListkey.size(); i++) {
                                    // For example, the key "yyyyMMdd_u7_3" splits into
                                    // ["yyyyMMdd", "u7", "3"], so it is kept only when user_id
                                    // equals "u7".
                                    String[] user = imageListkey.get(i).split("_");
                                    if (user_id.equals(user[1])) {
                                        userKeys.add(imageListkey.get(i));
                                        imgUserUrl.add(imageListURL.get(i));
                                        // filled in by imgDesc once this governorate's descriptions arrive
                                        imgUserDesc.add("");
                                    }
                                }
                                // This tests the accumulated list, not just this governorate's
                                // matches. A "no data" state set here is replaced if a later
                                // governorate's read adds images.
                                if (imgUserUrl.isEmpty()) {
                                    spinner.setVisibility(View.GONE);
                                    State.setText(R.string.no_data);
                                    State.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    State.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // Called whenever the accumulated list is non-empty, even if
                                    // this governorate added nothing, so the adapter can be
                                    // rebuilt once per governorate read that has data.
                                    imgDesc(finalI);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                });
            }
        } catch (Exception e) {
            // This only covers starting the reads; the callbacks run later, outside this try.
            e.printStackTrace();
        }
    }

    /**
     * Reads the imgDesc node of the governorate at pos and copies each description whose key is
     * one of this user's loaded images into the matching slot of imgUserDesc. For example, with
     * userKeys = [k1, k2], the description for k2 is set at index 1.
     */
    private void imgDesc(int pos) {

        mDatabase.child(Gov_Arabic [pos]).child("imgDesc").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    mapDesc = (HashMap<String, String>) dataSnapshot.getValue();
                    imageListDescKeys = new ArrayList<String>(mapDesc.keySet());
                    imageListDescValues = new ArrayList<String>(mapDesc.values());
                    if (imageListDescValues != null) {
                        // Each description goes to its key's position, so imgUserDesc lines up
                        // index for index with imgUserUrl and userKeys.
                        for (int i = 0; i < imageListDescKeys.size(); i++) {
                            String[] user = imageListDescKeys.get(i).split("_");
                            // This is -1 for a description whose key has no loaded image, and such
                            // a description is skipped.
                            int at = userKeys.indexOf(imageListDescKeys.get(i));
                            if (user_id.equals(user[1]) && at >= 0) {
                                imgUserDesc.set(at, imageListDescValues.get(i));
                            }
                        }
                    }
                    // Only reached when the governorate has an imgDesc node; otherwise this read
                    // does not rebuild the list.
                    listAdapter();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Copies the three parallel lists into new ones and inserts a null URL with empty description
     * and key before indices 3, 6, 9 and so on. With 7 images, the rows are img0, img1, img2, ad,
     * img3, img4, img5, ad, img6, which is 9 rows.
     */
    public void listAdapter() {
      spinner.setVisibility(View.GONE);

        try {
            ArrayList<String> newArray = new ArrayList<String>();
            ArrayList<String> newDescArray = new ArrayList<String>();
            ArrayList<String> newKeys = new ArrayList<String>();

            for (int i = 0; i < imgUserUrl.size(); i++) {

                // a null URL marks an ad slot, inserted after every three images
                if (i % 3 == 0 && i != 0) {
                    newArray.add(null);
                    newDescArray.add("");
                    newKeys.add("");
                }

                newArray.add(imgUserUrl.get(i));
                // Empty until this image's governorate descriptions have arrived.
                newDescArray.add(imgUserDesc.get(i));
                newKeys.add(userKeys.get(i));
            }

            spinner.setVisibility(View.GONE);
            FragmentManager manager = getFragmentManager();

            // The adapter holds these new local lists, so later appends to the field lists only
            // appear after the next listAdapter call.
            adapter = new UserAdapter(context, newArray, newDescArray,newKeys,Gov_Arabic, manager,activity);

            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            hideNavigationBar.hidePhoneNavBar();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Two checks give three outcomes. If wifiConnected and isConnected both pass, the list loads.
     * If only wifiConnected passes, the no-internet message appears. If wifiConnected fails, the
     * wifi message appears. Both failure states show the reload button.
     */
    public void connectivity() {
        if (internetConnectivity.wifiConnected()) {
            if (internetConnectivity.isConnected()) {
                recyclerView.setVisibility(View.VISIBLE);
                State.setVisibility(View.GONE);
                reloadBtn.setVisibility(View.GONE);
                getImagesData();
            } else {
                State.setText(R.string.no_internet_connection);
                State.setVisibility(View.VISIBLE);
                reloadBtn.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            State.setText(R.string.wifi_not_connected);
            State.setVisibility(View.VISIBLE);
            reloadBtn.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
