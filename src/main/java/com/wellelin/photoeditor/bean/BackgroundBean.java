/*
 * Holds a background's category and image file name, both fixed at construction. getAllBackgrounds
 * builds one per ColorLensBokeh row, taking the image name from DirName.
 */
package com.wellelin.photoeditor.bean;

public class BackgroundBean {

    private final String CategoryName;
    private final String ImageName;

    public BackgroundBean(String CategoryName, String ImageName) {
        this.CategoryName = CategoryName;
        this.ImageName = ImageName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getImageName() {
        return ImageName;
    }
}
