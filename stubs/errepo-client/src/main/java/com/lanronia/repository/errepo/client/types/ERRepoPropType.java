/*
 * Stand-in for the repository client library: replaces its property-type enum.
 */
package com.lanronia.repository.errepo.client.types;

/**
 * The group a native property belongs to. PRIMARYTECHKEY and PARENTTECHKEY share the TECHKEY
 * index space of their object.
 */
public enum ERRepoPropType {
    REPOINFO, TECHKEY, PRIMARYTECHKEY, PARENTTECHKEY, DATA
}
