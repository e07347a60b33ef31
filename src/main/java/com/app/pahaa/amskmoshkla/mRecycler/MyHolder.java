/*
 * Holds the views for one MyAdapter row. For content rows it wires two actions. The report button
 * opens a dialog and writes the reason under report_img/<city>/<key>. The share button loads the
 * bitmap with Picasso and opens a Facebook photo share captioned with the description. Both read
 * getAdapterPosition at click time and index the lists shared with the adapter. Those lists carry
 * the ad rows as null entries, so the adapter positions line up with them.
 */
package com.app.pahaa.amskmoshkla.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.pahaa.amskmoshkla.HideNavigationBar;
import com.app.pahaa.amskmoshkla.R;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class MyHolder extends RecyclerView.ViewHolder {

    ImageView imageView;
    TextView descTxt, dateTxt;
    Button reportBtn;
    ProgressBar imgSpinner;
    DatabaseReference mDatabase;

    NativeExpressAdView nativeExpressAdView;
    ShareDialog shareDialog;
    ImageView fbShareBtn;
    // Picasso holds its Target only weakly, so the holder keeps the share's target while it loads.
    Target shareTarget;

    CardView cardView;

    ArrayList<String> imgKeys = new ArrayList<String>();
    ArrayList<String> imgUrl = new ArrayList<String>();
    ArrayList<String> imgdesc = new ArrayList<String>();
    HideNavigationBar hideNavigationBar;

    Context context;
    Activity activity;
    String city;

    LayoutInflater inflater;

    public MyHolder(View itemView, boolean isAds, Context context,ArrayList<String> keys, ArrayList<String> url, ArrayList<String> desc,String city ,Activity activity) {
        super(itemView);

        // findViewById returns null for IDs absent from the inflated layout, so the content views
        // are null in ad rows and the ad view is null in content rows.
        nativeExpressAdView = (NativeExpressAdView) itemView.findViewById(R.id.nativeAdView);
        imageView = (ImageView) itemView.findViewById(R.id.imageRecycler);
        descTxt = (TextView) itemView.findViewById(R.id.descriptionTextView);
        dateTxt = (TextView) itemView.findViewById(R.id.dateTextView);
        reportBtn = (Button) itemView.findViewById(R.id.ReportBtn);
        fbShareBtn = (ImageView) itemView.findViewById(R.id.fbShare);
        imgSpinner = (ProgressBar) itemView.findViewById(R.id.img_spinner);
        cardView = (CardView) itemView.findViewById(R.id.cardView);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        // The cast requires the row's root view to have an Activity as its context.
        shareDialog = new ShareDialog((Activity) itemView.getRootView().getContext());
        this.context=context;
        imgKeys = keys;
        imgUrl = url;
        imgdesc = desc;
        this.city = city;

        this.activity=activity;


        inflater = LayoutInflater.from(context);

        if (!isAds) {
            // A one-element array lets the anonymous listeners store the position. It is read at
            // click time because a reused holder can show a different row.
            final int[] position = new int[1];

            reportBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    position[0] = getAdapterPosition();
                    reportImg(position[0]);
                }
            });
            fbShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    position[0] = getAdapterPosition();
                    fbShare(position[0]);
                }
            });
        }
        // This runs for ad rows as well as content rows.
        hideNavigationBar = new HideNavigationBar(activity);
        hideNavigationBar.hidePhoneNavBar();
    }


    /**
     * Shows a non-cancelable dialog, so only its two buttons close it. A reason of at least three
     * characters is pushed under report_img/<city>/<key>. With "ab", a snackbar appears and the
     * dialog is shown again; "abc" is accepted.
     */
    public void reportImg(final int pos){
            final View dialogView = inflater.inflate(R.layout.custom_dialog, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getRootView().getContext());
            builder.setView(dialogView);

            final EditText edt = (EditText) dialogView.findViewById(R.id.priceEditText);
            builder.setTitle(context.getResources().getString(R.string.report_A_D)).setCancelable(false).setPositiveButton(context.getResources().getString(R.string.positive_btn_A_D), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    try {
                        if (!edt.getText().toString().isEmpty() && edt.getText().length() >= 3) {
                            // push() creates a new unique child, so repeated reports on one image
                            // accumulate rather than overwrite each other.
                            mDatabase.child("report_img").child(city).child(imgKeys.get(pos)).push().setValue(edt.getText().toString());
                            Snackbar snackbar = Snackbar.make(cardView, context.getResources().getString(R.string.report_msg1), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        } else {
                            Snackbar snackbar = Snackbar.make(cardView, context.getResources().getString(R.string.report_msg2), Snackbar.LENGTH_LONG);
                            snackbar.show();
                            // reason too short: ask again
                            reportImg(pos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after both the accepted and the rejected branch.
                    hideNavigationBar.hidePhoneNavBar();
                }
            }).setNegativeButton(context.getResources().getString(R.string.negative_btn_A_D), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    hideNavigationBar.hidePhoneNavBar();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }




    /**
     * Starts an asynchronous bitmap load and returns; the share dialog opens later from
     * onBitmapLoaded. The catch only covers exceptions thrown before the load starts, such as
     * imgUrl.get with an index out of range, and reports them with a snackbar.
     */
    public void fbShare(final int pos) {
        try {
            Picasso.with(context).load(imgUrl.get(pos)).into(shareTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Uses the same position captured at click time to pick the caption.
                    String des = imgdesc.get(pos);
                    // When this check fails, nothing is shown and the user gets no message.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {

                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(bitmap).setCaption(des).build();

                        // Every shared photo gets this fixed hashtag.
                        SharePhotoContent content = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .setShareHashtag(new ShareHashtag.Builder()
                                        .setHashtag("#أمسك_مشكلة")
                                        .build())
                                .build();
                        shareDialog.show(content);
                        hideNavigationBar.hidePhoneNavBar();
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }

                // A failed load does nothing, so the share button appears to do nothing.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }
            });
        } catch (Exception e) {
            System.out.println(e);
            Snackbar snackbar = Snackbar.make(cardView, context.getResources().getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG);
            snackbar.show();
        }

        // Runs right after the load starts, before the bitmap arrives; onBitmapLoaded hides the
        // bar again once the dialog is up.
        hideNavigationBar.hidePhoneNavBar();
    }
}
