/*
 * A width and height pair ordered by pixel area, computed in long so that large products do not
 * overflow int.
 */
package com.elrolor.hdbaselibrary.cameraview.base;

/**
 * 相机的一个输出尺寸（像素），按面积排序。
 */
public class Size implements Comparable<Size> {

    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public int compareTo(Size another) {
        long diff = (long) mWidth * mHeight - (long) another.mWidth * another.mHeight;
        if (diff == 0) {
            // Equal areas fall back to width, so 1600x900 and 1200x1200 both stay in a TreeSet,
            // while a repeated size compares 0 and is dropped.
            return mWidth - another.mWidth;
        }
        return diff > 0 ? 1 : -1;
    }
}
