/*
 * Backs the photo grid. mThumbIds fixes the tile count at 22 and gives every empty tile its
 * placeholder, and mBeans keeps one Image_bean per tile at the same index. getView binds a tile
 * and wires its tap to click, which starts Add_image for that position. Image_home writes the
 * returned path into mBeans and refreshes, and setAttributes then shows the photo instead of the
 * placeholder. The context must be an Image_home because click casts it in order to start the
 * activity.
 */
package com.main.trucksoft.SingleImage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.main.trucksoft.R;

import java.util.ArrayList;

public class Imagehome_Adapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Package-private so that Image_home can write paths into it directly; the index equals the
	 * grid position.
	 */
	ArrayList<Image_bean> mBeans=new ArrayList<>();
	public Integer[] mThumbIds = {
	        R.drawable.emptyimage, R.drawable.emptyimage,
	        R.drawable.emptyimage, R.drawable.emptyimage,
	       R.drawable.emptyimage, R.drawable.emptyimage,
	        R.drawable.emptyimage, R.drawable.emptyimage,
	        R.drawable.emptyimage, R.drawable.emptyimage,
	        R.drawable.emptyimage,R.drawable.emptyimage,
	        R.drawable.emptyimage, R.drawable.emptyimage,
	        R.drawable.emptyimage, R.drawable.emptyimage, R.drawable.emptyimage,
	        R.drawable.emptyimage, R.drawable.emptyimage, R.drawable.emptyimage,
	        R.drawable.emptyimage,R.drawable.emptyimage
	};
	LayoutInflater inflater;
	public Imagehome_Adapter(Context c) {
		mContext = c;
		inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One bean per thumbnail, so mBeans.get(position) stays in range for every position below
		// getCount.
		for (int i = 0; i < mThumbIds.length; i++) {
			mBeans.add(new Image_bean());
		}
	}
	@Override
	public int getCount() {
		return mThumbIds.length;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Recycled tiles are reused as they are, so setAttributes resets the image and a new
			// listener is set every time. Otherwise a reused tile could keep another tile's photo
			// or its click position.
			convertView=inflater.inflate(R.layout.image_adap, null);
		}
		setAttributes(position, convertView);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(position);
			}
		});
		return convertView;
	}
	public void setAttributes(final int position, View convertView){
		  Holder holder=new Holder();
		  holder.imgtile=convertView.findViewById(R.id.imgk);
		
		  String imgpath = mBeans.get(position).getimgpath();
		  if (imgpath != null) {
			  // The text is either the gallery's content Uri or the absolute path of the camera
			  // JPEG.
			  holder.imgtile.setImageURI(Uri.parse(imgpath));
		  } else {
			  holder.imgtile.setImageResource(mThumbIds[position]);
		  }
	}
    public void click(final int position){
   	 // Request code 1 is the value Image_home checks for in onActivityResult.
   	 Intent mintent=new Intent(mContext, Add_image.class);
   	 mintent.putExtra("position", position);
   	 ((Image_home)mContext).startActivityForResult(mintent, 1);
   }  
	public class Holder {
	ImageView imgtile;
	}
}
