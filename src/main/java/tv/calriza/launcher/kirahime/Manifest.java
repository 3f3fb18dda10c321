package tv.calriza.launcher.kirahime;

/**
 * Just a dummy class for organizing/keeping safe the permissions keys in one place
 */
public final class Manifest {
  /**
   * The shortcut keys reuse the stock launcher's permission names, while the settings keys are
   * scoped to this package name.
   */
  public final static class permission {

    /**
     * Allows an application to modify almostnexus' existing setting database.
    */
    public final static String WRITE_SETTINGS =
            "tv.calriza.launcher.kirahime.permission.WRITE_SETTINGS";

    /**
     * Allows an application to read the almostnexus' settings.
    */
    public final static String READ_SETTINGS =
            "tv.calriza.launcher.kirahime.permission.READ_SETTINGS";

    /**
     * Allows an application to install shortcuts inside almostnexus
    */
    public static final String INSTALL_SHORTCUT =
    	    "com.android.launcher.permission.INSTALL_SHORTCUT";

    /**
     * Allows an application to uninstall shortcuts from almostnexus
    */

    public static final String UNINSTALL_SHORTCUT =
    	"com.android.launcher.permission.UNINSTALL_SHORTCUT";
  }
}
