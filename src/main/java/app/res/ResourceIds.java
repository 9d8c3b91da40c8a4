/*
 * Exposes one fixed integer constant, assigned once in a static initializer.
 */
package app.res;

public abstract class ResourceIds {

    public static final int resourceId;

    static {
        resourceId = 2131230847;
    }

}
