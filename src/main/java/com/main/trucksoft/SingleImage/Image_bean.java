/*
 * Holds one grid tile's photo path, which stays null until a photo is picked.
 */
package com.main.trucksoft.SingleImage;

public class Image_bean {
	private String strimgpath;

	public String getimgpath() {
		return strimgpath;
	}

	public void setimgpath(String imgpath) {

		this.strimgpath = imgpath;

	}

}
