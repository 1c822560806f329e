package com.garbevia.phone;

/**
 * Declares an empty final class with no members or behavior.
 */
public final class PlaceholderHolder {
}
