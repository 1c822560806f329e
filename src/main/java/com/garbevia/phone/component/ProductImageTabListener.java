/*
 * Is told the index and label text of the tab touched in a ProductImageTab.
 */
package com.garbevia.phone.component;

public interface ProductImageTabListener {
    void onImageSelected(int index, String tag);
}
