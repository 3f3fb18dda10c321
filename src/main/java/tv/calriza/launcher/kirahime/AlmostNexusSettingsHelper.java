package tv.calriza.launcher.kirahime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the settings file of the settings screen, under the keys of its preference XML.
 * The list preferences store their values as strings.
 */
public class AlmostNexusSettingsHelper {

	private static final String ALMOSTNEXUS_PREFERENCES = "launcher.preferences.almostnexus";

	// Defaults equal those of calriza_launcher_settings.xml.
	private static final String DEFAULT_DESKTOP_SCREENS = "5";
	private static final String DEFAULT_DEFAULT_SCREEN = "2";

	private static final String KEY_THEME_PACKAGE = "themePackageName";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(ALMOSTNEXUS_PREFERENCES, Context.MODE_PRIVATE);
	}

	public static int getDesktopScreens(Context context) {
		return Integer.parseInt(getPreferences(context).getString("desktopScreens", DEFAULT_DESKTOP_SCREENS));
	}

	public static int getDefaultScreen(Context context) {
		return Integer.parseInt(getPreferences(context).getString("defaultScreen", DEFAULT_DEFAULT_SCREEN));
	}

	public static void setDefaultScreen(Context context, int screen) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString("defaultScreen", String.valueOf(screen));
		editor.commit();
	}

	// 既定はこのアプリ自身（標準テーマ）
	public static String getCurrentThemePackageName(Context context) {
		return getPreferences(context).getString(KEY_THEME_PACKAGE, context.getPackageName());
	}

	public static void setCurrentTheme(Context context, String packageName) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(KEY_THEME_PACKAGE, packageName);
		editor.commit();
	}

	/**
	 * The dialog of the settings' info entry: the app's name, version and contact address.
	 */
	public static class CustomInfoDialogBuilder {
		public static Dialog create(Context context) {
			String message = context.getString(R.string.about_version) + Kisekae.getAppVersion(context)
					+ "\n" + context.getString(R.string.about_contact) + Kisekae.CONTACT_URL;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.app_name).setIcon(R.drawable.icon).setMessage(message)
					.setPositiveButton(android.R.string.ok, null);
			return builder.create();
		}
	}
}
