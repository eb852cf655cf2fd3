/*
 * Fakes Windows and NetWare by setting os.name, os.arch and os.version before each run, then
 * checks the platform-specific files, ini entries, links and commands. Shell folders go under a
 * temporary folder through omaregistry.root. Each test uninstalls and then restores every system
 * property.
 */
package tools.install;

import static org.junit.Assert.*;
import static tools.install.OMACOREInstallTest.*;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tools.install.engines.Inimodifier;
import tools.install.engines.InstallPathReader;

// The Windows and NetWare branches, taken through os.name, os.arch and os.version.
public class PlatformInstallTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * JUnit builds a new instance for each test, so each test saves the properties as they were
	 * before any change.
	 */
	private final Properties saved = (Properties) System.getProperties().clone();
	private File windows;

	@Before public void windowsRoot()
	{
		windows = new File(tmp.getRoot(), "windows");
		// getSpecialWindowsFolder puts the shell folders under <tmp>/windows, so links never touch
		// real folders.
		System.setProperty("omaregistry.root", windows.getPath());
	}

	@After public void restore()
	{
		// Uninstall runs before the restore, so it still sees the test's faked platform.
		run("-u");
		System.setProperties(saved);
	}

	private static void platform(String sName, String sArch, String sVersion)
	{
		System.setProperty("os.name", sName);
		System.setProperty("os.arch", sArch);
		System.setProperty("os.version", sVersion);
	}

	@Test public void windows32InstallMakesLinksAndRegistersService() throws IOException
	{
		platform("Windows XP", "x86", "5.1");
		File payload = makePayload(tmp.newFolder("payload"), "Examplecorp");
		File install = new File(tmp.getRoot(), "install");
		run("-ic", install.getPath(), payload.getPath());

		// The recorded call shows the 32-bit service registration: omsad32 with -a and -p and the
		// omsad.pro path.
		assertEquals(install+"/oma/bin/omsad32 -a -p "+install+"/oma/ini/omsad.pro\n", read(payload, "calls"));
		assertTrue(read(windows, "Desktop/Examplecorp OpenManage.lnk").contains("description=Launch Examplecorp OpenManage"));
		assertTrue(new File(windows, "Programs/Tools/Examplecorp OpenManage/Examplecorp OpenManage.lnk").isFile());
		Inimodifier omprv = new Inimodifier(install+"/oma/ini/omprv32.ini");
		// 32-bit Windows selects the client jvm.dll; the 64-bit run below expects the server one.
		assertTrue(omprv.getEntry("[omajre]", "JavaVM").endsWith("\\bin\\client\\jvm.dll"));
		// Parameter holds the install path with '\' separators.
		assertEquals(install.getPath().replace('/', '\\'), omprv.getEntry("[omajre]", "Parameter"));
		assertTrue(new File(install, "oma/ini/omcli.ini").isFile());
		assertTrue(read(install, "OMCINST.ini").contains("Examplecorp OpenManage.lnk\n"));
	}

	@Test public void netWareInstallWritesNcfFiles() throws IOException
	{
		platform("NetWare", "x86", "5.70");
		File payload = makePayload(tmp.newFolder("payload"), "Examplecorp");
		File install = new File(tmp.getRoot(), "install");
		run("-ic", install.getPath(), payload.getPath());

		File netware = new File(install, "IWS/bin/netware");
		assertEquals("#ENVARIABLES\nload java\n#LOAD\n", read(netware, "omacfg.ncf"));
		String sStart = read(netware, "omastart.ncf");
		// omastart.ncf loads java, runs omacfg by its path in '\' form, and then starts the java
		// command line.
		assertTrue(sStart.startsWith("load java\n"+install.getPath().replace('/', '\\')+"\\IWS\\bin\\netware\\omacfg\njava "));
		assertTrue(sStart.contains("/endorsed/xalan.jar"));
		assertTrue(read(netware, "omarestart.ncf").contains("\\omastop\nDelay 10\n"));
		assertTrue(read(netware, "omastop.ncf").contains("delay 20\nunload java\n"));
	}

	@Test public void windowsOptions64BitAndServiceFailure() throws IOException
	{
		platform("Windows XP", "x86", "5.1");
		File payload = makePayload(tmp.newFolder("payload"), "Examplecorp");
		OMACOREInstall installer = new OMACOREInstall();
		// Mode 1 leaves the shell-folder root uncreated, so no links are made, while the service
		// call still runs.
		installer.configure(1);
		installer.install(payload.getPath(), tmp.getRoot()+"/nolinks");
		assertFalse(windows.exists());
		assertEquals(tmp.getRoot()+"/nolinks/oma/bin/omsad32 -a -p "+tmp.getRoot()+"/nolinks/oma/ini/omsad.pro\n", read(payload, "calls"));
		installer.unInstall();
		new File(payload, "calls").delete(); // unInstall ran omsad32 -r

		platform("Windows 2003", "amd64", "5.2");
		File install = new File(tmp.getRoot(), "install64");
		run("-ic", install.getPath(), payload.getPath());
		assertTrue(new Inimodifier(install+"/oma/ini/omprv64.ini").getEntry("[omajre]", "JavaVM").endsWith("\\bin\\server\\jvm.dll"));
		// On 64-bit Windows no omcli.ini is written and no service command runs, as the missing
		// calls file shows.
		assertFalse(new File(install, "oma/ini/omcli.ini").exists());
		assertFalse(new File(payload, "calls").exists());
		// The logged path mixes '/' and '\'; removeAll turns both into the OS separator through
		// OSFile.
		assertTrue(read(install, "OMCINST.ini").contains("dir="+windows+"/Programs\\Tools\n"));
		run("-u");

		platform("Windows XP", "x86", "5.1");
		// Without omsad32 the service step fails with code 5. The path is recorded only after
		// success, so OMACORE has no record.
		new File(payload, "oma/bin/omsad32").delete();
		assertTrue(run("-ic", tmp.getRoot()+"/noservice", payload.getPath()).contains("(error 5)"));
		assertEquals("", new InstallPathReader().getInstallPath("OMACORE"));
	}
}
