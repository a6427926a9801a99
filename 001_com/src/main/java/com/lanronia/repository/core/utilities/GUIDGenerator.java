/*
 * Static helper producing random version 4 UUID strings in upper case; the private constructor
 * blocks instances.
 */
package com.lanronia.repository.core.utilities;

import java.util.UUID;

/**
 * Generates the unique ids of transactions and jobs.
 *
 */
public class GUIDGenerator {

    private GUIDGenerator() {
    }

    /**
     * @return a new random GUID in upper case, without braces.
     */
    public static String generateGUID() {
        return UUID.randomUUID().toString().toUpperCase();
    }
}
