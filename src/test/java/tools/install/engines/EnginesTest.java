/*
 * Checks Inimodifier's lookups and edits on a small two-section file, and checks that
 * CompareVersions orders versions numerically.
 */
package tools.install.engines;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EnginesTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void iniEntriesAreReadAndEdited() throws Exception
	{
		File ini = tmp.newFile("a.ini");
		Files.writeString(ini.toPath(), "top=1\n[a]\nk = v\n\n[b]\nk=w\n");
		Inimodifier modifier = new Inimodifier(ini.getPath());
		assertEquals("1", modifier.getEntry("", "top"));
		assertEquals("v", modifier.getEntry("[a]", "k"));
		assertEquals("w", modifier.getEntry("[b]", "k"));
		// A key in another section is not found, and neither is a key in a missing section or a
		// missing file.
		assertEquals("", modifier.getEntry("[a]", "top"));
		assertEquals("", modifier.getEntry("[c]", "k"));
		assertEquals("", new Inimodifier(tmp.getRoot()+"/missing.ini").getEntry("[a]", "k"));

		modifier.modifycontent("[a]", "k", "v2");
		modifier.modifycontent("[a]", "n", "1");
		modifier.modifycontent("[c]", "k", "z");
		modifier.appendcontent("", "raw line");
		modifier.flush();
		// The rewritten k drops its spaces, n=1 lands above the blank line before [b], [c] goes at
		// the end, and the raw line follows top=1.
		assertEquals("top=1\nraw line\n[a]\nk=v2\nn=1\n\n[b]\nk=w\n[c]\nk=z\n", Files.readString(ini.toPath()));
	}

	@Test public void versionsCompareNumerically()
	{
		InstallUtils utils = new InstallUtils();
		// 10 is above 9 as a number, though "1.10" sorts before "1.9" as text.
		assertTrue(utils.CompareVersions("1.10", "1.9") > 0);
		// At the second part 3 is below 4. Then "1.4" equals "1.4.0", because a missing part
		// counts as 0.
		assertTrue(utils.CompareVersions("1.3.1_02", "1.4") < 0);
		assertEquals(0, utils.CompareVersions("1.4", "1.4.0"));
		assertTrue(utils.CompareVersions("17.0.15", "1.4") > 0);
	}
}
