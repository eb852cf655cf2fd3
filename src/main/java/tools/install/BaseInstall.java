/*
 * Runs the install, uninstall and dependency check that every installer shares. install copies the
 * payload through runinstall, which a subclass may override to configure the files. It then saves
 * an InstallLog of what was created into the install path and records that path in system
 * preferences under INSTALLATIONNAME. unInstall finds the path again through that record, reads
 * the saved log and deletes its entries. The log, the install path and the utilities are instance
 * state shared by these methods, and the platform fields are read once, when the object is built.
 */
package tools.install;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import tools.install.containers.OSFile;
import tools.install.engines.InstallCriticalException;
import tools.install.engines.InstallLog;
import tools.install.engines.InstallPathReader;
import tools.install.engines.InstallUtils;

/**
 * BaseInstall
 * The install flow that every installer shares: copy the payload, let the installer configure it,
 * record the install path and save the install log, and undo it all on uninstall.
 */
public abstract class BaseInstall
{
	// Set by each installer's constructor.
	protected String INSTALLATIONNAME = "";
	protected String INSTALLINI = "install.ini"; // the install log's file name in the install path
	protected String UNINSTALLDISPLAYSTRING = "";
	protected String INSTALLJARNAME = "";

	// 1: Windows, 16: 64-bit Windows, 2: NetWare, 4: Linux
	protected int iSystemType;
	// 32 or 64
	protected int iArchType;
	/**
	 * Set by install before runinstall runs, so code called from runinstall can build paths under
	 * it.
	 */
	protected String sDestinationPath;
	// An install of INSTALLATIONNAME is already recorded.
	protected boolean bUpgrade = false;
	/**
	 * Shared by runinstall and everything it calls; only entries added here are removed by
	 * unInstall.
	 */
	protected InstallLog lInstallLog = new InstallLog();
	protected InstallUtils omiUtils = new InstallUtils();

	public BaseInstall()
	{
		// Read once, at construction. os.arch "amd64" contains "64" and gives 64, while "x86"
		// gives 32; with os.name "Windows XP" that makes iSystemType 16 or 1. Changing the
		// properties later has no effect on this object.
		iArchType = System.getProperty("os.arch", "").contains("64") ? 64 : 32;
		String sOSName = System.getProperty("os.name", "");
		if (sOSName.startsWith("Windows"))
			iSystemType = (iArchType == 64) ? 16 : 1;
		else if (sOSName.startsWith("NetWare"))
			iSystemType = 2;
		else
			iSystemType = 4;
	}

	public void install(String sSourcePath, String sInstallPath)
	{
		sDestinationPath = sInstallPath;
		omiUtils.setOpenManageInstallPath(sInstallPath);
		InstallPathReader pathReader = new InstallPathReader();
		String sRecordedPath = pathReader.getInstallPath(INSTALLATIONNAME);
		bUpgrade = sRecordedPath.length() > 0;
		try
		{
			// An upgrade keeps what the earlier install logged.
			if (bUpgrade) lInstallLog.load(new OSFile(sRecordedPath+"/"+INSTALLINI));
			// The base directory must exist before runinstall, because the root of the copy walk
			// maps onto it.
			omiUtils.createBaseInstallationDirectories(sInstallPath);
			runinstall(sSourcePath, sInstallPath);
			// The log is saved before the path is recorded, and any failure jumps past both, so a
			// failed install leaves no record and a later unInstall reports that there is nothing
			// to uninstall.
			lInstallLog.save(new OSFile(sInstallPath+"/"+INSTALLINI));
			pathReader.setInstallPath(INSTALLATIONNAME, sInstallPath);
			System.out.println(UNINSTALLDISPLAYSTRING+" installed in "+sInstallPath);
		}
		catch (InstallCriticalException e)
		{
			// The code is printed in the form "(error 10)" when the copy fails.
			System.err.println(UNINSTALLDISPLAYSTRING+" install failed: "+e.getMessage()+" (error "+e.getErrorCode()+")");
		}
		catch (IOException | BackingStoreException e)
		{
			System.err.println(UNINSTALLDISPLAYSTRING+" install failed: "+e);
		}
	}

	// Copies the payload tree under sSourcePath into sInstallPath, logging each directory and file
	// it creates. A null sSourcePath means the files are in place already.
	public void runinstall(String sSourcePath, String sInstallPath) throws InstallCriticalException
	{
		// With -i the payload is already in the install path, so nothing is copied and nothing
		// copied is logged.
		if (sSourcePath == null) return;
		Path source = new OSFile(sSourcePath).toPath();
		Path target = new OSFile(sInstallPath).toPath();
		// Files.walk lists the source root first and each parent before its children, so a
		// directory exists before files are copied into it.
		try (Stream<Path> tree = Files.walk(source))
		{
			for (Path from : tree.collect(Collectors.toList()))
			{
				Path to = target.resolve(source.relativize(from).toString());
				// Checked before anything is written, so a directory or file that was already
				// there is never logged and unInstall leaves it; an existing file is still
				// overwritten. Example: the walk root relativizes to "" and maps onto the install
				// path, which exists already and so is not logged.
				boolean bCreated = Files.notExists(to);
				if (Files.isDirectory(from))
				{
					Files.createDirectories(to);
					if (bCreated) lInstallLog.addDir(to.toString());
				}
				else
				{
					Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
					if (bCreated) lInstallLog.addFile(to.toString());
				}
			}
		}
		catch (IOException e)
		{
			// Entries added before the failure stay in the log object, but install never saves it.
			throw new InstallCriticalException("Could not copy "+sSourcePath+" to "+sInstallPath+": "+e.getMessage(),"10");
		}
	}

	public void unInstall()
	{
		InstallPathReader pathReader = new InstallPathReader();
		String sInstallPath = pathReader.getInstallPath(INSTALLATIONNAME);
		if (sInstallPath.length() == 0)
		{
			System.out.println(UNINSTALLDISPLAYSTRING+" is not installed: nothing to uninstall");
			return;
		}
		File logFile = new OSFile(sInstallPath+"/"+INSTALLINI);
		try
		{
			// A missing log file loads nothing, so only the record is cleared.
			lInstallLog.load(logFile);
			lInstallLog.removeAll();
			// The saved log is not one of its own entries, so it is deleted here.
			logFile.delete();
			// null removes the record, so a second unInstall prints the not-installed message.
			pathReader.setInstallPath(INSTALLATIONNAME, null);
			System.out.println(UNINSTALLDISPLAYSTRING+" uninstalled from "+sInstallPath);
		}
		catch (IOException | BackingStoreException e)
		{
			System.err.println(UNINSTALLDISPLAYSTRING+" uninstall failed: "+e);
		}
	}

	// Reports each unmet need: a source path that is not a directory, an install path that cannot be
	// made, a running Java older than sMinJavaVersion ("0": any), a required installation (null: none)
	// that is not recorded.
	public void checkDependencies(String sSourcePath, String sInstallPath, String sMinJavaVersion, String sRequiredInstall)
	{
		List<String> unmet = new ArrayList<String>();
		// A null source, as in an in-place install, is not checked.
		if (sSourcePath != null && !new OSFile(sSourcePath).isDirectory())
			unmet.add("the source path is not a directory: "+sSourcePath);
		// The install path can be made when its nearest existing part is a writable directory.
		File existing = new OSFile(sInstallPath).getAbsoluteFile();
		while (!existing.exists()) existing = existing.getParentFile();
		if (!existing.isDirectory() || !existing.canWrite())
			unmet.add("the install path cannot be made: "+sInstallPath);
		String sJavaVersion = System.getProperty("java.version");
		// Example: java.version "17.0.15" against "1.4" compares 17 with 1 and passes. Against "0"
		// every version passes, because a part is never negative.
		if (omiUtils.CompareVersions(sJavaVersion, sMinJavaVersion) < 0)
			unmet.add("Java "+sJavaVersion+" is older than "+sMinJavaVersion);
		if (sRequiredInstall != null && new InstallPathReader().getInstallPath(sRequiredInstall).length() == 0)
			unmet.add(sRequiredInstall+" is not installed");
		for (String sNeed : unmet) System.out.println("Dependency not met: "+sNeed);
		if (unmet.isEmpty()) System.out.println("All dependencies of "+UNINSTALLDISPLAYSTRING+" are met");
	}

	public static void usage()
	{
		System.out.println("Usage:");
		System.out.println("  -i <installPath>                configure an install whose files are in place");
		System.out.println("  -ic <installPath> <sourcePath>  install the files under sourcePath, then configure them");
		System.out.println("  -u                              uninstall");
		System.out.println("  -d <sourcePath> <installPath>   check the dependencies of an install");
	}
}
