/*
 * Stand-in for the repository client library: replaces its constants and status helper.
 */
package com.lanronia.repository.errepo.client.types;

/**
 * Default ports and the status conversion the plug-in uses.
 */
public final class ERRepoIdentifiers {

    /** Default server port without TLS. */
    public static final int DEFAULT_PORT = 54333;

    /** Default server port with TLS. */
    public static final int DEFAULT_TLS_PORT = 54334;

    private ERRepoIdentifiers() {
    }

    /**
     * Converts a repository status info code to the local mod-status bit of a user selection:
     * 32 (new) to 0x20000, 2 (changed) to 0x80000, 1 (deleted) to 0x40000, anything else to
     * 0x200000 (in sync). Never null.
     */
    public static Integer getSDStatus(Integer repositoryStatusInfo) {
        int status = repositoryStatusInfo == null ? 0 : repositoryStatusInfo.intValue();
        switch (status) {
            case 32:
                return Integer.valueOf(0x20000);
            case 2:
                return Integer.valueOf(0x80000);
            case 1:
                return Integer.valueOf(0x40000);
            default:
                return Integer.valueOf(0x200000);
        }
    }
}
