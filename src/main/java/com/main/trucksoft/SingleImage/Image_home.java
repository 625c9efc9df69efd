package com.main.trucksoft.SingleImage;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.main.trucksoft.R;

public class Image_home extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_home);
        GridView gridview = (GridView) findViewById(R.id.gridview);
        // The adapter casts its context back to Image_home, so it must be built with this
        // activity.
        gridview.setAdapter(new Imagehome_Adapter(this));
    }
}
