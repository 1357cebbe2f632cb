package com.sellelia.izanrodrigo.emptyview.library;

public final class R {
    public static final class attr {
        public static final int emptyLayout = 0x7f0100ce;
        public static final int emptyText = 0x7f0100c8;
        public static final int errorLayout = 0x7f0100cf;
        public static final int errorText = 0x7f0100c9;
        public static final int fadeAnimation = 0x7f0100c5;
        public static final int loadingLayout = 0x7f0100d0;
        public static final int textPadding = 0x7f0100c6;
        public static final int textSizeSP = 0x7f0100c7;
    }
    public static final class drawable {
        public static final int weixx_button_bg = 0x7f020260;
        public static final int weixx_button_bg_f = 0x7f020261;
        public static final int weixx_button_selector = 0x7f020262;
    }
    public static final class id {
        public static final int emptyView_errorText = 0x7f0e0126;
        public static final int emptyView_retryButton = 0x7f0e0127;
    }
    public static final class layout {
        public static final int default_error = 0x7f040049;
        public static final int default_loading = 0x7f04004a;
        public static final int default_text = 0x7f04004b;
    }
    public static final class string {
        public static final int empty = 0x7f0800a2;
        public static final int error = 0x7f0800a3;
        public static final int retry = 0x7f0800a4;
    }
    public static final class styleable {
        /** Attributes that can be assigned to a BaseEmptyView.
           @see #BaseEmptyView_fadeAnimation
         */
        public static final int[] BaseEmptyView = {
            0x7f0100c5
        };
        /**
          <p>This symbol is the offset where the {@link com.sellelia.izanrodrigo.emptyview.library.R.attr#fadeAnimation}
          attribute's value can be found in the {@link #BaseEmptyView} array.
        */
        public static final int BaseEmptyView_fadeAnimation = 0;
        /** Attributes that can be assigned to a BasicEmptyView.
           @see #BasicEmptyView_emptyText
           @see #BasicEmptyView_errorText
           @see #BasicEmptyView_textPadding
           @see #BasicEmptyView_textSizeSP
         */
        public static final int[] BasicEmptyView = {
            0x7f0100c6, 0x7f0100c7, 0x7f0100c8, 0x7f0100c9
        };
        /**
          <p>This symbol is the offset where the {@link com.sellelia.izanrodrigo.emptyview.library.R.attr#emptyText}
          attribute's value can be found in the {@link #BasicEmptyView} array.
        */
        public static final int BasicEmptyView_emptyText = 2;
        /**
          <p>This symbol is the offset where the {@link com.sellelia.izanrodrigo.emptyview.library.R.attr#errorText}
          attribute's value can be found in the {@link #BasicEmptyView} array.
        */
        public static final int BasicEmptyView_errorText = 3;
        /**
          <p>This symbol is the offset where the {@link com.sellelia.izanrodrigo.emptyview.library.R.attr#textPadding}
          attribute's value can be found in the {@link #BasicEmptyView} array.
        */
        public static final int BasicEmptyView_textPadding = 0;
        /**
          <p>This symbol is the offset where the {@link com.sellelia.izanrodrigo.emptyview.library.R.attr#textSizeSP}
          attribute's value can be found in the {@link #BasicEmptyView} array.
        */
        public static final int BasicEmptyView_textSizeSP = 1;
        /** Attributes that can be assigned to a CustomEmptyView.
           @see #CustomEmptyView_emptyLayout
           @see #CustomEmptyView_errorLayout
           @see #CustomEmptyView_loadingLayout
         */
        public static final int[] CustomEmptyView = {
            0x7f0100ce, 0x7f0100cf, 0x7f0100d0
        };
        /**
          <p>This symbol is the offset where the {@link com.sellelia.izanrodrigo.emptyview.library.R.attr#emptyLayout}
          attribute's value can be found in the {@link #CustomEmptyView} array.
        */
        public static final int CustomEmptyView_emptyLayout = 0;
        /**
          <p>This symbol is the offset where the {@link com.sellelia.izanrodrigo.emptyview.library.R.attr#errorLayout}
          attribute's value can be found in the {@link #CustomEmptyView} array.
        */
        public static final int CustomEmptyView_errorLayout = 1;
        /**
          <p>This symbol is the offset where the {@link com.sellelia.izanrodrigo.emptyview.library.R.attr#loadingLayout}
          attribute's value can be found in the {@link #CustomEmptyView} array.
        */
        public static final int CustomEmptyView_loadingLayout = 2;
    };
}
