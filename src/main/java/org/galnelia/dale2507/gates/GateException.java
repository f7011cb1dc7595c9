package org.galnelia.dale2507.gates;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * An exception relating to the creation or use of a gate.
 */
public class GateException extends Exception
{
    
    GateException( String msg )
    {
        super( msg );
    }
    
    /**
     * Players see only the message; other senders get toString, which adds the exception class
     * name.
     */
    public void notify( CommandSender cs )
    {
        if( cs instanceof Player )
        {
            cs.sendMessage( ChatColor.RED + this.getMessage() );
        }
        else
        {
            cs.sendMessage( ChatColor.RED + this.toString() );
        }
    }
    
}
