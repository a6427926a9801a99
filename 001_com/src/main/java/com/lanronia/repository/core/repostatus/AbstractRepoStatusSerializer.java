/*
 * Writes an IRepoStatusManager's user, machine and status records to an XML file through Eclipse
 * XMLMemento, and loads them back; subclasses supply the file path. read parses the file if it
 * exists and pushes its values into the manager, while save builds a new root memento from the
 * manager and then writes it to disk. The rootMemento field is the state shared by every step, so
 * saveState and saveFile rely on it having been created first. Any IO or parse failure is logged
 * and turned into a RepoException at HIGH level.
 */
package com.lanronia.repository.core.repostatus;

import com.lanronia.repository.core.errorhandling.RepoErrorLevel;
import com.lanronia.repository.core.errorhandling.RepoException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;

public abstract class AbstractRepoStatusSerializer implements IRepoStatusSerializer {
	
	private static final Log log = LogFactory.getLog(AbstractRepoStatusSerializer.class);
	
	/**
	 * These element and attribute names must match between saveState and restoreState, and files
	 * already written under the old names stop loading if one is changed.
	 */
	public static final String REPO_ROOT = "RepoRoot";
	public static final String REPO_STATUS = "RepoStatus";
	
	public static final String ATTR_OBJECT_TYPE = "objectType";
	public static final String ATTR_OBJECT_GUID = "objectGUID";
	public static final String ATTR_VERSION_GUID = "versionGUID";
	public static final String ATTR_MOD_STATUS = "modStatus";
	public static final String ATTR_PARENT_OBJECT_GUID = "parentObjectGUID";
	public static final String ATTR_USER = "User";
	public static final String ATTR_MACHINE = "Machine";
	
	/**
	 * Replaced on every read and save, and left null by read when no file exists.
	 */
	protected XMLMemento rootMemento;
	protected IRepoStatusManager repoStatusManager;
	
	protected abstract String getFileLocation();
	
	public AbstractRepoStatusSerializer(IRepoStatusManager repoStatusManager) {
		this.repoStatusManager = repoStatusManager;
	}
	
	/**
	 * When there is no file the manager is left untouched, so a first run starts with whatever it
	 * already holds.
	 */
	public void read() throws RepoException{
		
		rootMemento = createReadRootMemento();
		
		if (rootMemento == null) {
			//No status file yet
			return;
		}
		
		restoreState();
	}
	
	/**
	 * The order matters: a fresh root, then the manager's data, then the write, so stale children
	 * from an earlier save are never written.
	 */
	public void save() throws RepoException {
		rootMemento = createWriteRootMemento();
		
		saveState();
		
		saveFile();
	}
	
	protected XMLMemento createWriteRootMemento() {
		return XMLMemento.createWriteRoot(REPO_ROOT);
	}
	
	/**
	 * Returning null for a missing file lets read tell a first run apart from a broken file.
	 * getFileLocation is called twice, so it must return the same path each time.
	 */
	protected XMLMemento createReadRootMemento() throws RepoException {
		try {
			File f = new File(getFileLocation());
			
			if (!f.exists()) {
				
				return null;
			}
			
			try (FileReader fileReader = new FileReader(getFileLocation())) {
				return XMLMemento.createReadRoot(fileReader);
			}
			
		} catch (IOException ioe) {
			log.fatal(ioe.getMessage(), ioe);
			throw new RepoException(RepoErrorLevel.HIGH, "Unable to find the repo status file.");
		} catch (WorkbenchException e) {
			log.fatal(e.getMessage(), e);
			throw new RepoException(RepoErrorLevel.HIGH, "Workbench error while reading the repo status file.");
		}
	}
	
	/**
	 * The existing file is deleted before a new FileWriter writes the memento, using the platform
	 * default encoding.
	 */
	protected void saveFile() throws RepoException {
		try {
			File f = new File(getFileLocation());
			f.delete();
			FileWriter fw = new FileWriter(f);
			rootMemento.save(fw);
		} catch (IOException ioe) {
			log.fatal(ioe.getMessage(), ioe);
			throw new RepoException(RepoErrorLevel.HIGH, "Unable to save the repo status file.");
		} 
	}
	
	/**
	 * User and machine are stored as attributes on the root, and each record becomes one
	 * RepoStatus child element.
	 */
	protected void saveState() {
		rootMemento.putString(ATTR_USER, repoStatusManager.getUser());
		rootMemento.putString(ATTR_MACHINE, repoStatusManager.getMachine());
		

		List<RepoStatus> rsList = repoStatusManager.getRepoStatusList();
		for (RepoStatus rs : rsList) {
			IMemento imem = rootMemento.createChild(REPO_STATUS);
			imem.putString(ATTR_OBJECT_GUID, rs.getObjectGUID());
			imem.putString(ATTR_VERSION_GUID, rs.getVersionGUID());
			imem.putString(ATTR_OBJECT_TYPE, rs.getObjectType());
			imem.putInteger(ATTR_MOD_STATUS, rs.getModStatus());
			imem.putString(ATTR_PARENT_OBJECT_GUID, rs.getParentObjectGUID());
		}
	}
	
	/**
	 * Each child becomes a new RepoStatus passed to setRepoStatus, so records with the same GUID
	 * are replaced and the others stay. A child without an objectGUID attribute throws, because
	 * setObjectGUID upper-cases its argument.
	 */
	protected void restoreState() {
		String user = rootMemento.getString(ATTR_USER);
		String machine = rootMemento.getString(ATTR_MACHINE);
		
		repoStatusManager.setUser(user);
		repoStatusManager.setMachine(machine);
		
		IMemento[] ims = rootMemento.getChildren(REPO_STATUS);
		for (IMemento imem : ims) {
		    RepoStatus repoStatus = new RepoStatus();
		    repoStatus.setObjectGUID(imem.getString(ATTR_OBJECT_GUID));
		    repoStatus.setVersionGUID(imem.getString(ATTR_VERSION_GUID));
		    repoStatus.setObjectType(imem.getString(ATTR_OBJECT_TYPE));
		    repoStatus.setModStatus(imem.getInteger(ATTR_MOD_STATUS));
		    repoStatus.setParentObjectGUID(imem.getString(ATTR_PARENT_OBJECT_GUID));
		    
		    repoStatusManager.setRepoStatus(repoStatus);
		}		
	}
	/**
	 * Checks only whether the file exists; it does not parse it.
	 */
	public boolean doesFileExist() {
		File f = new File(getFileLocation());
		
		return f.exists();
		
	}
}
