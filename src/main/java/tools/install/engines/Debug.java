/*
 * Prints leveled diagnostics to stderr, filtered on each call by the install.debug property.
 */
package tools.install.engines;

/**
 * Debug
 * Debug output of the installer. Level 1 is an error, 4 a trace. A line is printed to stderr when its
 * level is at or under the level set by the system property install.debug (1, errors only, by default).
 */
public class Debug
{
	public static void out(String sClass, String sMethod, String sMessage, int iLevel)
	{
		// The property is read on every call; an unset or non-numeric value gives 1. Example:
		// install.debug=4 lets traces through.
		if (iLevel <= Integer.getInteger("install.debug", 1).intValue())
		{
			System.err.println("["+sClass+"."+sMethod+"] "+sMessage);
		}
	}
}
