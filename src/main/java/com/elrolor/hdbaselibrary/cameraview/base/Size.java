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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Size)) {
            return false;
        }
        Size size = (Size) o;
        return mWidth == size.mWidth && mHeight == size.mHeight;
    }

    @Override
    public int hashCode() {
        return mHeight ^ ((mWidth << (Integer.SIZE / 2)) | (mWidth >>> (Integer.SIZE / 2)));
    }

    @Override
    public int compareTo(Size another) {
        long diff = (long) mWidth * mHeight - (long) another.mWidth * another.mHeight;
        if (diff == 0) {
            return mWidth - another.mWidth;
        }
        return diff > 0 ? 1 : -1;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
