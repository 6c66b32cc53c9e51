/*
 * Declares the two banner sizes, in dp, that the SDK asks for; since the Size constructor is
 * private, these two constants are the only Size instances the shown code creates.
 */
package com.talrito.sdkadpop.adborder;

public class TalritoBorderConfig {
    public static final Size BANNER_320x50 = new Size(320, 50);
    public static final Size BANNER_728x90 = new Size(728, 90);

    // banner size in dp
    public static class Size {
        private final int width;
        private final int height;

        private Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
