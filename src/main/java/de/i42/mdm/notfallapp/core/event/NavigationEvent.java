/*
 * Empty abstract base type; subclasses add the data each navigation carries.
 */
package de.i42.mdm.notfallapp.core.event;

public abstract class NavigationEvent
{
    public NavigationEvent( )
    {
    }
}
