/*
 * Stand-in for the old Baidu map SDK (com.baidu.mapapi 1.x), which no registry serves: the answer
 * to a point-of-interest search. A single search fills getAllPoi() and leaves the multi list
 * empty; a multi-keyword search gives one MKPoiResult per keyword in getMultiPoiResult() and
 * none of its own.
 */
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKPoiResult {

    private final ArrayList<MKPoiInfo> pois;

    private final ArrayList<MKPoiResult> multiResults;

    MKPoiResult(ArrayList<MKPoiInfo> pois, ArrayList<MKPoiResult> multiResults) {
        this.pois = pois;
        this.multiResults = multiResults;
    }

    public int getCurrentNumPois() {
        return pois.size();
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return pois;
    }

    public ArrayList<MKPoiResult> getMultiPoiResult() {
        return multiResults;
    }
}
