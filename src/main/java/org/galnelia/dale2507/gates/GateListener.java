package org.galnelia.dale2507.gates;

/**
 * Allows a handler to be notified of certain events on any or all gates
 */
public interface GateListener
{
    
    /**
     * A gate has been activated.
     * @param source  The gate that is transmitting the wormhole.
     * @param dest The gate that is recieving the wormhole.
     */
    void onGateActivate( Gate source, Gate dest );
    
    /**
     * A gate has recived a wormhole. Only called for the gate recieving the
     * wormhole.
     * @param recieving The gate recieving the wormhole.
     * @see #onGateActivate(Gate, Gate)
     */
    void onGateRecieve( Gate recieving );
    
    /**
     * A gate has been deactivated.
     * @param gate The gate that was deactivated.
     */
    void onGateDeactivate( Gate gate );
    
    /**
     * A gate's iris has been engaged.
     * @param gate The gate.
     */
    void onIrisEngage( Gate gate );
    
    /**
     * A gate's iris has been disengaged.
     * @param gate The gate.
     */
    void onIrisDisengage( Gate gate );
    
}
