package com.garbevia.model;

/**
 * Marker type with no state. HotelOrderRequest uses it for its details field.
 */
public class EmptyMarker
{
    public EmptyMarker()
    {
    }
}
