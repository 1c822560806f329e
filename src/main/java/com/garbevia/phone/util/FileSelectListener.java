package com.garbevia.phone.util;

import com.garbevia.model.SessionCredentials;

/**
 * Receives the SessionCredentials of the row the user tapped.
 */
public interface FileSelectListener {
    void onFileSelected(SessionCredentials sessionCredentials);
}
