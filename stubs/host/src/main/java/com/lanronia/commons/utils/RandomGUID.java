/*
 * Stand-in for the host modelling tool: the host's GUID generator.
 */
package com.lanronia.commons.utils;

import java.util.UUID;

/**
 * A new random GUID, printed as 8-4-4-4-12 upper-case hex digits.
 */
public class RandomGUID {

    private final String value = UUID.randomUUID().toString().toUpperCase();

    public RandomGUID() {
    }

    @Override
    public String toString() {
        return value;
    }
}
