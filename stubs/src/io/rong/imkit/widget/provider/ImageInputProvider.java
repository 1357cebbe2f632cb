// Stand-in for the RongCloud IM SDK's image input extension (io.rong.imkit.widget.provider).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {

    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
