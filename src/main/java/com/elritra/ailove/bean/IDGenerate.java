/*
 * Builds identifiers from a random UUID.
 */
package com.elritra.ailove.bean;

import java.util.UUID;

public class IDGenerate {

    public static String create() {
        // The "and-" prefix plus a 36-character UUID gives a 40-character id.
        return "and-" + UUID.randomUUID().toString();
    }

}
