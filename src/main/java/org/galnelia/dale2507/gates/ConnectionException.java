package org.galnelia.dale2507.gates;

/**
 * Any issue connecting to a gate.
 */
public class ConnectionException extends GateException
{
    
    /**
     * Package-private, so only this package raises it.
     */
    ConnectionException( String msg )
    {
        super( msg );
    }
    
}
