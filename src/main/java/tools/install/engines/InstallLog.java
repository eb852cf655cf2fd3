/*
 * Keeps two insertion-ordered sets of created paths. install fills them and saves them as prefixed
 * lines, and unInstall loads them back and deletes files before directories.
 */
package tools.install.engines;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tools.install.containers.OSFile;

/**
 * InstallLog
 * The files and directories that an install created. Saved as "file=<path>" and "dir=<path>" lines
 * in the install path when the install ends, and read back by uninstall to remove them.
 */
public class InstallLog
{
	/**
	 * Sets drop duplicates, so an upgrade that loads the earlier log and adds the same paths again
	 * saves each path once.
	 */
	private final Set<String> files = new LinkedHashSet<String>();
	private final Set<String> dirs = new LinkedHashSet<String>();

	public void addFile(String sPath)
	{
		files.add(sPath);
	}

	public void addDir(String sPath)
	{
		dirs.add(sPath);
	}

	// Adds the entries of a saved log; a missing log adds nothing.
	public void load(File fLog) throws IOException
	{
		if (!fLog.isFile()) return;
		for (String sLine : Files.readAllLines(fLog.toPath(), StandardCharsets.UTF_8))
		{
			// The prefixes are 5 and 4 characters long; a line with neither prefix is skipped.
			if (sLine.startsWith("file=")) files.add(sLine.substring(5));
			else if (sLine.startsWith("dir=")) dirs.add(sLine.substring(4));
		}
	}

	public void save(File fLog) throws IOException
	{
		List<String> lines = new ArrayList<String>();
		for (String sFile : files) lines.add("file="+sFile);
		for (String sDir : dirs) lines.add("dir="+sDir);
		Files.write(fLog.toPath(), lines, StandardCharsets.UTF_8);
	}

	// Deletes the logged files (a link, not what it points at), then the logged directories deepest
	// first, each only when it is empty.
	public void removeAll()
	{
		for (String sFile : files)
		{
			try
			{
				Files.deleteIfExists(new OSFile(sFile).toPath());
			}
			catch (IOException e)
			{
				Debug.out("InstallLog","removeAll","Could not delete "+sFile+": "+e,1);
			}
		}
		List<File> dirList = new ArrayList<File>();
		for (String sDir : dirs) dirList.add(new OSFile(sDir).getAbsoluteFile());
		// Sorted by path depth, deepest first: /opt/oma/cliroot (3 names) goes before /opt/oma
		// (2), so a child is gone before its parent is tried.
		dirList.sort(Comparator.comparingInt((File f) -> f.toPath().getNameCount()).reversed());
		for (File fDir : dirList)
		{
			// File.delete fails on a non-empty directory, which is then left in place with a
			// message.
			if (fDir.isDirectory() && !fDir.delete())
				Debug.out("InstallLog","removeAll","Directory not removed, not empty: "+fDir,1);
		}
		// Cleared so that a second call deletes nothing.
		files.clear();
		dirs.clear();
	}
}
