/*
 * Lets the user pick an image from the gallery, shows it in a crop view whose crop size is bound
 * to the image's dimensions, and hands the crop on to UploadFragment. onCreateView wires both
 * buttons to one listener, checks connectivity and loads any bitmap given through the constructor.
 * onActivityResult replaces the shared bitmap field and re-runs imgcropper, and forwardBtn reads
 * the crop back from the same view. The bitmap field is the state these steps share, so it must be
 * set before imgcropper runs, or the crop view stays empty.
 */
package com.app.pahaa.amskmoshkla.mFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.pahaa.amskmoshkla.HideNavigationBar;
import com.app.pahaa.amskmoshkla.InternetConnectivity;
import com.app.pahaa.amskmoshkla.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;

public class AddFragment extends Fragment {
    /**
     * Request code that onActivityResult matches, so only the gallery pick started in pickImage is
     * handled there.
     */
    private static final int IMAGE_PICKER_SELECT = 999;
    CropImageView addedImageView;
    Bitmap bitmap;
    HideNavigationBar hideNavigationBar;
    Context context;
    InternetConnectivity internetConnectivity;
    Uri selectedImage;
    RelativeLayout addFRelativeLayout;
    ImageButton reloadBtn;
    TextView State;
    boolean backed_img = false;

    public AddFragment() {
    }

    /**
     * Used when coming back from UploadFragment: the uncropped bitmap given here is shown, and its
     * crop limits are set, once onCreateView runs imgcropper.
     */
    public AddFragment(Bitmap bk_image, boolean backed_img) {
        bitmap = bk_image;
        this.backed_img = backed_img;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_fragment, container, false);
        // Retained, so a turn of the phone keeps the picked bitmap.
        setRetainInstance(true);

        v.findViewById(R.id.buttonPickImage).setOnClickListener(btnListener);
        v.findViewById(R.id.forwardBtn).setOnClickListener(btnListener);
        addedImageView = (CropImageView) v.findViewById(R.id.addedImage);
        State = (TextView) v.findViewById(R.id.StateTextViewuser);
        reloadBtn = (ImageButton) v.findViewById(R.id.reloadBtn);
        addFRelativeLayout = (RelativeLayout) v.findViewById(R.id.addFragmentRelativeLayout);
        // The application context is kept for the connectivity check and for the content resolver
        // used when the picked image is decoded.
        context = getActivity().getApplicationContext();
        internetConnectivity = new InternetConnectivity(context);
//if internet is not connected then display No Internet connection
        connectivity();
//////////////// Reload button ////////////////
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get internet connection
                connectivity();
            }
        });
        // With the no-argument constructor, bitmap is still null here, so getWidth in imgcropper
        // throws. The exception is printed and the view stays empty until a pick is made.
        addedImageView.setImageBitmap(bitmap);
        imgcropper();

//remove nav bar to set fullscreen
        hideNavigationBar = new HideNavigationBar(getActivity());
        hideNavigationBar.hidePhoneNavBar();


        return v;
    }

    // pick img from gallery
    private void pickImage() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, IMAGE_PICKER_SELECT);
    }


    // result of the gallery picker
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For selected img
        if (requestCode == IMAGE_PICKER_SELECT && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                selectedImage = data.getData();
                try {
                    // If decoding fails, bitmap keeps its previous value, and the imgcropper call
                    // below shows that earlier image again.
                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImage);
                    hideNavigationBar.hidePhoneNavBar();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                imgcropper();
            }


        }

    }

    // For selected img cropper
    private void imgcropper() {
        try {

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // The crop result size is tied to the image. A landscape image larger than 612 px on
            // both sides, say 1000x800, gets a minimum of 800x800 and a maximum of 1200x800 (h/2 +
            // h). A portrait or square one, say 700x900, is fixed at 700x700. Anything with a side
            // of 612 or less, say 500x2000, is fixed at 612x612.
            if (w > 612 && h > 612) {
                if (w > h) {
                    addedImageView.setMinCropResultSize(h, h);
                    addedImageView.setMaxCropResultSize(h / 2 + h, h);
                } else {
                    addedImageView.setMinCropResultSize(w, w);
                    addedImageView.setMaxCropResultSize(w, w);
                }
            } else {
                addedImageView.setMinCropResultSize(612, 612);
                addedImageView.setMaxCropResultSize(612, 612);
            }

            addedImageView.setImageBitmap(bitmap);
            hideNavigationBar.hidePhoneNavBar();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void forwardBtn() {
        // A null crop means there is no image to crop yet; then the user is asked to add a photo
        // instead of moving on.
        if (addedImageView.getCroppedImage() != null) {
            // The full bitmap is passed along too, so that UploadFragment's back button can reopen
            // this screen on the uncropped image.
            UploadFragment uploadFragment = new UploadFragment(addedImageView.getCroppedImage(), context, bitmap);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_id, uploadFragment).commit();
            hideNavigationBar.hidePhoneNavBar();
        } else {
            Snackbar snackbar = Snackbar
                    .make(addFRelativeLayout, getResources().getString(R.string.addPhotoFirst), Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    private final View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The pick and forward buttons share this listener; it dispatches on the clicked
            // view's id and ignores other ids.
            switch (v.getId()) {
                case R.id.buttonPickImage:
                    pickImage();
                    break;
                case R.id.forwardBtn:
                    forwardBtn();
                    break;
            }
        }
    };

    public void connectivity() {
        // check if wifi is connected
        if (internetConnectivity.wifiConnected()) {
            // check if Internet is connected
            if (internetConnectivity.isConnected()) {
                addedImageView.setVisibility(View.VISIBLE);
                State.setVisibility(View.GONE);
                reloadBtn.setVisibility(View.GONE);
            } else {
                State.setText(R.string.no_internet_connection);
                State.setVisibility(View.VISIBLE);
                reloadBtn.setVisibility(View.VISIBLE);
                addedImageView.setVisibility(View.GONE);
            }
        } else {
            State.setText(R.string.wifi_not_connected);
            State.setVisibility(View.VISIBLE);
            reloadBtn.setVisibility(View.VISIBLE);
            addedImageView.setVisibility(View.GONE);
        }
    }
}
