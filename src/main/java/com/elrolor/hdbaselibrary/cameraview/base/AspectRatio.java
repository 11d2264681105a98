/*
 * An immutable width:height pair that of reduces by the greatest common divisor; equals and
 * hashCode use the reduced terms, so sizes of the same shape meet under one map key.
 */
package com.elrolor.hdbaselibrary.cameraview.base;

/**
 * 宽高比，约到最简，所以 640x480 与 4:3 相等，可作 SizeMap 的键。
 */
public class AspectRatio {

    private final int mX;
    private final int mY;

    private AspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }

    public static AspectRatio of(int x, int y) {
        // Example: of(1920, 1080) finds gcd 120 and stores 16:9.
        int gcd = gcd(x, y);
        return new AspectRatio(x / gcd, y / gcd);
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AspectRatio)) {
            return false;
        }
        AspectRatio ratio = (AspectRatio) o;
        return mX == ratio.mX && mY == ratio.mY;
    }

    @Override
    public int hashCode() {
        // Swaps the 16-bit halves of mX and XORs the result with mY, e.g. 4:3 hashes to (4<<16)^3
        // and 3:4 to (3<<16)^4.
        return mY ^ ((mX << (Integer.SIZE / 2)) | (mX >>> (Integer.SIZE / 2)));
    }
}
