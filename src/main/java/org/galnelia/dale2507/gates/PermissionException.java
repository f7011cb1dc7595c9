package org.galnelia.dale2507.gates;

/**
 * Thrown when a player doesn't have permission to do something.
 */
public class PermissionException extends GateException {
    /**
     * Creates a new PermissionException.
     * @param msg the exception message
     */
    PermissionException(String msg) {
        // The constructor is package-private, so only this package creates it.
        super(msg);
    }
}
