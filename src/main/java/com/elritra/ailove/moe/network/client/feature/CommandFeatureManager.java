/*
 * Holds pending requests by packID so a received reply can be attached to its request;
 * ClientInHandler passes every incoming command to addCommandFeatureResponse.
 */
package com.elritra.ailove.moe.network.client.feature;

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap;
import com.googlecode.concurrentlinkedhashmap.Weighers;
import com.elritra.ailove.moe.network.utils.Command;

public class CommandFeatureManager {
    /**
     * Each entry weighs one, so at most 1000 are kept and the least recently used is evicted
     * first.
     */
    private static ConcurrentLinkedHashMap<String, CommandFeature> lruMap = new ConcurrentLinkedHashMap.Builder<String, CommandFeature>()
            .maximumWeightedCapacity(1000).weigher(Weighers.<CommandFeature>singleton()).build();

    public static CommandFeature getCommandFeature(String packID) {
       return lruMap.get(packID);
    }

    public static CommandFeature addCommandFeature(CommandFeature feature) {
        if (feature.getPackID() == null) {
            return null;
        }
        lruMap.put(feature.getPackID(), feature);
        return getCommandFeature(feature.getPackID());
    }

    public static CommandFeature addCommandFeatureResponse(Command response) {
        String packID = response.getStringParam("packID");
        // A reply without a packID, or whose request is absent or evicted, is dropped and null is
        // returned.
        if (packID == null) {
            return null;
        }
        CommandFeature feature = getCommandFeature(packID);
        if (feature != null) {
            feature.setResponse(response);
        }
        return getCommandFeature(packID);
    }
}
