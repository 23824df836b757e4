// Stand-in for the gallery library's constants: the extras that HomeScreen hands the picker.
package com.km.gallerywithstickerlibrary.gallery;

public class GalleryConstants {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_FLAG = "flag";
}
