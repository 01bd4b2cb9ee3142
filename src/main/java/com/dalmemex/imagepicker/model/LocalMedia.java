package com.dalmemex.imagepicker.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * One image on the device, known by its file path. It is Serializable because the picker passes
 * lists of it in Intents (KEY_IMAGE_LIST, "select", "all"). Two media are the same image when
 * compareTo returns 0, that is when their paths are equal.
 */
public class LocalMedia implements Serializable, Comparable<LocalMedia> {
    private static final long serialVersionUID = 1L;

    private String path;
    /** When the file was added to the media store, in seconds; 0 if unknown. */
    private long lastUpdateAt;

    public LocalMedia(String path) {
        this.path = path;
    }

    public LocalMedia(String path, long lastUpdateAt) {
        this.path = path;
        this.lastUpdateAt = lastUpdateAt;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getLastUpdateAt() {
        return lastUpdateAt;
    }

    public void setLastUpdateAt(long lastUpdateAt) {
        this.lastUpdateAt = lastUpdateAt;
    }

    /**
     * Orders by path; 0 means both stand for the same file.
     */
    @Override
    public int compareTo(@NonNull LocalMedia other) {
        if (path == null) {
            return other.path == null ? 0 : -1;
        }
        if (other.path == null) {
            return 1;
        }
        return path.compareTo(other.path);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalMedia)) {
            return false;
        }
        return compareTo((LocalMedia) o) == 0;
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "LocalMedia{path='" + path + "'}";
    }
}
