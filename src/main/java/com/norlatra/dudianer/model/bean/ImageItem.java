package com.norlatra.dudianer.model.bean;

/**
 * A picture on the device, as the media scan found it.
 */
public class ImageItem {
    public String path;
    public int duration;
    public String mimeType;
    public int width;
    public int height;

    public ImageItem(String path, int duration, String mimeType, int width, int height) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }
}
