/*
 * Three integer resource identifiers held as compile-time constants.
 */
package app.resource;

public abstract class ResourceIds {
    public static final int firstResId = 0x7f070097;
    public static final int secondResId = 0x7f070098;
    public static final int thirdResId = 0x7f070099;
}
