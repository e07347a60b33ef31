// Stand-in for the image cropper library's CropImageView, which is not served here: an image view
// whose crop window is the largest centred window the max crop result size allows.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private int minWidth, minHeight;
    private int maxWidth = Integer.MAX_VALUE, maxHeight = Integer.MAX_VALUE;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setMinCropResultSize(int minCropResultWidth, int minCropResultHeight) {
        minWidth = minCropResultWidth;
        minHeight = minCropResultHeight;
    }

    public void setMaxCropResultSize(int maxCropResultWidth, int maxCropResultHeight) {
        maxWidth = maxCropResultWidth;
        maxHeight = maxCropResultHeight;
    }

    /** The crop window of the bitmap, scaled up to the min crop result size; null with no bitmap. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int width = Math.min(bitmap.getWidth(), maxWidth);
        int height = Math.min(bitmap.getHeight(), maxHeight);
        Bitmap crop = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        if (width < minWidth || height < minHeight) {
            return Bitmap.createScaledBitmap(crop, Math.max(width, minWidth), Math.max(height, minHeight), true);
        }
        return crop;
    }
}
