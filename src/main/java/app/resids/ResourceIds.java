/*
 * Holds four integer constants as public static finals; nothing in this file reads them.
 */
package app.resids;

public final class ResourceIds {
    public static final int firstResId = 2131886084;
    public static final int secondResId = 2131886577;
    public static final int thirdResId = 2131886589;
    public static final int fourthResId = 2131886590;
}
