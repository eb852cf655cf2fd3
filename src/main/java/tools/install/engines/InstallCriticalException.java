/*
 * An exception that carries a message and a short string error code; BaseInstall.install reads the
 * code through getErrorCode and prints it.
 */
package tools.install.engines;

/**
 * InstallCriticalException
 * Thrown when an install cannot go on. It carries an error code ("10": a file or directory could not
 * be made, "5": the service could not be configured).
 */
public class InstallCriticalException extends Exception
{
	private final String sErrorCode;

	public InstallCriticalException(String sMessage, String sErrorCode)
	{
		super(sMessage);
		this.sErrorCode = sErrorCode;
	}

	public String getErrorCode()
	{
		return sErrorCode;
	}
}
