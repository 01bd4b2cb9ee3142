package com.dalmemex.imagepicker.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A directory of images as listed in the folder window: its name, its path, the image shown as
 * its cover and its images, newest first.
 */
public class LocalMediaFolder implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String path;
    private String firstImagePath;
    private List<LocalMedia> images = new ArrayList<>();

    public LocalMediaFolder() {
    }

    public LocalMediaFolder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public void setImages(List<LocalMedia> images) {
        this.images = images;
    }

    public int getImageNum() {
        return images == null ? 0 : images.size();
    }
}
