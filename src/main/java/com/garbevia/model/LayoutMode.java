package com.garbevia.model;

/**
 * Passed to each TreeNode at construction.
 */
public enum LayoutMode
{
    R,
    P
}
