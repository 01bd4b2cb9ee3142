/*
 * Keys and result code shared between the caller and the picker: launch extras for the limit,
 * preview, crop and camera, the result list key, and the success code 100 that the picker sets.
 */
package com.dalmemex.imagepicker;

public class ImagePickerHelper {
    public static final int RESULT_OK = 100;
    public static final String KEY_MAX_SELECT_NUM = "maxNum";
    public static final String KEY_PREVIEW_ENABLE = "enablePreview";
    public static final String KEY_CROP_ENABLE = "enableCrop";
    public static final String KEY_SHOW_CAMERA = "showCamera";
    public static final String KEY_IMAGE_LIST = "imagePathList";
}
