/*
 * Gathers helpers for the installer: the install path that install sets, the Java home, command
 * runs, line-end and separator conversion, directory creation and version comparison.
 */
package tools.install.engines;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import tools.install.containers.OSFile;

/**
 * InstallUtils
 * Commands, file and path helpers of the installer.
 */
public class InstallUtils
{
	// The install path being installed, set by the install.
	private String sInstallPath = "";

	public void setOpenManageInstallPath(String sInstallPath)
	{
		this.sInstallPath = sInstallPath;
	}

	public String getOpenManageInstallPath()
	{
		return sInstallPath;
	}

	// The home of the Java that runs the installer.
	public String getJavaInstallPath()
	{
		return System.getProperty("java.home");
	}

	// Runs the command (split at white space) and waits for it. A failure is logged, not thrown.
	public void executeRuntimeCommand(String sCommand)
	{
		Debug.out("InstallUtils","executeRuntimeCommand",sCommand,4);
		try
		{
			// Every run of white space separates arguments, and no quoting is understood.
			// inheritIO shows the command's output on the installer's console, and waitFor blocks
			// until the command ends.
			int nRet = new ProcessBuilder(sCommand.trim().split("\\s+")).inheritIO().start().waitFor();
			if (nRet != 0) Debug.out("InstallUtils","executeRuntimeCommand","Exit code "+nRet+" from: "+sCommand,1);
		}
		catch (IOException e)
		{
			Debug.out("InstallUtils","executeRuntimeCommand","Could not run "+sCommand+": "+e,1);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag that waitFor cleared, so callers can still see it.
			Thread.currentThread().interrupt();
		}
	}

	// Rewrites the file's CRLF line ends as LF.
	public void convertLineFeedsToUnix(String sFileName)
	{
		File file = new OSFile(sFileName);
		try
		{
			String sText = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
			// The ISO-8859-1 round trip keeps every byte, and only CR LF pairs change. Example:
			// "\r\necho\r\n" becomes "\necho\n", while a lone CR stays.
			Files.write(file.toPath(), sText.replace("\r\n", "\n").getBytes(StandardCharsets.ISO_8859_1));
		}
		catch (IOException e)
		{
			Debug.out("InstallUtils","convertLineFeedsToUnix","Could not convert "+sFileName+": "+e,1);
		}
	}

	public String convertToWindowsFilePath(String sPath)
	{
		return sPath.replace('/', '\\');
	}

	// Makes the directory and every missing parent of it.
	public void createBaseInstallationDirectories(String sPath) throws InstallCriticalException
	{
		File dir = new OSFile(sPath);
		// An existing directory passes. A path taken by a file, or one that mkdirs cannot make,
		// fails with code "10".
		if (!dir.isDirectory() && !dir.mkdirs())
		{
			throw new InstallCriticalException("Could not create the directory "+sPath,"10");
		}
	}

	// Compares dotted versions part by part, numerically ("1.10" is after "1.9"); a missing part
	// counts as 0, and only the leading digits of a part count ("17-ea"). Gives <0, 0 or >0.
	public int CompareVersions(String sVersion1, String sVersion2)
	{
		// Example: "1.3.1_02" splits into 1, 3, 1, 02 and "1.4" into 1, 4. At the second part 3 is
		// below 4, so the result is negative.
		String[] parts1 = sVersion1.split("[._-]");
		String[] parts2 = sVersion2.split("[._-]");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++)
		{
			int nCompare = Long.compare(versionPart(parts1, i), versionPart(parts2, i));
			if (nCompare != 0) return nCompare;
		}
		return 0;
	}

	private static long versionPart(String[] parts, int i)
	{
		// Keeps the digits before the first non-digit, so "0ea" gives 0 and "ea" gives 0. A part
		// too long for a long throws NumberFormatException.
		String sDigits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
		return sDigits.length() == 0 ? 0 : Long.parseLong(sDigits);
	}
}
