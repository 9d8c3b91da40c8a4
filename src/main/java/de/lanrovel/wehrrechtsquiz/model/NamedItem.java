package de.lanrovel.wehrrechtsquiz.model;

/**
 * This is an interface for objects which have a name.
 */
public interface NamedItem
{
    /**
     * NavigationItem returns the name passed to its constructor.
     */
    String getName();
}
