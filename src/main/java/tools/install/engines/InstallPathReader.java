/*
 * Stores one install path per installation name in a system preferences node that every installer
 * process shares.
 */
package tools.install.engines;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * InstallPathReader
 * The install path that install recorded for each installation name, kept in the system preferences
 * (the registry on Windows, a file on Linux: see java.util.prefs.systemRoot).
 */
public class InstallPathReader
{
	private static Preferences node()
	{
		return Preferences.systemRoot().node("tools/install/paths");
	}

	// "" when no install is recorded under that name.
	public String getInstallPath(String sInstallationName)
	{
		return node().get(sInstallationName, "");
	}

	// Records the install path; null removes the record.
	public void setInstallPath(String sInstallationName, String sInstallPath) throws BackingStoreException
	{
		Preferences prefs = node();
		if (sInstallPath == null)
			prefs.remove(sInstallationName);
		else
			prefs.put(sInstallationName, sInstallPath);
		// flush pushes the change to the backing store now, so a later run, such as a separate -u,
		// sees it; a failure comes out as BackingStoreException.
		prefs.flush();
	}
}
