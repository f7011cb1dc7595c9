/*
 * Holds a fixed nine-slot array of AddressItem values, any slot of which may be null, and gives it
 * value semantics. equals and hashCode compare the slots in order, so two gates with the same
 * items in the same positions match. getItemCount counts only the filled slots, and toString
 * prints every slot, including empty ones.
 */
package org.galnelia.dale2507.gates;

import java.util.Arrays;

/**
 * A list of 9 addressItems that determine the address of a gate.
 * @see AddressItem
 */
public class Address
{
    
    private AddressItem[] address = new AddressItem[9];
    
    public Address()
    {
    }
    
    /**
     * The given array is stored as it is, not copied, so its length and any later changes made by
     * the caller carry through.
     */
    public Address( AddressItem[] address )
    {
        this.address = address;
    }
    
    public AddressItem[] getAddress()
    {
        return address;
    }
    
    public AddressItem getAddressItem( int pos )
    {
        return address[pos];
    }
    
    void setAddress( int pos, AddressItem address )
    {
        this.address[pos] = address;
    }
    
    /**
     * Counts only non-null slots; with chevrons 1 to 7 set, it returns 7.
     */
    public int getItemCount()
    {
        int count = 0;
        for( AddressItem i : address )
        {
            if( i != null )
            {
                count++;
            }
        }
        return count;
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
        final Address other = (Address)obj;
        if( !Arrays.deepEquals( this.address, other.address ) )
        {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode()
    {
        int hash = 7;
        hash = 59 * hash + Arrays.deepHashCode( this.address );
        return hash;
    }
    
    @Override
    public String toString()
    {
        String output = "";
        for( int x = 0; x < address.length; x++ )
        {
            output += "Chevron " + (x + 1) + ": " + address[x] + "\r\n";
        }
        return output;
    }
    
}
