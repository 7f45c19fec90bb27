/*
 * Static list of chosen bitmaps, shared for the whole process by the album and gallery pages.
 */
package com.multiPhoto.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 已选择的图片
 */
public class Bimp {

	public static ArrayList<Bitmap> tempSelectBitmap = new ArrayList<Bitmap>();

}
