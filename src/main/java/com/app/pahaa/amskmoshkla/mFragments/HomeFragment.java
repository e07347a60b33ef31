/*
 * Shows a list of images and descriptions, read from the Firebase Realtime Database, for the city
 * chosen in a spinner. Selecting a city or pressing reload runs connectivity, which, when online,
 * calls getImagesData. That method reads the city's imgURL map once; imgDesc then reads the
 * imgDesc map and lines the descriptions up with the URL keys, and listAdapter builds the padded
 * lists and a new MyAdapter. The three steps pass data through fields (imageListURL,
 * imageListKeys, imageListDesc), so they must run in this order, and city must be set before the
 * first read.
 */
package com.app.pahaa.amskmoshkla.mFragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.pahaa.amskmoshkla.Generate_id;
import com.app.pahaa.amskmoshkla.HideNavigationBar;
import com.app.pahaa.amskmoshkla.InternetConnectivity;
import com.app.pahaa.amskmoshkla.R;
import com.app.pahaa.amskmoshkla.mRecycler.MyAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends Fragment {
    // for user city
    ArrayAdapter<CharSequence> staticAdapter;
    Spinner Gover_Spinner;
    String city;

    // for Array List
    ArrayList<String> newArray = new ArrayList<>();
    ArrayList<String> newDescArray = new ArrayList<>();
    ArrayList<String> newKeysArray = new ArrayList<>();
    ArrayList<String> imageListURL;
    ArrayList<String> imageListDesc;
    ArrayList<String> imageListKeys;
    /**
     * Raw maps from the database, keyed by image key. mapUrl decides the order of the list, and
     * mapDesc is looked up by those keys.
     */
    Map<String, String> mapDesc = new HashMap<String, String>();
    Map<String, String> mapUrl = new HashMap<String, String> ();

// For DB && RecyclerView && adaptar
    DatabaseReference mDatabase;
    RecyclerView recyclerView;
    MyAdapter adapter;
// others
    Context context;
    Activity activity;
    Generate_id generate_id;
    private ProgressBar spinner;
    TextView stateTxtView;
    InternetConnectivity internetConnectivity;
    HideNavigationBar hideNavigationBar;
    ImageButton reloadBtn;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =inflater.inflate( R.layout.home_fragment,container,false);
        context = getActivity().getApplicationContext();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        generate_id = new Generate_id(false,context);
        generate_id.create();
        recyclerView = (RecyclerView)v.findViewById(R.id.homeRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        stateTxtView = (TextView) v.findViewById(R.id.StateTextViewhome);
        reloadBtn = (ImageButton) v.findViewById(R.id.reloadBtn);
        // For progress bar (Loading animation)
        spinner=(ProgressBar)v.findViewById(R.id.progressBar1);
        Gover_Spinner = (Spinner) v.findViewById(R.id.Gove_Spinner);
        internetConnectivity = new InternetConnectivity(context);
        activity = getActivity();
// if internet not connected then display No internet connection
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get internet connection
                connectivity();
            }
        });
///////// Spinner /////////
        staticAdapter = ArrayAdapter
                .createFromResource(context, R.array.Gov_Arabic, R.layout.spinner_layout);
        staticAdapter.setDropDownViewResource(R.layout.spinner_list);
        Gover_Spinner.setAdapter(staticAdapter);
        // The spinner reports its initial selection once it is laid out, so the first load, for
        // the first city, starts from here rather than from onCreateView.
        Gover_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // city is the displayed text of the chosen entry and is used directly as the top-level
            // database child.
            city = (String) parent.getItemAtPosition(position);

            connectivity();

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
//// Scroll listener to hide spinner
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {


                // Scrolling up (dy < 0) shows the city spinner and scrolling down hides it.
                // INVISIBLE keeps its space in the layout, and dy == 0 changes nothing.
                if(dy<0)
                    Gover_Spinner.setVisibility(View.VISIBLE);
                else if(dy>0)
                    Gover_Spinner.setVisibility(View.INVISIBLE);
            }
        });

        //remove nav bar to set fullscreen
        hideNavigationBar = new HideNavigationBar(getActivity());
        hideNavigationBar.hidePhoneNavBar();

    return v;
}

    public void getImagesData(){
        try {
            hideNavigationBar.hidePhoneNavBar();
            spinner.setVisibility(View.VISIBLE);
            // Read once: a listener that stayed would keep rebuilding the list for an earlier city
            // and after the view is gone; every city change or reload reads again.
            mDatabase.child(city).child("imgURL").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // check if you have data in database
                    if (dataSnapshot.getValue() == null) {
                        spinner.setVisibility(View.GONE);
                        stateTxtView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        stateTxtView.setText(R.string.no_data);
                    } else {
                        mapUrl = (HashMap<String, String>) dataSnapshot.getValue();
                        // URLs and keys are both taken from the same map, so their positions
                        // match; descriptions come from a second map, matched by key.
                        imageListURL = new ArrayList<String>(mapUrl.values());
                        imageListKeys = new ArrayList<String>(mapUrl.keySet());

                        // The description read starts only once the URL map is in hand, because
                        // imgDesc iterates over imageListKeys.
                        imgDesc();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    private void imgDesc(){
        mDatabase.child(city).child("imgDesc").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Without an imgDesc node, listAdapter is not called, so whatever list was shown
                // before stays as it was.
                if (dataSnapshot.getValue() != null) {

                    mapDesc = (HashMap<String, String>) dataSnapshot.getValue();
                    imageListDesc = new ArrayList<String>();
                    // Walking imageListKeys keeps each description at the same index as its URL; a
                    // key missing from mapDesc adds null.
                    for (String key : imageListKeys)
                        imageListDesc.add(mapDesc.get(key));

                    listAdapter();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
////////////////////// Adapter //////////////////////
public void listAdapter(){
    try {
        if (newArray != null) {
            // The three lists are emptied together so that their positions stay aligned when
            // refilled.
            newArray.clear();
            newKeysArray.clear();
            newDescArray.clear();
        }
        for (int i = 0; i < imageListURL.size(); i++) {
            // After every third image a placeholder entry is inserted: a null URL with an empty
            // description and key. For 7 images the list becomes U0 U1 U2 null U3 U4 U5 null U6,
            // nine entries, so positions here are offset from those in imageListURL.
            if ((i % 3 == 0) && (i != 0)) {
                newArray.add(null);
                newDescArray.add("");
                newKeysArray.add("");
            }
            newArray.add(imageListURL.get(i));
            // imageListDesc has an entry, null where the description is missing, for each key.
            newDescArray.add(imageListDesc.get(i));
            newKeysArray.add(imageListKeys.get(i));
        }
        spinner.setVisibility(View.GONE);
        // Each load builds a new adapter rather than updating the old one, passing the lists just
        // refilled and the current city.
        adapter = new MyAdapter(context, newArray, newDescArray, newKeysArray,city,activity);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.notifyAll();
    }
    catch (Exception e){
        e.printStackTrace();
    }
}

    /**
     * A read starts only in the online case. Otherwise the list and spinner are hidden and the
     * message and reload button are shown, and the reload button calls back here.
     */
    public void connectivity() {
        if (internetConnectivity.wifiConnected()) {
            if (internetConnectivity.isConnected()) {
                Gover_Spinner.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                stateTxtView.setVisibility(View.GONE);
                reloadBtn.setVisibility(View.GONE);
                getImagesData();

            } else {
                stateTxtView.setText(R.string.no_internet_connection);
                stateTxtView.setVisibility(View.VISIBLE);
                reloadBtn.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                Gover_Spinner.setVisibility(View.GONE);
            }
        } else {
            stateTxtView.setText(R.string.wifi_not_connected);
            stateTxtView.setVisibility(View.VISIBLE);
            reloadBtn.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Gover_Spinner.setVisibility(View.GONE);
        }
    }

}
