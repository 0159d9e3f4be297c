package com.norlatra.dudianer.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture folder: its name and path, its cover and its pictures.
 */
public class Album {
    public String name;
    public String path;
    public String firstImagePath;
    public List<ImageItem> images = new ArrayList<>();
    public int imageNum;
}
