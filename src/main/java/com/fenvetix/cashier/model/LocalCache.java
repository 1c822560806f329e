package com.fenvetix.cashier.model;

/**
 * The cashier's local cache of server lists; queryRegionTree makes one and keeps nothing in it.
 */
public class LocalCache {
}
