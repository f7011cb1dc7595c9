/*
 * Describes one chevron's required item as a material, a sub-id and an amount, and decides when
 * two items match. Every constructor leads back to the material-only one. The sub-id is kept only
 * for materials with no durability, and the ItemStack constructor reads all three values from a
 * stack. Whether the amount counts toward a match is a server-wide setting read once.
 */
package org.galnelia.dale2507.gates;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * A simple class that tells the chevrons of a gate's address which block to
 * look for. 
 */
class AddressItem
{
    
    /**
     * Read once, when the class is first loaded, from the gate_creation section with a default of
     * false, so later changes to the setting are not seen here.
     */
    final static boolean USE_AMOUNT = Settings.getInstance().getConfigurationSection( "gate_creation" ).getBoolean( "use_amount", false );
    
    private Material material;
    private short subid = 0;
    private int amount = 1;
    
    public AddressItem( Material material )
    {
        this.material = material;
    }
    
    public AddressItem( Material material, int amount )
    {
        this( material );
        this.amount = amount;
    }
    
    public AddressItem( Material material, short subid )
    {
        this( material );
        // Materials with durability keep sub-id 0, so a worn tool's damage value never stops a
        // match.
        if( this.material.getMaxDurability() == 0 )
        {
            this.subid = subid;
        }
    }
    
    public AddressItem( Material material, int amount, short subid )
    {
        this( material, amount );
        if( this.material.getMaxDurability() == 0 )
        {
            this.subid = subid;
        }
    }
    
    public AddressItem( ItemStack stack )
    {
        this( stack.getType(), stack.getAmount(), stack.getDurability() );
    }
    
    public Material getMaterial()
    {
        return material;
    }
    
    public short getSubid()
    {
        return subid;
    }
    
    public int getAmount()
    {
        return amount;
    }
    
    @Override
    public boolean equals( Object obj )
    {
        if( obj == null )
        {
            return false;
        }
        if( getClass() != obj.getClass() )
        {
            return false;
        }
        final AddressItem other = (AddressItem)obj;
        if( this.material.getId() != other.material.getId() )
        {
            return false;
        }
        if( this.subid != other.subid )
        {
            return false;
        }
        if( USE_AMOUNT )
        {
            if( this.amount != other.amount )
            {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public int hashCode()
    {
        int hash = 7;
        // Amount is left out of the hash, so items that are equal hash alike whether or not
        // USE_AMOUNT is on.
        hash = 89 * hash + (this.material != null ? this.material.hashCode() : 0);
        hash = 89 * hash + this.subid;
        return hash;
    }
    
    @Override
    public String toString()
    {
        return material.toString() + ":" + subid + " (" + amount + ")";
    }
    
}
