package pizza.mobile;

import android.widget.ImageView;

/**
 * Shares static values across the app, including a view reference; each field starts null or 0
 * until set.
 */
public class variabili {

    public static String ingredienti;
    public static String risorsa;
    public static ImageView imgb;
    public static String lingua;
    public static int errore;
    public static String mon;
    public static String um;
    public static int totpro;
    public static String lista;
    public static String varregid;

}
