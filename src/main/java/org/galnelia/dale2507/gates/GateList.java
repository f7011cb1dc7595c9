package org.galnelia.dale2507.gates;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;

/**
 * Stores a list of known Gates. Gates are created with a 'Gate' object. Once
 * created, this should be added to the GateList.
 */
public class GateList
{
    
    private static GateList instance = null;
    private ArrayList<Gate> gates;
    private ArrayList<GateListListener> listeners;
    
    private GateList()
    {
        gates = new ArrayList<Gate>();
        listeners = new ArrayList<GateListListener>();
    }
    
    /**
     * Retrieves the current GateList object, creating a new one if necessary.
     * @return The current GateList object.
     */
    public static GateList getInstance()
    {
        if( instance == null )
        {
            instance = new GateList();
        }
        return instance;
    }
    
    /**
     * Adds a gate to the gate list and saves it to disk.
     * @param g The gate to add.
     * @throws CreationException If the gate cannot be added.
     * @see #addGate(org.galnelia.dale2507.gates.Gate, boolean) 
     */
    void addGate( Gate g ) throws CreationException
    {
        addGate( g, true );
    }
    
    /**
     * Add a gate to the gate list and optionally save it to disk. If the DHD
     * end of the gate doesn't find inventory then an excpeiton is thrown and
     * the gate is not added.
     * @param g The gate to add.
     * @param save Whether to save the gate to disk.
     * @throws CreationException If the gate cannot be added.
     * @see #removeGate(org.galnelia.dale2507.gates.Gate) 
     */
    void addGate( Gate g, boolean save ) throws CreationException
    {
        // Duplicates are found with Gate.equals.
        if( gates.contains( g ) )
        {
            throw new CreationException( "A gate with that name or address already exists." );
        }
        // Unless the DHD block holds an inventory, the gate is neither listed nor saved, and
        // listeners are not told.
        if( g.getDhd().getState() instanceof InventoryHolder )
        {
            gates.add( g );
            if( save )
            {
                // The gate is already in the list before it is written to disk, and listeners hear
                // about it last.
                GateLoader.getInstance().saveGate( g );
            }
            for( GateListListener l : listeners )
            {
                l.onGateAdded( g );
            }
        }
        else
        {
            throw new CreationException( "Unknown error" );
        }
    }
    
    /**
     * Removes the given gate from the gate list.
     * @param g The gate to remove.
     * @see #addGate(org.galnelia.dale2507.gates.Gate) 
     */
    void removeGate( Gate g )
    {
        // The gate is disconnected before it leaves the list; listeners are told only after it is
        // gone from both memory and disk.
        g.disconnect();
        gates.remove( g );
        GateLoader.getInstance().deleteGate( g );
        for( GateListListener l : listeners )
        {
            l.onGateRemoved( g );
        }
    }
    
    /**
     * Updates a single gate on the disk.
     * @param g The gate to save.
     */
    void updateGate( Gate g )
    {
        // The stored record is rewritten by deleting it and saving it again.
        GateLoader.getInstance().deleteGate( g );
        GateLoader.getInstance().saveGate( g );
        for( GateListListener l : listeners )
        {
            l.onGateUpdated( g );
        }
    }
    
    /**
     * Return the raw list of gates.
     * @return An array of {@link Gate} objects.
     */
    public Gate[] getGates()
    {
        // A new array each call, so changing it does not change the list.
        return gates.toArray( new Gate[0] );
    }
    
    /**
     * Get a list of all gates that the given player has permission to connect
     * to.
     * @param p The player to check.
     * @return An array of {@link Gate} objects.
     */
    public Gate[] getGates( Player p )
    {
        ArrayList<Gate> gl = new ArrayList<Gate>();
        for( Gate g : gates )
        {
            if( g.getVisible() == Gate.PUBLIC )
            {
                // An owner, matched by name without regard to case, always sees their own gates,
                // whatever the permissions.
                if( g.getOwner().equalsIgnoreCase( p.getName() ) )
                {
                    gl.add( g );
                }
                else
                {
                    try
                    {
                        // A denial is caught and just leaves the gate out, so the message is never
                        // shown and is left empty.
                        Permissions.getInstance().hasPermission( p, "connect.basic", "" );
                        gl.add( g );
                    }
                    catch( PermissionException ex )
                    {
                    }
                }
            }
            else if( g.getVisible() == Gate.HIDDEN )
            {
                if( g.getOwner().equalsIgnoreCase( p.getName() ) )
                {
                    gl.add( g );
                }
                else
                {
                    try
                    {
                        Permissions.getInstance().hasPermission( p, "connect.hidden", "" );
                        gl.add( g );
                    }
                    catch( PermissionException ex )
                    {
                    }
                }
            }
            else if( g.getVisible() == Gate.PRIVATE )
            {
                if( g.getOwner().equalsIgnoreCase( p.getName() ) )
                {
                    gl.add( g );
                }
                else
                {
                    try
                    {
                        Permissions.getInstance().hasPermission( p, "connect.private", "" );
                        gl.add( g );
                    }
                    catch( PermissionException ex )
                    {
                    }
                }
            }
        }
        // Gates with a visibility other than 0, 1 or 2 are never listed for a player.
        return gl.toArray( new Gate[0] );
    }
    
    /**
     * Attempt to find a gate based on its name.
     * @param name The name of the gate.
     * @return The Gate object if found or null otherwise.
     */
    public Gate findGate( String name )
    {
        for( Gate g : gates )
        {
            // Returns the first gate whose name matches without regard to case.
            if( g.getName().equalsIgnoreCase( name ) )
            {
                return g;
            }
        }
        return null;
    }
    
    /**
     * Attempt to find a gate based on its address.
     * @param address The address to look for.
     * @return The Gate object if found or null otherwise.
     */
    public Gate findGate( Address address )
    {
        for( Gate g : gates )
        {
            // Outgoing-only gates can never be found by address.
            if( !g.isOutgoingOnly() )
            {
                // All nine slots must match in order, empty slots included.
                if( g.getAddress().equals( address ) )
                {
                    return g;
                }
            }
        }
        return null;
    }
    
    /**
     * Attempt to find a gate based on the location of its sign.
     * @param sign The sign's block.
     * @return The Gate object if found or null otherwise.
     */
    Gate findGate( Block sign )
    {
        for( Gate g : gates )
        {
            if( LocationCompare.blockEquals( sign, g.getSign() ) )
            {
                return g;
            }
        }
        return null;
    }
    
    /**
     * Attempt to find a gate based on the location of its stargate.
     * @param center The center block of the stargate.
     * @return The Gate object if found or null otherwise.
     */
    Gate findGate( Location center )
    {
        for( Gate g : gates )
        {
            if( LocationCompare.locationEquals( center, g.getCenter() ) )
            {
                return g;
            }
        }
        return null;
    }
    
    /**
     * Check if the passed block is part of a known gate.
     * @param b The block to check.
     * @return The gate that block is part of, or null if not part of a gate.
     */
    Gate isGatePart( Block b )
    {
        for( Gate g : gates )
        {
            // A block counts as part of a gate if it is the sign, the DHD, or a frame block worked
            // out from the gate's center.
            if( LocationCompare.blockEquals( b, g.getSign() ) ||
                    LocationCompare.blockEquals( g.getDhd(), b ) ||
                    Arrays.asList( Gate.getGateBlocks( g.getCenter() ) ).contains( b ) )
            {
                return g;
            }
        }
        return null;
    }
    
    /**
     * Check if the passed block is inside a gate.
     * @param block The block to check.
     * @return The gate the block is inside or null if not in a gate.
     */
    Gate isInsideGate( Block block )
    {
        for( Gate g : gates )
        {
            // The inside blocks are worked out from each gate's center on every call.
            if( Arrays.asList( Gate.getInsideBlocks( g.getCenter() ) ).contains( block ) )
            {
                return g;
            }
        }
        return null;
    }
    
    /**
     * Registers a new List listener.
     * @param l The listener.
     * @see GateListListener
     */
    public void addListListener( GateListListener l )
    {
        // Duplicates are not checked, so a listener added twice is called twice.
        listeners.add( l );
    }
    
    /**
     * Unregisters a List listener
     * @param l The listener to remove
     * @see #addListListener(org.galnelia.dale2507.gates.GateListListener) 
     */
    public void removeListListener( GateListListener l )
    {
        // Removes one registration of the listener.
        listeners.remove( l );
    }
    
}
