package com.norsavex.norsavex_library.runtimepermission;

/**
 * Holds the status of a permission request
 */
enum Permissions {
    /**
     * Package-private, so only this package can produce these states.
     */
    GRANTED, // Permission is granted
    DENIED, // Permission is denied
    NOT_FOUND // Permission is not found in the Android Manifest
}
