/*
 * Shows a three-button chooser as soon as the activity starts, then launches either the camera or
 * the gallery picker with its own request code. onActivityResult turns the reply into a path
 * string and returns it to the caller, together with the "position" extra the activity was started
 * with. Cancel, back, a non-OK reply or a failed save all finish without setting a result, so the
 * caller gets RESULT_CANCELED and changes nothing.
 */
package com.main.trucksoft.SingleImage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.main.trucksoft.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Add_image extends Activity {
private View view;
    /**
     * Each launch gets its own request code so that onActivityResult can tell the camera's reply
     * from the gallery's.
     */
    private static final int TAKE_PHOTO = 1, CHOOSE_EXISTING = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog opens straight from onCreate because the activity has no layout of its own.
        chooseOrTakePhoto(view);
    }
    public void chooseOrTakePhoto(View view){
        // The choose_list layout is only the dialog body; the builder adds the three buttons below
        // it.
        View dialogView = getLayoutInflater().inflate(R.layout.choose_list, null);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setView(dialogView);
        b.setPositiveButton("Take Photo", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // With no output Uri in the intent, the camera returns just a small Bitmap in the
                // "data" extra, which onActivityResult saves to a file.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
            }

        });
        b.setNeutralButton("Choose Existing",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CHOOSE_EXISTING);
            }
        });
        b.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Back, or a tap outside the chooser, cancels it: that leads back to the grid as Cancel does.
        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        AlertDialog d=b.create();
        d.show();

    }

    /**
     * Hands the photo's path back to Image_home with the tapped position: the gallery's Uri as
     * text, or the camera's thumbnail saved as a JPEG in the cache dir. Finishes in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // path stays null if the JPEG can't be written, and then no result is set.
            String path = null;
            if (requestCode == CHOOSE_EXISTING) {
                path = data.getData().toString();
            } else if (requestCode == TAKE_PHOTO) {
                try {
                    // createTempFile adds a unique part to the name, so each photo gets its own
                    // file and paths already stored for other tiles keep pointing at their own
                    // images.
                    File file = File.createTempFile("photo", ".jpg", getCacheDir());
                    try (OutputStream out = new FileOutputStream(file)) {
                        ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    path = file.getAbsolutePath();
                } catch (IOException e) {
                    Log.e("Image Exception", e.getMessage());
                }
            }
            if (path != null) {
                // The position is echoed back unchanged, so Image_home knows which tile the photo
                // belongs to.
                setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", 0)).putExtra("path", path));
            }
        }
        finish();
    }
}
