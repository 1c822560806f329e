package com.garbevia.phone.util;

import android.view.View;

import com.garbevia.model.DownloadFile;

/**
 * Forwards a row tap to the adapter's FileSelectListener, passing the DownloadFile that
 * FileListAdapter stored as the tapped view's tag.
 */
class FileItemClickListener implements View.OnClickListener {
    final FileListAdapter adapter;

    FileItemClickListener(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        DownloadFile file = (DownloadFile) v.getTag();
        this.adapter.callback.onFileSelected(file);
    }
}
