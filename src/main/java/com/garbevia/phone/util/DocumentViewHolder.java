package com.garbevia.phone.util;

import android.widget.TextView;

/**
 * Keeps the file-name text view of one document row for reuse when the row is recycled.
 */
final class DocumentViewHolder {
    final DocumentListAdapter adapter;
    public TextView filenameView;

    DocumentViewHolder(DocumentListAdapter adapter) {
        this.adapter = adapter;
    }
}
