// Stand-in for the RongCloud IM SDK's camera input extension (io.rong.imkit.widget.provider).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {

    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
