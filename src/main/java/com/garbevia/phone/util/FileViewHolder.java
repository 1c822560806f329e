package com.garbevia.phone.util;

import android.widget.TextView;

/**
 * Caches the two TextViews of a file row.
 */
class FileViewHolder {
    final FileListAdapter adapter;
    public TextView filenameView;
    public TextView pubDateView;

    FileViewHolder(FileListAdapter adapter) {
        this.adapter = adapter;
    }
}
