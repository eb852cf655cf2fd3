/*
 * Drives OMACOREInstall.main with command-line arguments on the real file system. Each test checks
 * the files, ini entries, log lines and links that a command leaves. Every test builds a payload
 * tree in a temporary folder with makePayload and captures main's output with run. The @After
 * uninstall clears the system-preferences record and the links outside the temporary folder, which
 * would otherwise carry into the next test.
 */
package tools.install;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tools.install.engines.Inimodifier;

// The Linux jobs of main, as root: they write /etc/delloma.d, /etc/pam.d/omauth and /usr/bin/om*,
// and each test uninstalls again.
public class OMACOREInstallTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@After public void uninstall()
	{
		run("-u");
	}

	// A payload tree; its scripts append how they were called to <dir>/calls.
	static File makePayload(File dir, String sDisplayName) throws IOException
	{
		// CR LF line ends here let a test check that install converts them.
		write(dir, "oma/bin/omsad", "#!/bin/sh\r\necho omsad\r\n");
		for (String sName : new String[] {"omsad32", "omsad64", "omconfig.sh", "omreport.sh", "omhelp.sh"})
			write(dir, "oma/bin/"+sName, "#!/bin/sh\necho \"$0 $*\" >> "+dir+"/calls\n").setExecutable(true);
		write(dir, "oma/ini/omsad.pro", "omsad.service-display-name=Core Services\n[x]\n");
		// The displayname value chooses how the [data] entries are rewritten; the tests use a long
		// name and a one-character name.
		write(dir, "wwwroot/oem/data/ini/oem.ini", "[data]\ndisplayname="+sDisplayName+"\nproductname=Server Admin\nstartmenu=Tools\n");
		write(dir, "omauth", "auth required pam_unix.so\n");
		return dir;
	}

	static File write(File dir, String sPath, String sText) throws IOException
	{
		File file = new File(dir, sPath);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), sText);
		return file;
	}

	static String read(File dir, String sPath) throws IOException
	{
		return Files.readString(new File(dir, sPath).toPath());
	}

	// Runs main and gives what it printed to stdout and stderr.
	static String run(String... args)
	{
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Both streams go to one buffer, so errors and normal output are checked together; finally
		// puts the originals back even if main throws.
		System.setOut(new PrintStream(buffer, true));
		System.setErr(new PrintStream(buffer, true));
		try
		{
			OMACOREInstall.main(args);
		}
		finally
		{
			System.setOut(out);
			System.setErr(err);
		}
		return buffer.toString();
	}

	@Test public void installFromPayloadCopiesAndConfigures() throws IOException
	{
		File payload = makePayload(tmp.newFolder("payload"), "Examplecorp");
		File install = new File(tmp.getRoot(), "opt/oma");
		run("-ic", install.getPath(), payload.getPath());

		assertTrue(new File(install, "oma/bin/omsad64").isFile());
		Inimodifier oem = new Inimodifier(install+"/wwwroot/oem/data/ini/oem.ini");
		assertEquals("OpenManage", oem.getEntry("[data]", "productname"));
		assertEquals("Examplecorp Ltd.", oem.getEntry("[data]", "companyname"));
		assertTrue(oem.getEntry("[data]", "legalcopyright").startsWith("Copyright (C) Examplecorp"));
		assertEquals(System.getProperty("java.home"), new Inimodifier(install+"/oma/ini/omcli.ini").getEntry("[omajre]", "JavaPath"));
		// Follows BaseInstall's rule that an os.arch containing "64" selects the omprv64.ini file.
		String sBits = System.getProperty("os.arch").contains("64") ? "64" : "32";
		assertEquals("-DFORCE_EXIT", new Inimodifier(install+"/oma/ini/omprv"+sBits+".ini").getEntry("[omajre]", "userpropd0"));
		assertTrue(new File(install, "cliroot").isDirectory() && new File(install, "xslroot").isDirectory());
		String sSrc = read(install, "oma/bin/omsad.src");
		// PROGRAM_NAME comes from the service display name in omsad.pro, and INSTALL_ROOT from the
		// install path.
		assertTrue(sSrc.startsWith("export PROGRAM_NAME='Core Services'\nexport INSTALL_ROOT="+install+"\n"));
		assertFalse(read(install, "oma/bin/omsad").contains("\r"));
		assertEquals(install.toPath(), Files.readSymbolicLink(Paths.get("/etc/delloma.d")));
		String sLog = read(install, "OMCINST.ini");
		// Log lines hold absolute paths: the copied omsad64 is logged as a file, and cliroot,
		// which the payload lacks, as a directory.
		assertTrue(sLog.contains("file="+install+"/oma/bin/omsad64\n"));
		assertTrue(sLog.contains("dir="+install+"/cliroot\n"));
	}

	// -i copies nothing; a one-character displayname takes the OEM branch; the link to an earlier
	// install directory is replaced, not followed.
	@Test public void installInPlaceConfiguresWithoutCopying() throws IOException
	{
		// The payload is built inside the install folder itself and -i gets no source, so
		// runinstall copies nothing.
		File install = makePayload(tmp.newFolder("inplace"), "E");
		File earlier = tmp.newFolder("earlier");
		Files.createSymbolicLink(Paths.get("/etc/delloma.d"), earlier.toPath());
		run("-i", install.getPath());
		assertEquals(install.toPath(), Files.readSymbolicLink(Paths.get("/etc/delloma.d")));
		// The earlier folder stays empty, which shows the link was replaced rather than written
		// through.
		assertEquals(0, earlier.list().length);

		String sLog = read(install, "OMCINST.ini");
		// Only files that the configuration created are logged, because the payload files were
		// there already.
		assertFalse(sLog.contains("omsad64"));
		assertTrue(sLog.contains("file="+install+"/oma/bin/omsad.src\n"));
		Inimodifier oem = new Inimodifier(install+"/wwwroot/oem/data/ini/oem.ini");
		assertEquals("Systems Management", oem.getEntry("[data]", "productname"));
		// getEntry gives "" for a key that the OEM branch does not write.
		assertEquals("", oem.getEntry("[data]", "companyname"));
	}

	@Test public void uninstallRemovesWhatInstallCreated() throws IOException
	{
		File payload = makePayload(tmp.newFolder("payload"), "Examplecorp");
		File install = tmp.newFolder("install");
		run("-ic", install.getPath(), payload.getPath());
		run("-u");

		// The install folder existed before -ic, so it is not logged and stays, but empty.
		assertArrayEquals(new String[0], install.list());
		assertFalse(Files.exists(Paths.get("/etc/delloma.d"), LinkOption.NOFOLLOW_LINKS));
		assertFalse(Files.exists(Paths.get("/usr/bin/omconfig"), LinkOption.NOFOLLOW_LINKS));
		// A second -u finds no record.
		assertTrue(run("-u").contains("OMA Core is not installed"));
	}

	@Test public void checkDependenciesNamesWhatIsUnmet() throws IOException
	{
		File payload = makePayload(tmp.newFolder("payload"), "Examplecorp");
		File notDir = tmp.newFile("file");
		// The missing source fails the directory check. An install path under a plain file fails
		// because its nearest existing part is not a directory.
		String sOut = run("-d", tmp.getRoot()+"/missing", notDir+"/install");
		assertTrue(sOut.contains("source path is not a directory: "+tmp.getRoot()+"/missing"));
		assertTrue(sOut.contains("install path cannot be made: "+notDir+"/install"));
		// A path not yet made, under the writable temporary root, passes.
		assertTrue(run("-d", payload.getPath(), tmp.getRoot()+"/new/install").contains("All dependencies of OMA Core are met"));
	}

	@Test public void noArgumentPrintsUsage()
	{
		assertTrue(run().contains("-ic <installPath> <sourcePath>"));
	}
}
