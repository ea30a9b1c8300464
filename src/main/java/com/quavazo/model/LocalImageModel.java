package com.quavazo.model;

/**
 * A feedback attachment: an image path, or the "add" tile when add is true.
 */
public class LocalImageModel {

    private String imagePath;
    private boolean add;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
