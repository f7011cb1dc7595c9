/*
 * Guards gate structures against block breaking. A break on any block of a registered gate is
 * cancelled unless that block is the gate's sign; in that case the gate is removed from the list
 * and the break goes ahead. One shared instance is created lazily.
 */
package org.galnelia.dale2507.gates;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

class BlockBreakListener implements Listener
{
    
    private static BlockBreakListener instance = null;
    
    static BlockBreakListener getInstance()
    {
        if( instance == null )
        {
            instance = new BlockBreakListener();
        }
        return instance;
    }
    
    private BlockBreakListener()
    {
    }
    
    @EventHandler( priority = EventPriority.NORMAL )
    public void onBlockBreak( BlockBreakEvent event )
    {
        Gate g = GateList.getInstance().isGatePart( event.getBlock() );
        if( g != null )
        {
            // Breaking the sign is the only way to tear down a gate; removeGate also disconnects
            // the gate and deletes its saved copy.
            if( LocationCompare.blockEquals( g.getSign(), event.getBlock() ) )
            {
                //Sign destroyed.
                GateList.getInstance().removeGate( g );

                //Notify.
                event.getPlayer().sendMessage( ChatColor.GREEN + "Gate destroyed." );
                
            }
            else
            {
                //Gate part but not sign.
                event.getPlayer().sendMessage( ChatColor.RED + "Cannot destroy part of gate without destroying sign first." );
                event.setCancelled( true );
            }
        }
    }
    
}
