/*
 * Stand-in for part of Android Image Cropper (com.theartofdev.edmodo.cropper), which no Maven
 * registry serves. Only what this app calls: the Guidelines option of the crop screen.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /** When the crop screen draws its guide lines. */
    public enum Guidelines {
        ON
    }
}
