/*
 * Binds a city's image lists to RecyclerView rows, treating a null URL as an ad slot. Ad rows get
 * the native ad layout and a new ad request on each bind. Content rows show a date taken from the
 * key, the description and the image loaded by Picasso. The same list references and city are
 * handed to every MyHolder, so its buttons can look up the row's key, URL and description by
 * adapter position.
 */
package com.app.pahaa.amskmoshkla.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.pahaa.amskmoshkla.R;
import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyHolder> {

    Context context;
    String city;

    Activity activity;


    private ArrayList<String> imagesURL = new ArrayList<String>();
    private ArrayList<String> imagesDesc = new ArrayList<String>();
    private ArrayList<String> imagesKeys = new ArrayList<String>();

    /**
     * These view-type values are returned by getItemViewType and compared in onCreateViewHolder.
     */
    int AD_TYPE = 1;
    int CONTENT_TYPE = 0;

    public MyAdapter(Context context, ArrayList<String> imagesURL, ArrayList<String> imagesDesc,ArrayList<String> key ,String city,Activity activity) {
        this.context = context;
        this.imagesURL = imagesURL;
        this.imagesDesc = imagesDesc;
        this.imagesKeys = key;
        this.city = city;
        this.activity=activity;

    }

    @Override
    public int getItemViewType(int position) {
        return (imagesURL.get(position) == null) ? AD_TYPE : CONTENT_TYPE;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        MyHolder myHolder;
        if (viewType == AD_TYPE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ads, parent, false);
            // Passing true makes the holder skip attaching the report and share click listeners.
            myHolder = new MyHolder(v, true, context,imagesKeys,imagesURL,imagesDesc,city,activity);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_element, parent, false);
            myHolder = new MyHolder(v, false, context,imagesKeys,imagesURL,imagesDesc,city,activity);
        }
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        if (imagesURL.get(position) == null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            holder.nativeExpressAdView.loadAd(adRequest);

        } else {
            String year ="";
            String month="";
            String day="";

            // the key starts with the upload date as yyyyMMdd
            String[] dateFB = imagesKeys.get(position).split("_");
            int n = dateFB[0].length();
                    for (int i=0;i<n;i++) {
                        char c = dateFB[0].charAt(i);
                if(i<4){
                    year+=String.valueOf(c);
                }else if(i>=4 && i<6){
                    month+=String.valueOf(c);
                }else if(i>=6 && i<8){
                    day+=String.valueOf(c);
                }
            }

            String date = day+"/"+month+"/"+year;

            // The spinner is hidden only in onSuccess, so it stays visible if the load fails.
            holder.imgSpinner.setVisibility(View.VISIBLE);
            // Reset on every bind because holders are reused across rows.
            holder.reportBtn.setText(context.getResources().getString(R.string.report));
            holder.dateTxt.setText(date);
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
        // Ad rows are counted, since they are null entries in the same list.
        return imagesURL.size();
    }

}
