/*
 * Stops stationary water inside a connected gate from flowing out by cancelling the flow event.
 * Water in an unconnected gate, or outside every gate, flows as usual. One instance is created
 * lazily and shared.
 */
package org.galnelia.dale2507.gates;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;

class BlockFromToListener implements Listener
{
    
    private static BlockFromToListener instance = null;
    
    static BlockFromToListener getInstance()
    {
        if( instance == null )
        {
            instance = new BlockFromToListener();
        }
        return instance;
    }
    
    private BlockFromToListener()
    {
    }
    
    @EventHandler( priority = EventPriority.NORMAL )
    public void onBlockFromTo( BlockFromToEvent event )
    {
        if( event.getBlock().getType() == Material.STATIONARY_WATER )
        {
            // Each flow event scans the inside blocks of every registered gate, so the cheap type
            // check above runs first.
            Gate g = GateList.getInstance().isInsideGate( event.getBlock() );
            if( g != null )
            {
                if( g.isConnected() )
                {
                    event.setCancelled( true );
                }
            }
        }
    }
    
}
