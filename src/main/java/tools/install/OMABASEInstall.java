/*
 * Adds to BaseInstall an inner helper whose methods write OMA settings under the install path.
 */
package tools.install;

import tools.install.engines.Inimodifier;
import tools.install.engines.InstallCriticalException;

/**
 * OMABASEInstall
 * The layer that every OMA installer shares over BaseInstall.
 */
public abstract class OMABASEInstall extends BaseInstall
{
	// Set by each installer's constructor.
	protected String OMADISPLAYSTRING = "";
	protected int INSTALLAUTRYDBID;

	protected final OMAUtils omifUtils = new OMAUtils();

	/**
	 * OMA helpers that work under the install path of this install.
	 */
	protected class OMAUtils
	{
		// Writes the Java install path into the CLI's ini: oma/ini/omcli.ini, [omajre] JavaPath.
		public void addJavaPathToCLIIni() throws InstallCriticalException
		{
			// As an inner class it reads the enclosing sDestinationPath and lInstallLog, so it
			// works only after install has set the path, and an omcli.ini that it creates is
			// logged for removal.
			Inimodifier cliIni = new Inimodifier(sDestinationPath+"/oma/ini/omcli.ini", lInstallLog);
			cliIni.modifycontent("[omajre]", "JavaPath", omiUtils.getJavaInstallPath());
			cliIni.flush();
		}
	}
}
