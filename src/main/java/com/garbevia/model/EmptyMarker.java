package com.garbevia.model;

/**
 * Marker type with no state. Booking uses it for its details field.
 */
public class EmptyMarker
{
    public EmptyMarker()
    {
    }
}
