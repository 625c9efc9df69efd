package com.main.trucksoft.SingleImage;

/**
 * Receives an image path together with a type and a details string.
 */
public interface ImageCallBack {
    public void imagecall(String imgpath, String type, String details);
}
