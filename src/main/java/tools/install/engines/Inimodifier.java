/*
 * Holds an ini file as a list of lines that the constructor reads once. Lookups find a section by
 * its header line and then a key inside it. Edits change only the list, and flush writes the list
 * back, logging the file when it did not exist before.
 */
package tools.install.engines;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import tools.install.containers.OSFile;

/**
 * Inimodifier
 * Reads and edits an ini or properties style file: "[section]" header lines and key=value lines.
 * The section "" is the top of the file, before any header. Changes are written by flush().
 */
public class Inimodifier
{
	private final File fIniFile;
	private final InstallLog lInstallLog;
	private final List<String> lines = new ArrayList<String>();

	public Inimodifier(String sPath)
	{
		this(sPath, null);
	}

	// A modifier given the install log logs the file when flush creates it.
	public Inimodifier(String sPath, InstallLog lInstallLog)
	{
		this.fIniFile = new OSFile(sPath);
		this.lInstallLog = lInstallLog;
		if (fIniFile.isFile())
		{
			try
			{
				// ISO-8859-1 maps every byte to one char, so any file reads without a decoding
				// error and unchanged lines are written back byte for byte.
				lines.addAll(Files.readAllLines(fIniFile.toPath(), StandardCharsets.ISO_8859_1));
			}
			catch (IOException e)
			{
				// A file that cannot be read is handled as empty.
				Debug.out("Inimodifier","Inimodifier","Could not read "+sPath+": "+e,1);
			}
		}
	}

	// Index of the first line of the section, or -1 when there is no such section.
	private int sectionStart(String sSection)
	{
		if ("".equals(sSection)) return 0;
		for (int i = 0; i < lines.size(); i++)
		{
			// The section name includes its brackets, as in "[omajre]". The header is matched
			// trimmed and in any case, and the first match wins.
			if (lines.get(i).trim().equalsIgnoreCase(sSection)) return i+1;
		}
		return -1;
	}

	// Index of the next header after iStart, or the end of the file.
	private int sectionEnd(int iStart)
	{
		int i = iStart;
		while (i < lines.size() && !lines.get(i).trim().startsWith("[")) i++;
		return i;
	}

	// Index of the key's line in the section, or -1.
	private int findKey(String sSection, String sKey)
	{
		int iStart = sectionStart(sSection);
		if (iStart < 0) return -1;
		int iEnd = sectionEnd(iStart);
		for (int i = iStart; i < iEnd; i++)
		{
			String sLine = lines.get(i);
			int iEquals = sLine.indexOf('=');
			// A line whose '=' is missing or comes first is skipped. The key matches trimmed and
			// in any case, so "k = v" is found as k.
			if (iEquals > 0 && sLine.substring(0, iEquals).trim().equalsIgnoreCase(sKey)) return i;
		}
		return -1;
	}

	// The value of the key in the section; "" when the file, the section or the key is missing.
	public String getEntry(String sSection, String sKey)
	{
		int i = findKey(sSection, sKey);
		if (i < 0) return "";
		String sLine = lines.get(i);
		// Everything after the first '=', trimmed: "k = v" gives "v".
		return sLine.substring(sLine.indexOf('=')+1).trim();
	}

	// Sets the key in the section, adding the key, and the section, when they are missing.
	public void modifycontent(String sSection, String sKey, String sValue)
	{
		int i = findKey(sSection, sKey);
		if (i >= 0)
			lines.set(i, sKey+"="+sValue);
		else
			appendcontent(sSection, sKey+"="+sValue);
	}

	// Adds a line at the end of the section, adding the section when it is missing.
	public void appendcontent(String sSection, String sLine)
	{
		int iStart = sectionStart(sSection);
		if (iStart < 0)
		{
			// A missing section goes at the end of the file, header first; the top section "" is
			// never missing.
			lines.add(sSection);
			lines.add(sLine);
			return;
		}
		int iEnd = sectionEnd(iStart);
		while (iEnd > iStart && lines.get(iEnd-1).trim().length() == 0) iEnd--;
		lines.add(iEnd, sLine);
	}

	// Writes the file.
	public void flush() throws InstallCriticalException
	{
		// Taken before the write, so a file that existed already is never logged and an uninstall
		// keeps it.
		boolean bCreated = !fIniFile.exists();
		try
		{
			Files.write(fIniFile.toPath(), lines, StandardCharsets.ISO_8859_1);
		}
		catch (IOException e)
		{
			throw new InstallCriticalException("Could not write "+fIniFile.getPath()+": "+e,"10");
		}
		if (bCreated && lInstallLog != null) lInstallLog.addFile(fIniFile.getPath());
	}
}
