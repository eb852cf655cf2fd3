/*
 * A File with normalized separators; a null path throws NullPointerException from String.replace.
 */
package tools.install.containers;

import java.io.File;

/**
 * OSFile
 * A File whose path may mix '/' and '\': both are turned into this OS's separator.
 */
public class OSFile extends File
{
	public OSFile(String sPath)
	{
		super(sPath.replace('\\', separatorChar).replace('/', separatorChar));
	}
}
