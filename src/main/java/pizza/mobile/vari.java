/*
 * Holds process-wide static values, sixteen int fields and one String, with no methods; they start
 * at 0 and null until some code in the app sets them.
 */
package pizza.mobile;

public class vari {

    public static int riempitor1;
    public static int riempitor2;
    public static int riempitor3;
    public static int riempitor4;
    public static int riempitor5;
    public static int riempitor6;
    public static int riempitor7;
    public static int riempitor8;
    public static int riempitor9;
    public static int riempitor10;
    public static int riempitor11;
    public static int riempitor12;
    public static int riempitor13;
    public static int riempitor14;
    public static int riempitor15;
    public static int riempitor16;
    public static String tipop;
}
