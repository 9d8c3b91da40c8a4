/*
 * Holds one integer resource id, assigned once in a static initializer.
 */
package app.resource2;

public abstract class ResourceIds {
    public static final int resourceId;

    static {
        resourceId = 0x7f040028;
    }
}
