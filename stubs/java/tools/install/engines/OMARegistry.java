/*
 * Imitates a Windows shell binding here: special folders sit under omaregistry.root, links are
 * text files, and commands run locally with '\' made '/' and os.name set to Linux while they run.
 */
package tools.install.engines;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tools.install.containers.OSFile;

/**
 * OMARegistry: STAND-IN for the Windows shell binding (shell folders, shortcuts, silent commands),
 * since this machine has no Windows. The shell folders are Programs and Desktop under the folder that
 * the system property omaregistry.root names; a link is a text file holding its target and
 * description; a command is run here for real, with '\' turned into '/'. The JVM picks its way of
 * starting processes from os.name, which a run sets to Windows to take the Windows branches: this
 * Linux machine's own name is put back while the command runs.
 */
public class OMARegistry
{
	// CSIDL_COMMON_PROGRAMS gives <root>/Programs, CSIDL_COMMON_DESKTOPDIRECTORY <root>/Desktop.
	public String getSpecialWindowsFolder(int iCSIDL)
	{
		String sRoot = System.getProperty("omaregistry.root");
		if (sRoot == null) throw new IllegalStateException("omaregistry.root is not set");
		File folder;
		if (iCSIDL == 23)
			folder = new File(sRoot, "Programs");
		else if (iCSIDL == 25)
			folder = new File(sRoot, "Desktop");
		else
			throw new IllegalArgumentException("No special folder for CSIDL "+iCSIDL);
		folder.mkdirs();
		return folder.getPath();
	}

	// Writes the link; 0 on success, 1 when it can't be written (e.g. its folder is missing).
	public int createLink(String sTarget, String sLinkPath, String sDescription)
	{
		try
		{
			Files.write(new OSFile(sLinkPath).toPath(),
				("target="+sTarget+"\ndescription="+sDescription+"\n").getBytes(StandardCharsets.UTF_8));
			return 0;
		}
		catch (IOException e)
		{
			return 1;
		}
	}

	// Runs the command (double quotes group a word) and waits: its exit code, -1 when it can't start.
	public int excuteSilentCommand(String sCommand)
	{
		List<String> words = new ArrayList<String>();
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(sCommand.replace('\\', '/'));
		while (m.find()) words.add(m.group(1) != null ? m.group(1) : m.group(2));
		String sOSName = System.getProperty("os.name");
		try
		{
			System.setProperty("os.name", "Linux");
			return new ProcessBuilder(words).inheritIO().start().waitFor();
		}
		catch (IOException | InterruptedException e)
		{
			return -1;
		}
		finally
		{
			System.setProperty("os.name", sOSName);
		}
	}
}
