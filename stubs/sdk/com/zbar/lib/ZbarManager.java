// Stand-in for the ZBar QR decoder binding: no decoder; finds no code in any frame.
package com.zbar.lib;

public class ZbarManager {
    public String decode(byte[] data, int width, int height, boolean isCrop, int x, int y, int cropWidth, int cropHeight) {
        return null;
    }
}
