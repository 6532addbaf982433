package com.torrevio.mobile.typeface;

/**
 * Simple data class to hold resource ids used by the typeface views
 */
public final class R {

    /**
     * Constants used to define a view style. Using a style means that the view
     * only needs to be declared in an XML file with its style, and all fields
     * defined by the style do not need to be re-declared.
     *
     */
    public static final class style {
        public static final int TypefaceView = 2131558594;
    }

    /**
     * Constants used to define a view attribute. An attribute is simply a
     * reusable, limited value function that can modify a view.
     *
     */
    public static final class attr {
        /* Represents an XML style */
        public static final int typefaceViewStyle = 0x7f010007;

        /* Represents a custom attribute */
        public static final int customTypeface = 0x7f0101df;
    }

    /**
     * A group of related XML attributes.
     *
     */
    public static final class styleable {
        /* Index of customTypeface within TypeFaceView */
        public static final int TypeFaceView_customTypeface = 0;
        public static final int[] TypeFaceView = new int[] { attr.customTypeface };
    }
}
