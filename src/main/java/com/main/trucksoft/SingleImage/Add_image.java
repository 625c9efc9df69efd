package com.main.trucksoft.SingleImage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.main.trucksoft.R;

/**
 * Opened by Imagehome_Adapter with request code 1; on creation it immediately shows a three-button
 * photo chooser dialog.
 */
public class Add_image extends Activity {
private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooseOrTakePhoto(view);
    }
    public void chooseOrTakePhoto(View view){
        View dialogView = getLayoutInflater().inflate(R.layout.choose_list, null);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        LayoutInflater factory = getLayoutInflater();
        b.setView(dialogView);
        b.setPositiveButton("Take Photo", new DialogInterface.OnClickListener() {
            // AlertDialog buttons dismiss the dialog after their listener runs, so each button
            // also closes the chooser.
            public void onClick(DialogInterface dialog, int whichButton) {
            }

        });
        b.setNeutralButton("Choose Existing",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        b.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

         // Builder keeps only the most recent setView, so this second inflated copy of choose_list
         // is the one shown.
         b.setView(factory.inflate(
                 R.layout.choose_list, null));

        AlertDialog d=b.create();
        d.show();

    }
}
