package org.galnelia.dale2507.gates;

/**
 * Any issue creating a gate.
 */
public class CreationException extends GateException
{
    
    /**
     * Package-private, so only this package raises it.
     */
    CreationException( String msg )
    {
        super( msg );
    }
    
}
