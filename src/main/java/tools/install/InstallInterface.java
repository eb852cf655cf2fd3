package tools.install;

/**
 * InstallInterface
 * The fixed methods that an Installation GUI (or the Command Line interface) calls on an installer.
 */
public interface InstallInterface
{
	// Copies the files under sSourcePath (null: they are in place) to sInstallPath and configures them.
	public void install(String sSourcePath, String sInstallPath);

	// Removes what install created.
	public void unInstall();

	// Reports each need of the install that is not met.
	public void checkDependencies(String sSourcePath, String sInstallPath);

	// Sets an installation option before install; what each mode means is the installer's own.
	public void configure(int mode);
}
