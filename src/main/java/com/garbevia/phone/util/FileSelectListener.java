package com.garbevia.phone.util;

import com.garbevia.model.DownloadFile;

/**
 * Receives the DownloadFile of the row the user tapped.
 */
public interface FileSelectListener {
    void onFileSelected(DownloadFile file);
}
