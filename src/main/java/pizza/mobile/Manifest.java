package pizza.mobile;

/**
 * Permission names built on the package name "pizza.mobile" for GCM and the map.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permessi per la registrazione
         */
        public static final String C2D_MESSAGE = "pizza.mobile.permission.C2D_MESSAGE";
        /**
         * Permessi per la mappa
         */
        public static final String MAPS_RECEIVE = "pizza.mobile.permission.MAPS_RECEIVE";
    }
}
