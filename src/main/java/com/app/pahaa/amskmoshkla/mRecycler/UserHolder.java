/*
 * Binds one card of a RecyclerView list of images, each found by its position in three parallel
 * lists of keys, descriptions and URLs that the adapter supplies. On cards that are not ads, a
 * delete button asks for confirmation, then removes the entry's imgURL and imgDesc children under
 * every Gov_Arabic node in the Firebase Realtime Database and deletes the Storage file with the
 * same key, after which a new UserFragment replaces content_id. A share button loads the image
 * with Picasso and opens a Facebook photo share dialog. hidePhoneNavBar is called again around
 * each dialog, snackbar and callback.
 */
package com.app.pahaa.amskmoshkla.mRecycler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.pahaa.amskmoshkla.HideNavigationBar;
import com.app.pahaa.amskmoshkla.R;
import com.app.pahaa.amskmoshkla.mFragments.UserFragment;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class UserHolder extends RecyclerView.ViewHolder {

        TextView descTxt;
        Button deletetBtn;
        ProgressBar imgSpinner;
        ImageView imageView,fbShareBtn;
        CardView cardView;
        Context context;
        DatabaseReference mDatabase;
        NativeExpressAdView nativeExpressAdView;
        FragmentManager manager;
        String [] Gov_Arabic;
        /**
         * The three lists are read at the same index, so the adapter must keep them aligned. The
         * constructor replaces these empty defaults with the adapter's own lists.
         */
        ArrayList<String> imgKeys=new ArrayList<>();
        ArrayList<String> imgdesc=new ArrayList<>();
        ArrayList<String> imgurl=new ArrayList<>();
        ShareDialog shareDialog;
        // Picasso holds its Target only weakly, so the holder keeps the share's target while it loads.
        Target shareTarget;
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com");
        Activity activity;
        HideNavigationBar hideNavigationBar;

        /**
         * When ads is true, no click listeners are attached, so the card's buttons do nothing.
         */
        public UserHolder(View itemView,boolean ads,Context ctx,ArrayList<String> imgKeys,ArrayList<String> imgdesc,
                          ArrayList<String> imgurl,String [] Gov_Arabic,FragmentManager manager,Activity activity) {
        super(itemView);

        imageView = (ImageView) itemView.findViewById(R.id.imageRecycler);
        descTxt = (TextView)itemView.findViewById(R.id.descriptionTextView);
        deletetBtn = (Button) itemView.findViewById(R.id.ReportBtn);
        fbShareBtn = (ImageView) itemView.findViewById(R.id.fbShare);
        imgSpinner = (ProgressBar) itemView.findViewById(R.id.img_spinner);
        cardView = (CardView) itemView.findViewById(R.id.cardView);
        nativeExpressAdView= (NativeExpressAdView) itemView.findViewById(R.id.nativeAdView);
        context = ctx;
        this.imgKeys = imgKeys;
        this.imgdesc = imgdesc;
        this.imgurl  = imgurl;
        this.Gov_Arabic = Gov_Arabic;
        this.manager = manager;
        this.activity = activity;
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // The cast throws ClassCastException if the root view's context is not an Activity.
        shareDialog = new ShareDialog((Activity) itemView.getRootView().getContext());

        if(!ads){
            // A one-element array lets both anonymous listeners write the position, because
            // captured locals must be effectively final.
            final int []pos = new int[1];
            deletetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than bind time, so it follows the
                    // holder after items move. During layout changes getAdapterPosition returns
                    // NO_POSITION (-1), and the later list lookups then throw an exception that is
                    // caught.
                    pos[0] = getAdapterPosition();

                    deleteImage(pos[0]);

                }
            });
            fbShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pos[0] = getAdapterPosition();
                    publishImage(pos[0]);
                }
            });
        }

         // Created once per holder and applied at once; every later method reuses this instance.
         hideNavigationBar = new HideNavigationBar(activity);
        hideNavigationBar.hidePhoneNavBar();
    }

    /**
     * Loading is asynchronous, so this returns right after queueing the Picasso request, and the
     * share dialog appears only from onBitmapLoaded. The try covers only the synchronous part,
     * such as the list lookup; a failed load reaches onBitmapFailed, which does nothing.
     */
    public void publishImage(final int pos){
        try {
            Picasso.with(this.context).load(imgurl.get(pos)).into(shareTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    final String des = imgdesc.get(pos);
                    // The dialog opens only when ShareDialog reports it can show link content;
                    // otherwise the loaded bitmap is dropped without any message.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(bitmap)
                                .setCaption(des)
                                .build();
                        // The photo carries the item's description as its caption, plus a fixed
                        // hashtag.
                        SharePhotoContent content = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .setShareHashtag(new ShareHashtag.Builder().setHashtag("#أمسك_مشكلة").build())
                                .build();
                        shareDialog.show(content);
                        hideNavigationBar.hidePhoneNavBar();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        }catch (Exception e){
            System.out.println(e);
            // The error snackbar is anchored on this card's CardView.
            Snackbar snackbar = Snackbar.make(cardView, context.getResources().getString(R.string.something_went_wrong),
                    Snackbar.LENGTH_LONG);
            snackbar.show();
        }
        // Runs right after the load is queued and before the bitmap arrives, which is why
        // onBitmapLoaded hides the bar again once the dialog is shown.
        hideNavigationBar.hidePhoneNavBar();
    }



    /**
     * Shows a confirmation dialog that cannot be cancelled. Nothing is deleted unless the positive
     * button is pressed; the negative button only closes the dialog. imgKeys is read only after
     * confirmation, so the key comes from the list as it is at that moment.
     */
    public void deleteImage(final int pos){
        AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getRootView().getContext());
        builder.setMessage(context.getResources().getString(R.string.delete_A_D))
                .setCancelable(false)

                .setPositiveButton(context.getResources().getString(R.string.positive_btn_A_D), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {

                            hideNavigationBar.hidePhoneNavBar();

                            // The image entry is removed under every governorate node
                            for (int i = 0; i < Gov_Arabic.length; i++) {

                                // For example, with three entries in Gov_Arabic, the loop issues
                                // six database removals and three Storage deletes, all for the
                                // same key.
                                mDatabase.child(Gov_Arabic[i]).child("imgURL").child(imgKeys.get(pos)).removeValue();
                                mDatabase.child(Gov_Arabic[i]).child("imgDesc").child(imgKeys.get(pos)).removeValue();
                                // Every pass starts a separate delete task with its own listeners,
                                // all for the same Storage key. Each success shows the snackbar
                                // and replaces the fragment.
                                storageRef.child(imgKeys.get(pos)).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        hideNavigationBar.hidePhoneNavBar();
                                        // On content_id, which stays when the list is replaced below.
                                        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.content_id), context.getResources().getString(R.string.delete_msg),
                                                Snackbar.LENGTH_LONG);
                                        snackbar.show();
                                        // A fresh UserFragment replaces whatever is in content_id,
                                        // and that is how the list reloads without the deleted
                                        // item; this holder's lists are never edited directly.
                                        UserFragment userFragment = new UserFragment();
                                        manager.beginTransaction().replace(R.id.content_id, userFragment).commit();
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception exception) {
                                        // On failure only the navigation bar is hidden. No message
                                        // is shown, and the database removals have already been
                                        // issued.
                                        hideNavigationBar.hidePhoneNavBar();
                                    }
                                });
                            }
                        }
                        catch (Exception e){
                            // Exceptions from the loop, such as an out-of-range pos, are only
                            // printed. Removals issued before the throw are not undone.
                            e.printStackTrace();
                        }
                    }
                })

                .setNegativeButton(context.getResources().getString(R.string.negative_btn_A_D), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        // show returns at once; the deletion runs later, from the button callbacks.
        AlertDialog alert = builder.create();
        alert.show();
        hideNavigationBar.hidePhoneNavBar();


    }


}
