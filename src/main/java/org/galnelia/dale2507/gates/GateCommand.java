/*
 * Handles the gate command and its three subcommands, info, connect and disconnect, each of which
 * takes a gate name as its second argument. onCommand dispatches on the first argument. It returns
 * false when fewer than two arguments are given or the subcommand is unknown, which makes the
 * server show the usage text. Permission checks apply only to players: Permissions.hasPermission
 * throws PermissionException on failure, and onCommand catches that exception and reports it to
 * the sender.
 */
package org.galnelia.dale2507.gates;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class GateCommand implements CommandExecutor
{
    
    @Override
    public boolean onCommand( CommandSender cs, Command command, String label, String[] args )
    {
        if( args.length >= 2 )
        {
            if( args[0].equalsIgnoreCase( "info" ) )
            {
                return gateInfo( cs, args );
            }
            else if( args[0].equalsIgnoreCase( "connect" ) )
            {
                try
                {
                    if( cs instanceof Player )
                    {
                        // The return value is ignored because only the thrown exception matters; a
                        // console sender skips the check entirely.
                        Permissions.getInstance().hasPermission( (Player)cs, "command", "You do not have permission that command!" );
                    }
                    return connect( cs, args );
                }
                catch( PermissionException ex )
                {
                    ex.notify( cs );
                    return true;
                }
            }
            else if( args[0].equalsIgnoreCase( "disconnect" ) )
            {
                try
                {
                    if( cs instanceof Player )
                    {
                        Permissions.getInstance().hasPermission( (Player)cs, "command", "You do not have permission that command!" );
                    }
                    // The name lookup ignores case; an unknown name still counts as a handled
                    // command, so true is returned.
                    Gate g1 = GateList.getInstance().findGate( args[1] );
                    if( g1 == null )
                    {
                        cs.sendMessage( ChatColor.RED + "Gate doesn't exist." );
                        return true;
                    }
                    g1.disconnect();
                    cs.sendMessage( ChatColor.GREEN + "Gate disconnected." );
                    return true;
                }
                catch( PermissionException ex )
                {
                    ex.notify( cs );
                    return true;
                }
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Finds the source gate and then the destination gate by name; a missing gate or a missing
     * third argument sends an error and returns true. The destination's visibility decides which
     * per-world permission is required. That check runs outside the try, so its
     * PermissionException passes up to onCommand, while a ConnectionException from the link itself
     * is reported here.
     */
    private boolean connect( CommandSender cs, String[] args ) throws PermissionException
    {
        Gate g1 = GateList.getInstance().findGate( args[1] );
        if( g1 == null )
        {
            cs.sendMessage( ChatColor.RED + "Source gate doesn't exist." );
            return true;
        }
        if( args.length >= 3 )
        {
            Gate g2 = GateList.getInstance().findGate( args[2] );
            if( g2 == null )
            {
                cs.sendMessage( ChatColor.RED + "Destination gate doesn't exist." );
                return true;
            }
            if( cs instanceof Player )
            {
                // A visibility value other than these three requires no permission.
                if( g2.getVisible() == Gate.PUBLIC )
                {
                    Permissions.getInstance().hasPermission( (Player)cs, g2.getCenter().getWorld(), "connect.basic", "You do not have permission to connect to gates in that world!" );
                }
                else if( g2.getVisible() == Gate.HIDDEN )
                {
                    Permissions.getInstance().hasPermission( (Player)cs, g2.getCenter().getWorld(), "connect.hidden", "You do not have permission to connect to hidden gates in that world!" );
                }
                else if( g2.getVisible() == Gate.PRIVATE )
                {
                    Permissions.getInstance().hasPermission( (Player)cs, g2.getCenter().getWorld(), "connect.private", "You do not have permission to connect to private gates in that world!" );
                }
            }
            try
            {
                if( cs instanceof Player )
                {
                    g1.connect( (Player)cs, g2 );
                }
                else
                {
                    // The console has no player, so null is passed as the connecting player.
                    g1.connect( null, g2 );
                }
                cs.sendMessage( ChatColor.GREEN + "Connection established." );
                return true;
            }
            catch( ConnectionException ex )
            {
                ex.notify( cs );
                return true;
            }
        }
        else
        {
            cs.sendMessage( ChatColor.RED + "Connect command requires 2 gates." );
            return true;
        }
    }
    
    /**
     * Reports the gate's name, its owner and its filled chevrons; this subcommand checks no
     * permission.
     */
    private boolean gateInfo( CommandSender cs, String[] args )
    {
        Gate g1 = GateList.getInstance().findGate( args[1] );
        if( g1 == null )
        {
            cs.sendMessage( ChatColor.RED + "Source gate doesn't exist." );
            return true;
        }
        cs.sendMessage( ChatColor.AQUA + "Gate Info" );
        cs.sendMessage( ChatColor.AQUA + "    Name: " + g1.getName() );
        cs.sendMessage( ChatColor.AQUA + "    Owner: " + g1.getOwner() );
        // Chevrons are shown numbered from 1 while slots are numbered from 0, and empty slots are
        // skipped; for an address with only slots 0 and 1 set, just "Chevron 1" and "Chevron 2"
        // are printed.
        for( int x = 1; x <= 9; x++ )
        {
            AddressItem item = g1.getAddress().getAddressItem( x - 1 );
            if( item != null )
            {
                cs.sendMessage( ChatColor.AQUA + "    Chevron " + String.valueOf( x ) + ": " + item.toString() );
            }
        }
        return true;
    }
    
}
