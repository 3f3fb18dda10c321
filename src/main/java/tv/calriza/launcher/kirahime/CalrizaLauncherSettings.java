/*
 * Settings screen for the launcher, built from the calriza_launcher_settings XML and saved to its
 * own shared-preferences file. A change to desktop columns, rows, screens or default screen only
 * raises shouldRestart; onPause then puts the default screen back in range. Click listeners open
 * an info dialog and clear this app as the default. When Kisekae.isLocalJa() is true, they also
 * open the supporters screen or the old-info list.
 */
package tv.calriza.launcher.kirahime;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

import tv.calriza.launcher.kirahime.billing.Supporters;

public class CalrizaLauncherSettings extends PreferenceActivity implements
		OnPreferenceChangeListener{

	/**
	 * Name of the shared-preferences file every preference on this screen reads and writes.
	 */
	private static final String ALMOSTNEXUS_PREFERENCES = "launcher.preferences.almostnexus";

	/**
	 * Set by onPreferenceChange and checked in onPause, so the default-screen check only runs
	 * after one of the four desktop lists changed.
	 */
	private boolean shouldRestart = false;
	private int prevDesktopScreen;
	private int prevDesktopRows;
	private int prevDesktopCols;
	
	public static final boolean IsDebugVersion = false;
	
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Must run before addPreferencesFromResource, so the inflated preferences bind to the
		// named file instead of the default one.
		getPreferenceManager().setSharedPreferencesName(ALMOSTNEXUS_PREFERENCES);
		
		addPreferencesFromResource(R.xml.calriza_launcher_settings);
		
		// Each of the four keys must exist in the XML as a ListPreference: a missing key throws
		// NullPointerException and another type throws ClassCastException.
		ListPreference desktopColumns = (ListPreference) findPreference("desktopColumns");
		desktopColumns.setOnPreferenceChangeListener(this);

		ListPreference desktopRows = (ListPreference) findPreference("desktopRows");
		desktopRows.setOnPreferenceChangeListener(this);

		ListPreference desktopScreens = (ListPreference) findPreference("desktopScreens");
		desktopScreens.setOnPreferenceChangeListener(this);

		ListPreference defaultScreen = (ListPreference) findPreference("defaultScreen");
		defaultScreen.setOnPreferenceChangeListener(this);
		
		// Kept so the anonymous click listener below can pass this activity as the Context for the
		// dialog.
		mContext = this;
		
		Preference mainInfo = findPreference("kisekae_main_info");
		Preference supportersInfo = findPreference("kisekae_supporters");
		Preference oldInfo = findPreference("kisekae_old_info");
		Preference clearDef = findPreference("clear_default");

		mainInfo.setOnPreferenceClickListener(new OnPreferenceClickListener(){

			public boolean onPreferenceClick(Preference preference) {
				// Any exception from building or showing the dialog is printed and ignored, so a
				// bad dialog never closes the settings screen.
				try {
					Dialog d = AlmostNexusSettingsHelper.CustomInfoDialogBuilder.create(mContext);
					d.show();					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return false;
			}
			
		});

		clearDef.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Kisekae.clearDefaultApp(CalrizaLauncherSettings.this, CalrizaLauncherSettings.this.getPackageName());
				// Disabled at once after clearing; on the next onCreate it is enabled again only
				// if Kisekae.isDefaultApp still reports this package as default.
				preference.setEnabled(false);
				return false;
			}
		});
		
		clearDef.setEnabled(Kisekae.isDefaultApp(this,this.getPackageName()));
		
		
		// Outside this locale both entries stay visible but disabled, and they get no click
		// listeners.
		if(Kisekae.isLocalJa()){
			supportersInfo.setEnabled(true);
			oldInfo.setEnabled(true);
			supportersInfo.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent supportersIntent = new Intent(CalrizaLauncherSettings.this,Supporters.class);
					CalrizaLauncherSettings.this.startActivity(supportersIntent);
					// Settings is finished, so backing out of the opened screen does not return
					// here.
					CalrizaLauncherSettings.this.finish();
					return false;
				}
			});
			
			oldInfo.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent oldInfoListIntent = new Intent(CalrizaLauncherSettings.this,OldInfoList.class);
					CalrizaLauncherSettings.this.startActivity(oldInfoListIntent);
					CalrizaLauncherSettings.this.finish();

					return false;
				}
			});
			
		
			
		}
		
		else{
			supportersInfo.setEnabled(false);
			oldInfo.setEnabled(false);
		}

	}
	
	
	@Override
	protected void onPause() {
		// Example: screens drops to 3 while defaultScreen is 3; 3 <= 3 holds, so the default is
		// rewritten to 2.
		if (shouldRestart) {
			int screens = AlmostNexusSettingsHelper.getDesktopScreens(this);
			int defaultScreen = AlmostNexusSettingsHelper.getDefaultScreen(this);
			
			// if the defaultScreen is out of range, reset it
			if (screens <= defaultScreen) {
				AlmostNexusSettingsHelper.setDefaultScreen(this, 2);
			}
		}
		super.onPause();
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Every change to the four lists sets the flag; returning true lets the new value be
		// saved.
		shouldRestart = true;

		if (preference.getKey().equals("desktopColumns")) {
		} else if (preference.getKey().equals("desktopRows")) {
		} else if (preference.getKey().equals("desktopScreens")) {
		} else if (preference.getKey().equals("defaultScreen")) {
		}
		return true;
	}
}
