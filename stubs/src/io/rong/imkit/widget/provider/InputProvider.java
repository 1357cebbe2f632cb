// Stand-in for the RongCloud IM SDK's chat input extensions (io.rong.imkit.widget.provider).
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

    protected InputProvider(RongContext context) {
    }

    public abstract static class ExtendProvider extends InputProvider {

        protected ExtendProvider(RongContext context) {
            super(context);
        }
    }
}
