/*
 * Shows the photo grid, using Imagehome_Adapter to supply the tiles. A tile tap makes the adapter
 * start Add_image with request code 1, and the reply fills in that tile's path.
 */
package com.main.trucksoft.SingleImage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.main.trucksoft.R;

public class Image_home extends Activity {
    private Imagehome_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_home);
        GridView gridview = findViewById(R.id.gridview);
        adapter = new Imagehome_Adapter(this);
        gridview.setAdapter(adapter);
    }

    /**
     * Add_image's reply: the photo's path goes into the tapped tile's bean and the grid shows it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches the adapter's click. A cancelled pick arrives as RESULT_CANCELED, so the
        // tiles stay as they were.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            adapter.mBeans.get(data.getIntExtra("position", 0)).setimgpath(data.getStringExtra("path"));
            // Redraws the tiles so that getView reloads them and the new path replaces the
            // placeholder.
            adapter.notifyDataSetChanged();
        }
    }
}
