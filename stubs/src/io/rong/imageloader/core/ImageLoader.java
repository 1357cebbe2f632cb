// Stand-in for RongCloud's bundled image loader (io.rong.imageloader.core): hands on to Universal Image Loader.
package io.rong.imageloader.core;

import android.widget.ImageView;

/** Uses the app's Universal Image Loader, which must be initialised first. */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void displayImage(String uri, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView);
    }
}
