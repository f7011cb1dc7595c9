package org.galnelia.dale2507.gates;

/**
 * GateList calls these after the list and disk have already changed.
 */
public interface GateListListener
{
    
    /**
     * Called when a new gate is added.
     * @param g The new gate.
     */
    void onGateAdded( Gate g );
    
    /**
     * Called when a gate is removed.
     * @param g The gate that was removed.
     */
    void onGateRemoved( Gate g );
    
    /**
     * Called when a gate is updated.
     * @param g The gate that was updated.
     */
    public void onGateUpdated( Gate g );
    
}
