/*
 * Installs and uninstalls the core service component on top of the shared steps in OMABASEInstall,
 * branching on the inherited iSystemType code: 1 and 16 are the Windows paths, 4 is Linux and 2 is
 * NetWare, as the code's own comments mark. runinstall creates the NetWare directories, calls
 * super.runinstall, rewrites oem.ini, calls createIWSIni to write JVM settings, then does
 * per-platform shortcut, service, symlink and script work, recording created items in the
 * inherited lInstallLog. configure sets bStartMenuConfiguration, which runinstall reads, so it
 * must be called before runinstall to take effect. unInstall unregisters the service and then
 * calls super.unInstall.
 */
package tools.install;

import java.io.File;

import tools.install.containers.OSFile;
import tools.install.engines.Debug;
import tools.install.engines.Inimodifier;
import tools.install.engines.InstallCriticalException;
import tools.install.engines.InstallPathReader;
import tools.install.engines.OMARegistry;

/**
 * OMACOREInstall 
 * This is the class that is(can be) called by a Installation GUI or the Command Line interface
 * This class contains methods that define the specifics of omacoreinstallation. 
 * This implments the InstallInterface, which defines some fixed methods that the GUI makes use of for installation.
 * 
 */

public class OMACOREInstall extends OMABASEInstall implements InstallInterface
{

	// whether start menu and desktop shortcuts get created
	boolean bStartMenuConfiguration = true;

	// The src file for configuring omsad. This is used only on
	// LINUX
	private static final String m_sServiceSrcFileName = "omsad.src";
	/**
	 * Set to 64 in the constructor only when the inherited iArchType is 64; any other value keeps
	 * 32. It picks omprv<bits>.ini in createIWSIni and the omsad<bits> binary made executable on
	 * Linux.
	 */
	private int m_nArchBitSize = 32; // 32 or 64

	//constructor
	public OMACOREInstall()
	{
		// The identity fields below are inherited; assigning them after super() makes these values
		// the ones the rest of the installer sees for this component.
		super();
		INSTALLATIONNAME = "OMACORE";
		INSTALLINI = "OMCINST.ini";
		UNINSTALLDISPLAYSTRING = "OMA Core";
		INSTALLJARNAME = "omcinst.jar" ;
		INSTALLAUTRYDBID = 9;
		OMADISPLAYSTRING = "Core Service";

		// Only the exact value 64 switches the size, so for example 32 or 0 both leave
		// m_nArchBitSize at 32.
		if ( iArchType == 64)
		{
			m_nArchBitSize = 64;
		}

	}


	/**
	 * sSourcePath goes to super.runinstall unchanged; later steps build paths from both
	 * sInstallPath and the inherited sDestinationPath, so code that changes either must keep the
	 * two consistent.
	 */
	public void runinstall(String sSourcePath,String sInstallPath) throws InstallCriticalException
	{

		// NetWare
		if (iSystemType == 2)
		{

			// The NetWare tree must exist before createIWSIni and the script steps below write
			// .ncf files into IWS/bin/netware; any failure here throws with code "10" and stops
			// the install.
			Debug.out("OMACOREInstall","runinstall","Creating OMACFG.NCF file",4);

			File crtdir = new File(sDestinationPath+"/IWS");
			if (!crtdir.isDirectory()) crtdir.mkdir();
			if (!crtdir.exists())
			{
				Debug.out("OMACOREInstall","runinstall","Failed to create the Directory: "+crtdir.getPath(),1);
				throw new InstallCriticalException("Could not create IWS directory","10");
			}

			// mkdir makes one level only, so IWS, IWS/bin and IWS/bin/netware are created in that
			// order, each parent before its child.
			crtdir = new File(sDestinationPath+"/IWS/bin");
			if (!crtdir.isDirectory())
			{
				crtdir.mkdir();
				if (!crtdir.exists())
				{
					Debug.out("OMACOREInstall","runinstall","Failed to create the Directory: "+crtdir.getPath(),1);
					throw new InstallCriticalException("Could not create IWS/bin directory","10");
				}
			}

			crtdir = new File(sDestinationPath+"/IWS/bin/netware");
			if (!crtdir.isDirectory())
			{
				crtdir.mkdir();
				if (!crtdir.exists())
				{
					Debug.out("OMACOREInstall","runinstall","Failed. Dir name"+crtdir.getPath(),1);
					throw new InstallCriticalException("Could not create IWS bin/netware directory","10");
				}
			}
		}

		Debug.out("OMACOREInstall","runinstall","Entering function",4);

		// Later steps read files placed under sInstallPath by the base install, such as
		// wwwroot/oem/data/ini/oem.ini and oma/ini/omsad.pro.
		super.runinstall(sSourcePath,sInstallPath);



		Debug.out("OMACOREInstal","runinstall","Finished running super.runinstall",4);

		if (iSystemType == 2)
		{
			// IWS itself is not added to the log, only bin and netware; omacfg.ncf is logged here
			// although createIWSIni writes it later in this method.
			lInstallLog.addDir(sDestinationPath+"/IWS/bin");
			lInstallLog.addDir(sDestinationPath+"/IWS/bin/netware");
			lInstallLog.addFile(sDestinationPath+"/IWS/bin/netware/omacfg.ncf");
		}

		// Edits stay in memory until flush further down writes the file.
		Inimodifier oemIni = new Inimodifier(sInstallPath+"/wwwroot/oem/data/ini/oem.ini");

		// A display name of at least two characters takes the first branch; an empty or
		// one-character entry takes the generic names, and companyname is set to an empty value
		// there.
		if (oemIni.getEntry("[data]","displayname").length()>1)
		{
			Debug.out("OMACOREInstal","runinstall","Running on a Examplecorp System",4);
			oemIni.modifycontent("[data]","productname","OpenManage");
			oemIni.modifycontent("[data]","companyname","Examplecorp Ltd.");
		}
		else
		{
			Debug.out("OMACOREInstal","runinstall","Running on a OEM System",4);
			oemIni.modifycontent("[data]","productname","Systems Management");
			oemIni.modifycontent("[data]","companyname","");
		}
		oemIni.modifycontent("[data]","legalcopyright","Copyright (C) Examplecorp Ltd. 1995-2004. All rights reserved.");


		// This flush must come before the shortcut code re-reads oem.ini through tempOem, so that
		// the productname read there is the one just written.
		oemIni.flush();

		//Add the Java Path to the CLI ini

		if (iSystemType != 16)
		{
			// Type 16 skips adding the Java path to the CLI ini.
			super.omifUtils.addJavaPathToCLIIni();
		}

		// On Windows and Linux this writes the [omajre] section; on NetWare it also writes
		// omacfg.ncf and omastop.ncf.
		createIWSIni();

		// Create a symbolic link from /etc/delloma.d to installpath
		Debug.out("OMACOREInstal","runinstall","About to add delloma.d link",4); //$NON-NLS-1$

		// Linux
		if (iSystemType == 4)
		{
			// -f replaces a link that already exists, and -n keeps ln from following it into an
			// earlier install directory. The link is logged further down.
			omiUtils.executeRuntimeCommand("ln -sfn "+sInstallPath+" /etc/delloma.d"); //$NON-NLS-1$ //$NON-NLS-2$
			// 	Replace the omauth file in /etc/pam.d
			omiUtils.executeRuntimeCommand("cp "+sInstallPath+"/omauth "+"/etc/pam.d");
			
			// Line endings are converted after the copy, then the file is logged and given mode
			// 755; the results of these commands are not checked, so the log entries are added
			// whether or not they succeeded.
			omiUtils.convertLineFeedsToUnix("/etc/pam.d/omauth"); //$NON-NLS-1$
			
			lInstallLog.addFile("/etc/pam.d/omauth"); //$NON-NLS-1$
			omiUtils.executeRuntimeCommand("chmod 755 /etc/pam.d/omauth"); //$NON-NLS-1$
			lInstallLog.addFile("/etc/delloma.d");  //$NON-NLS-1$
		}

		// 32-bit or 64-bit Windows
		if ((iSystemType==1) || (iSystemType==16))
		{
			// One registry object serves the folder lookups, both createLink calls and, on type 1,
			// the service command.
			OMARegistry registry = new OMARegistry();
			////// CODE TO ADD Start Menu LINKS... *************************************************************************
			if ((bStartMenuConfiguration==true))
			{
				//      Variables
				String sLinkPath;

				String sDesktopFolder;
				int iCommonDesktop;

				String sSpecialFolder;
				String sShortcutExtension;

				// These CSIDL numbers are passed to getSpecialWindowsFolder for the all-users
				// Programs and Desktop folders.
				int iCommonPrograms = 23; // CSIDL_COMMON_PROGRAMS

				sLinkPath = "";
				sDesktopFolder = "";
				iCommonDesktop = 25; // CSIDL_COMMON_DESKTOPDIRECTORY
				sSpecialFolder = "";
				sShortcutExtension = ".lnk";

				// A second reader loads the file just flushed, so startmenu and productname come
				// from disk while displayname comes from oemIni.
				Inimodifier tempOem = new Inimodifier(sInstallPath+"/wwwroot/oem/data/ini/oem.ini");
				String sGroupText = tempOem.getEntry("[data]","startmenu");
				String sDisplayName = oemIni.getEntry("[data]","displayname");
				String sLinkText = "";

				// Example: displayname "X" and productname "Systems Management" give the link text
				// "X Systems Management". Because "X" is one character, the branch above chose the
				// generic names, yet the prefix is still added here.
				if ("".equals(sDisplayName))
					sLinkText = tempOem.getEntry("[data]","productname");
				else
					sLinkText = sDisplayName+" "+tempOem.getEntry("[data]","productname");

				String sDescription = "Launch "+sLinkText;

				//        find out where to create the shortcuts (all users)
				try {
					// If either call throws, the error is only logged and the folder strings may
					// stay empty, which the check below turns into no shortcuts at all.
					sSpecialFolder = registry.getSpecialWindowsFolder(iCommonPrograms);
					sDesktopFolder = registry.getSpecialWindowsFolder(iCommonDesktop);
				}
				catch (Exception e) {
					Debug.out("OMACOREInstall","runinstall","Could not get System Folder: "+e.toString(),1); //$NON-NLS-1$ 
				}

				// Both folders must be non-null and non-empty; if either is missing, neither the
				// desktop nor the start menu link is made.
				if ((sDesktopFolder != null) && (sDesktopFolder.compareTo("")!=0)) //$NON-NLS-1$
				{
					// install the desktop icon
					if ((sSpecialFolder != null) && (sSpecialFolder.compareTo("")!=0)) //$NON-NLS-1$
					{
						// For example, with desktop folder D and link text T, the desktop link is
						// D\T.lnk.
						sLinkPath = sDesktopFolder+"\\"+sLinkText+sShortcutExtension; //$NON-NLS-1$
						//	create the desktop icon
						String sOMAStart = omiUtils.convertToWindowsFilePath(sInstallPath)+"\\oma\\bin\\omastart.exe";

						// A nonzero return counts as failure and is only logged; the start menu
						// link is still attempted.
						if (registry.createLink(sOMAStart,sLinkPath,sDescription) != 0)
						{
							Debug.out("OMACOREInstall","runinstall","Could not create link to omastart.exe file in desktop",1);//$NON-NLS-1$
						}
						else
						{
							lInstallLog.addFile(sLinkPath);
						}
						// With programs folder P, startmenu group G and link text T, the folder is
						// P\G\T and the link is P\G\T\T.lnk.
						OSFile linkDir = new OSFile(sSpecialFolder+"\\"+sGroupText+"\\"+sLinkText);

						sLinkPath = sSpecialFolder+"\\"+sGroupText+"\\"+sLinkText+"\\"+sLinkText+sShortcutExtension;

						if (!linkDir.exists())
						{
							try{
								// A failure to create the folder is only logged, and the
								// createLink below still runs.
								omiUtils.createBaseInstallationDirectories(linkDir.getPath());
							}
							catch(InstallCriticalException e)
							{
								Debug.out("OMACOREInstall","runinstall","Could not create directories in profiles dir",1);//$NON-NLS-1$ 
							}
						}

						if (registry.createLink(sOMAStart,sLinkPath,sDescription) != 0)
						{
							Debug.out("OMACOREInstall","runinstall","Could not create link to omastart.exe file in desktop",1);//$NON-NLS-1$ 
						}
						else
						{

							lInstallLog.addFile(sLinkPath);

							// Only type 16 logs the two shortcut folders, inner folder first, then
							// the group folder; on type 1 only the link file is recorded.
							if (16 == iSystemType)
							{
								String sLinkDirPath = sSpecialFolder+"\\"+sGroupText+"\\"+sLinkText;
								lInstallLog.addDir(sLinkDirPath);
								sLinkDirPath = sSpecialFolder+"\\"+sGroupText;
								lInstallLog.addDir(sLinkDirPath);
							}
						}
					}
				}
			}

			// register the omsa service on 32-bit Windows
			if(iSystemType == 1 )
			{
				// The -a flag is run with the quoted omsad32 path and the quoted omsad.pro path.
				// The binary path is converted to Windows form, but the .pro path keeps
				// sInstallPath as given plus a forward-slash suffix.
				String sCommand =
					"\""+omiUtils.convertToWindowsFilePath(sInstallPath)+"\\oma\\bin\\omsad32\" " +"-a -p "+"\""+sInstallPath+"/oma/ini/omsad.pro\"";


				Debug.out("OMACOREInstall","installOMSAD","sCommand: "+sCommand,4); //$NON-NLS-1$

				int nRet = registry.excuteSilentCommand(sCommand);
				// Only a return of -1 aborts with code "5"; any other value lets the install
				// continue.
				if(nRet==-1) throw new InstallCriticalException("OMACOREInstall: Could not configure omsa service","5"); //$NON-NLS-1$
			}


		}

		// wwwroot is skipped on type 16, while cliroot and xslroot are made on every type. Each is
		// logged only when newly created, so a directory that already existed is not recorded.
		File tmpFile = null;

		if (iSystemType != 16)
		{
			tmpFile = new OSFile(sInstallPath+"/wwwroot");
			if (!tmpFile.isDirectory())
			{
				// mkdir creates a single level, so sInstallPath must already exist; a false return
				// throws with code "10".
				if( tmpFile.mkdir() == false)
				{
					Debug.out("OMACOREInstal","runinstall","Could not create wwwroot dir",1);//$NON-NLS-1$
					throw new InstallCriticalException("Could not create wwwroot dir","10"); //$NON-NLS-1$

				}
				lInstallLog.addDir(sInstallPath+"/wwwroot");
			}
		}

		tmpFile = new OSFile(sInstallPath+"/cliroot");
		if (!tmpFile.isDirectory())
		{
			if( tmpFile.mkdir() == false)
			{
				Debug.out("OMACOREInstal","runinstall","Could not create cliroot dir",1);//$NON-NLS-1$
				throw new InstallCriticalException("Could not create cliroot dir","10"); //$NON-NLS-1$
			}
			lInstallLog.addDir(sInstallPath+"/cliroot");
		}

		tmpFile = new OSFile(sInstallPath+"/xslroot");
		if (!tmpFile.isDirectory())
		{
			if( tmpFile.mkdir() == false)
			{
				Debug.out("OMACOREInstal","runinstall","Could not create xslroot dir",1); //$NON-NLS-1$ 
				throw new InstallCriticalException("Could not create xslroot dir","10"); //$NON-NLS-1$

			}
			lInstallLog.addDir(sInstallPath+"/xslroot");
		}


		////// Linux service setup   ###############################################
		String sCommand = null;

		if (iSystemType == 4)
		{


			/* Modify the omsad.src to export ProgName and InstallPath to omsad */
			String sOmsadSrcFileName = sDestinationPath+"/oma/bin/"+m_sServiceSrcFileName;
			File file = new File(sOmsadSrcFileName);
			// On a fresh install an existing omsad.src is deleted so the appends start from an
			// empty file; on an upgrade the file is kept and the export lines are appended to it.
			if ( file.exists() && bUpgrade == false)
			{
				file.delete();
			}
			Inimodifier omsadSrcIni = new Inimodifier(sOmsadSrcFileName, lInstallLog);
			// INSTALL_ROOT comes from getOpenManageInstallPath, while LD_LIBRARY_PATH is built
			// from sDestinationPath.
			String sInstallPathInLinux = omiUtils.getOpenManageInstallPath ();
			Inimodifier omsadPro = new Inimodifier(sInstallPath+"/oma/ini/omsad.pro");
			// The empty section name reads a top-level key from omsad.pro; its value is wrapped in
			// single quotes in the export line.
			String sOmsadDisplayString = omsadPro.getEntry("","omsad.service-display-name");
			omsadSrcIni.appendcontent("","export PROGRAM_NAME='"+sOmsadDisplayString+"'");
			omsadSrcIni.appendcontent("","export INSTALL_ROOT="+sInstallPathInLinux);
			// PROGRAM_PATH refers to $INSTALL_ROOT, so the INSTALL_ROOT line must be appended
			// before it.
			omsadSrcIni.appendcontent("","export PROGRAM_PATH=$INSTALL_ROOT/oma/bin");
			omsadSrcIni.appendcontent("","export PROGRAM_BIN=omsad");
			omsadSrcIni.appendcontent("","export LD_LIBRARY_PATH=$LD_LIBRARY_PATH:"+sDestinationPath+"/oma/bin/");
			// The file is written out before the /etc/sysconfig symlink is pointed at it.
			omsadSrcIni.flush();



			//Create a symlink to the omsad file to /etc/sysconfig

			sCommand = "ln -sf "+sOmsadSrcFileName+" /etc/sysconfig/"+m_sServiceSrcFileName; //$NON-NLS-1$
			Debug.out("OMACoreInstall","runinstall","About to create link to src file"+sCommand,4); //$NON-NLS-1$ 
			omiUtils.executeRuntimeCommand(sCommand);
			lInstallLog.addFile("/etc/sysconfig/"+m_sServiceSrcFileName); //$NON-NLS-1$

			String sOmsadFileName = sDestinationPath+"/oma/bin/omsad";  // Dest file
			// Line endings are converted and the mode set before the copy, so the init.d copy is
			// made from the converted file.
			omiUtils.convertLineFeedsToUnix(sOmsadFileName); //$NON-NLS-1$
			//Tighten omsad file permissions
			sCommand = "chmod 754 "+sOmsadFileName; //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);

			//Create a copy to the /etc/rc.d/init.d dir
			sCommand = "cp "+sOmsadFileName+" /etc/rc.d/init.d"; //$NON-NLS-1$ 
			omiUtils.executeRuntimeCommand(sCommand);

			lInstallLog.addFile("/etc/rc.d/init.d/omsad"); //$NON-NLS-1$

			// chkconfig registers the script already copied into /etc/rc.d/init.d, so it must
			// follow the copy.
			sCommand = "chkconfig --add omsad "; //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);

			// touch creates the file if absent, and mode 666 lets every user read and write it.
			sCommand = "touch "+sInstallPath+"/oma/.omaipc";  //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);

			sCommand = "chmod 666 "+sInstallPath+"/oma/.omaipc"; //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);

			lInstallLog.addFile(sInstallPath+"/oma/.omaipc");

			// ln -sf replaces any existing link at each /usr/bin name.
			sCommand = "ln -sf "+sInstallPath+"/oma/bin/omconfig.sh /usr/bin/omconfig"; //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);
			lInstallLog.addFile("/usr/bin/omconfig"); //$NON-NLS-1$
			sCommand = "ln -sf "+sInstallPath+"/oma/bin/omreport.sh /usr/bin/omreport"; //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);
			lInstallLog.addFile("/usr/bin/omreport"); //$NON-NLS-1$
			sCommand = "ln -sf "+sInstallPath+"/oma/bin/omhelp.sh /usr/bin/omhelp"; //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);
			lInstallLog.addFile("/usr/bin/omhelp"); //$NON-NLS-1$

			// Mode 555 gives read and execute to all with no write, applied to the wrapper script,
			// the binary and the /usr/bin link for each of the three tools.
			sCommand = "chmod 555 "+sInstallPath+"/oma/bin/omconfig.sh"; //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);
			sCommand = "chmod 555 "+sInstallPath+"/oma/bin/omconfig";  //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);
			sCommand = "chmod 555 /usr/bin/omconfig";   //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);

			sCommand = "chmod 555 "+sInstallPath+"/oma/bin/omreport.sh";  //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);
			sCommand = "chmod 555 "+sInstallPath+"/oma/bin/omreport";   //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);
			sCommand = "chmod 555 /usr/bin/omreport";   //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);

			sCommand = "chmod 555 "+sInstallPath+"/oma/bin/omhelp.sh";   //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);
			sCommand = "chmod 555 "+sInstallPath+"/oma/bin/omhelp";    //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);
			sCommand = "chmod 555 /usr/bin/omhelp";     //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);


			// Make the omsad binary of this bit size executable
			sCommand = "chmod 555 "+sInstallPath+"/oma/bin/omsad"+m_nArchBitSize; //$NON-NLS-1$
			omiUtils.executeRuntimeCommand(sCommand);
		}

		if (iSystemType == 2)
		{

			// omastart.ncf first loads java, then runs omacfg, which createIWSIni has already
			// written, then starts the web server.
			Inimodifier omastartIni = new Inimodifier(sDestinationPath+"/IWS/bin/netware/omastart.ncf", lInstallLog);
			omastartIni.appendcontent("","load java");

			// append the correct string at construction
			String sOmaCfgPath = sDestinationPath+"\\IWS\\bin\\netware\\omacfg";


			omastartIni.appendcontent("",omiUtils.convertToWindowsFilePath(sOmaCfgPath));

			// The branch follows the Java version of the installer's own JVM: versions
			// CompareVersions ranks at 1.4 or above use the endorsed jars, 1.3 uses the jre/lib
			// jars, and older ones get -DFORCE_EXIT and no boot class path.
			if ( omiUtils.CompareVersions(System.getProperty("java.version"), "1.4") >= 0 )
			{
				omastartIni.appendcontent("", "java "+
						"-DNETWARE_SHUTDOWN "+
						"-Xbootclasspath/p:sys:system/dell/omanage/jre/lib/endorsed/xalan.jar "+
						"-Xbootclasspath/p:sys:system/dell/omanage/jre/lib/endorsed/xerces.jar "+
						"com.dell.oma.registration.OMAWebServer");


			}
			else if ( omiUtils.CompareVersions(System.getProperty("java.version"), "1.3") >= 0  )
			{
				omastartIni.appendcontent("", "java "+
						"-DNETWARE_SHUTDOWN "+
						"-Xbootclasspath/p:sys:system/dell/omanage/jre/lib/xalan.jar "+
						"-Xbootclasspath/p:sys:system/dell/omanage/jre/lib/xerces.jar "+
						"com.dell.oma.registration.OMAWebServer");            	
			}
			else
			{
				omastartIni.appendcontent("", "java "+
						"-DNETWARE_SHUTDOWN "+
						"-DFORCE_EXIT "+
				"com.dell.oma.registration.OMAWebServer");            	
			}

			omastartIni.flush();
			lInstallLog.addFile(sDestinationPath+"/IWS/bin/netware/omastart.ncf");

			// restart script: stop, wait, start
			omastartIni = new Inimodifier(sDestinationPath+"/IWS/bin/netware/omarestart.ncf", lInstallLog);

			// The restart script runs omastop, waits with Delay 10, then runs omastart.
			sOmaCfgPath = sDestinationPath+"\\IWS\\bin\\netware\\omastop";
			omastartIni.appendcontent("",omiUtils.convertToWindowsFilePath(sOmaCfgPath));
			omastartIni.appendcontent("", "Delay 10");
			sOmaCfgPath = sDestinationPath+"\\IWS\\bin\\netware\\omastart";
			omastartIni.appendcontent("",omiUtils.convertToWindowsFilePath(sOmaCfgPath));

			omastartIni.flush();
			lInstallLog.addFile(sDestinationPath+"/IWS/bin/netware/omarestart.ncf");

		}

	}

	/**
	 * private method that writes the [omajre] section of omprv<bits>.ini
	 * for Windows and Linux, and on NetWare creates omacfg.ncf and omastop.ncf
	 */

	private void createIWSIni()throws InstallCriticalException
	{

		// For example, a 64-bit size gives sDestinationPath/oma/ini/omprv64.ini.
		String ompFileName = "omprv"+m_nArchBitSize+".ini";
		OSFile ompFile = new OSFile(sDestinationPath+"/oma/ini/"+ompFileName);

		// Each platform branch flushes its own changes; the NetWare branch leaves ompIni unflushed
		// and writes only the .ncf files.
		Inimodifier ompIni = new Inimodifier(ompFile.getAbsolutePath(),lInstallLog);

		String sSection = "[omajre]";

		if((iSystemType == 1) || (iSystemType == 16) )
		{

			ompIni.modifycontent(sSection ,"debug","false");

			ompIni.modifycontent(sSection, "Option", "-DSERVICE");

			String sStdJreJavaPath = omiUtils.getJavaInstallPath();
			
			String sJavaLibPath = omiUtils.convertToWindowsFilePath(sStdJreJavaPath)+"\\bin\\client\\jvm.dll";
			
			// Type 16 replaces the client jvm.dll path with the server one.
			if( iSystemType == 16 )			
				sJavaLibPath = omiUtils.convertToWindowsFilePath(sStdJreJavaPath)+"\\bin\\server\\jvm.dll";
			
			ompIni.modifycontent(sSection, "JavaVM", sJavaLibPath);

			String sTmpInstPath = omiUtils.convertToWindowsFilePath(sDestinationPath);
						
			// Parameter holds the destination path in Windows form.
			ompIni.modifycontent(sSection, "Parameter", sTmpInstPath);

			ompIni.flush();
		}

		if (iSystemType == 4)
		{

			// Linux always sets userpropd0; userpropd1 is set only for Chinese below.
			ompIni.modifycontent(sSection,"userpropd0","-DFORCE_EXIT");
			String sLanguage = System.getProperty("user.language");

			// for a Chinese locale use ISO-8859-1 as file.encoding

			if( null != sLanguage  )
			{
				// Matching ignores case, so "zh" or "ZH" both set userpropd1; for other languages
				// an existing userpropd1 is left as it was.
				if( sLanguage.equalsIgnoreCase("zh") )
				{
					ompIni.modifycontent(sSection,"userpropd1","file.encoding=ISO-8859-1" );
				}
			}
			ompIni.flush();
		}

		if (iSystemType == 2)
		{
			Debug.out("OMACOREInstall","createIWSIni","creating omacfg.ncf file",4);

			Inimodifier omacfgIni = new Inimodifier(sDestinationPath+"/IWS/bin/netware/omacfg.ncf", lInstallLog);
			omacfgIni.appendcontent("","#ENVARIABLES");
			omacfgIni.appendcontent("","load java");
			omacfgIni.appendcontent("","#LOAD");
			omacfgIni.flush();


			Debug.out("OMACOREInstall","createIWSIni","creating omastop.ncf file",4);

			Inimodifier omastopIni = new Inimodifier(sDestinationPath+"/IWS/bin/netware/omastop.ncf", lInstallLog);
			omastopIni.appendcontent("", "omconfig system webserver action=stop");

			// Only an os.version starting with "5." adds the delay and double unload of java;
			// otherwise the script holds just the stop command.
			if ( System.getProperty("os.version").startsWith("5.") )
			{
				//wait for the java threads to stop
				omastopIni.appendcontent("", "delay 20");
				omastopIni.appendcontent("", "unload java");
				omastopIni.appendcontent("", "delay 5");
				omastopIni.appendcontent("", "#unload java again");
				omastopIni.appendcontent("", "unload  java");
			}
			omastopIni.flush();
			// omacfg.ncf is not logged here because runinstall logs it.
			lInstallLog.addFile(sDestinationPath+"/IWS/bin/netware/omastop.ncf");


		}

	}


	public void unInstall()
	{
		Debug.out("OMACOREInstall","uninstall","Entering method",4);        
		

		if(iSystemType==1 )
		{

			InstallPathReader pathReader = new InstallPathReader();
			// The path is read through InstallPathReader using INSTALLATIONNAME rather than taken
			// from sDestinationPath.
			String strPath = pathReader.getInstallPath(INSTALLATIONNAME);

			String sCommand = 
				"\""+omiUtils.convertToWindowsFilePath(strPath)+"\\oma\\bin\\omsad32\" " +"-r -p "+"\""+strPath+"/oma/ini/omsad.pro\"";


			Debug.out("OMACOREInstall","unInstall","sCommand: "+sCommand,4); //$NON-NLS-1$
			OMARegistry registry = new OMARegistry();
			// The -r flag removes the service; a -1 result is only logged and uninstall continues.
			// Type 16 has no service removal step here.
			int nRet = registry.excuteSilentCommand(sCommand);
			if(nRet==-1) Debug.out("OMACOREInstall","unInstall","Could not remove OMSA Daemon",1); //$NON-NLS-1$

		}

		if(iSystemType == 4 )
		{
			// The service is stopped before chkconfig removes it; neither command's result is
			// checked.
			String sCommand = "service omsad stop";
			omiUtils.executeRuntimeCommand(sCommand);

			sCommand = "chkconfig --del omsad";
			omiUtils.executeRuntimeCommand(sCommand);
			
			
		}
		
		// The base uninstall runs last, after the service steps above.
		super.unInstall();
	}

	public void checkDependencies(String sSourcePath,String sInstallPath){
		// Passes "0" and null to the four-argument base overload.
		super.checkDependencies(sSourcePath,sInstallPath,"0",null);    	
	}

	/**
	 * Mode values other than 0 and 1 leave the flag as it is, which starts as true.
	 */
	public void configure(int mode)
	{
		// 0: create start menu shortcuts, 1: no start menu shortcuts
		if(mode==0)
			bStartMenuConfiguration = true;
		if (mode==1)
			bStartMenuConfiguration = false;        
	}

	/**
	 * args[0] selects the action: -i installs with a null source path, -ic uses args[2] as source
	 * and args[1] as install path, and -d checks dependencies with args[1] as source and args[2]
	 * as install path. An unknown flag does nothing.
	 */
	public static void main(String[] args)
	{
		OMACOREInstall obj = new OMACOREInstall();
		try
		{
			if (args[0].equalsIgnoreCase("-u")) //Uninstall
			{
				obj.unInstall();
			}
			else if (args[0].equalsIgnoreCase("-i"))    //Install
			{
				obj.install( null,args[1]);
			}
			else if (args[0].equalsIgnoreCase("-ic")) //Install only a Client Console
			{
				String sInstallPath=args[1];
				obj.install(args[2],sInstallPath);
			}
			else if (args[0].equalsIgnoreCase("-d"))    //check Dependencies
			{
				obj.checkDependencies(args[1],args[2]);
			}


		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			// Missing arguments, such as no args at all or -i without a path, raise
			// ArrayIndexOutOfBoundsException and print the usage text.
			BaseInstall.usage();
		}
	}


}
