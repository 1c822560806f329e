package com.garbevia.phone;

/**
 * Holds two public constant int arrays, SingleSpinner with one value and Collapsible with eight;
 * final fixes only the references, and the elements stay writable.
 */
public final class StyleableAttrs {
                public static final int[] SingleSpinner = {
                    0x7f010015
                };
                public static final int[] Collapsible = {
                    0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
                    0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014
                };
}
