package com.garbevia.model;

/**
 * Card payment details of a flight order (Order.info).
 */
public class FlightPayInfo
{
}
