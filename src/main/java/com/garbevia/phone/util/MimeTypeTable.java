package com.garbevia.phone.util;

/**
 * File name endings (lower case, with the dot) and the MIME type a viewer is asked to open them
 * with.
 */
public class MimeTypeTable {
	public static final String[][] MIME_TYPES = {
		{ ".doc", "application/msword" },
		{ ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
		{ ".xls", "application/vnd.ms-excel" },
		{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
		{ ".ppt", "application/vnd.ms-powerpoint" },
		{ ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
		{ ".pdf", "application/pdf" },
		{ ".txt", "text/plain" },
		{ ".htm", "text/html" },
		{ ".html", "text/html" },
		{ ".jpg", "image/jpeg" },
		{ ".jpeg", "image/jpeg" },
		{ ".png", "image/png" },
		{ ".gif", "image/gif" },
		{ ".mp3", "audio/x-mpeg" },
		{ ".mp4", "video/mp4" },
		{ ".zip", "application/zip" },
		{ ".rar", "application/x-rar-compressed" }
	};
}
