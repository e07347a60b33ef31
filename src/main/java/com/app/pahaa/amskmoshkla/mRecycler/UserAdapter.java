/*
 * Binds the user's own image lists to RecyclerView rows, using a null URL to mark an ad slot, as
 * built by UserFragment.listAdapter. Content rows show the description, a delete label and the
 * Picasso-loaded image; unlike the city adapter, they show no date. Each UserHolder gets the list
 * references, the Gov_Arabic array, the fragment manager and the activity.
 */
package com.app.pahaa.amskmoshkla.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.pahaa.amskmoshkla.R;
import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserAdapter extends RecyclerView.Adapter<UserHolder> {

    Context context;

    String[] Gov_Arabic;
    FragmentManager manager;

    Activity activity;

    private ArrayList<String> imagesURL = new ArrayList<String>();
    private ArrayList<String> imagesDesc = new ArrayList<String>();
    private ArrayList<String> imagesKeys = new ArrayList<String>();
    int AD_TYPE = 1;
    int CONTENT_TYPE = 0;



    public UserAdapter(Context context, ArrayList<String> imagesURL, ArrayList<String> imagesDesc,
                       ArrayList<String> keys,String[] Gov_Arabic, FragmentManager manager,Activity activity) {
        this.context = context;
        this.imagesURL = imagesURL;
        this.imagesDesc = imagesDesc;
        this.imagesKeys = keys;
        this.Gov_Arabic = Gov_Arabic;
        this.manager = manager;
        this.activity=activity;

    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are the ad slots inserted after every three images.
        return (imagesURL.get(position) == null) ? AD_TYPE : CONTENT_TYPE;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        UserHolder userHolder;
        if (viewType == AD_TYPE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads, parent, false);
            // The lists are passed as keys, descriptions, URLs, unlike MyHolder's keys, URLs,
            // descriptions. All three are ArrayList<String>, so the compiler would not catch a
            // swap.
            userHolder = new UserHolder(v, true, context,imagesKeys,imagesDesc,imagesURL, Gov_Arabic, manager,activity);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_element, parent, false);
            userHolder = new UserHolder(v, false, context,imagesKeys,imagesDesc,imagesURL, Gov_Arabic, manager,activity);
        }
        return userHolder;
    }

    @Override
    public void onBindViewHolder(final UserHolder holder, int position) {
        // Each bind of an ad row builds and loads a fresh ad request.
        if (imagesURL.get(position) == null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            holder.nativeExpressAdView.loadAd(adRequest);

        } else {

            // Hidden only when Picasso reports success, so it stays visible after a failed load.
            holder.imgSpinner.setVisibility(View.VISIBLE);
            holder.deletetBtn.setText(context.getResources().getString(R.string.delete));
            holder.descTxt.setText(imagesDesc.get(position));

            Picasso.with(context).load(imagesURL.get(position))
                    .placeholder(R.drawable.loading).into(holder.imageView, new Callback() {
                @Override
                public void onSuccess() {
                    holder.imgSpinner.setVisibility(View.GONE);
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Includes the ad rows, since they are entries in the same URL list.
        return imagesURL.size();
    }


}
