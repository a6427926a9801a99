/*
 * Builds, on its first init call, the type schema for a repository: thirteen object definitions,
 * the properties on each, and the mapping of every definition and property to a repository
 * identifier string. init creates the object definitions through the shared object-definition
 * manager and links workspace, project, project link and diagram into a tree. It marks two
 * definitions as top level and maps each definition to its identifier. It then hands every
 * property to addProperty, which creates the property definition, attaches it to its owner and
 * registers that property's identifier with the mapping manager. The public string constants are
 * the definition and property names, so other code can refer to the same definitions by the same
 * strings.
 */
package com.lanronia.repository.eastudio.objects;

import com.lanronia.repository.core.mapping.IMappingManager;
import com.lanronia.repository.core.repoobject.IObjectDefinition;
import com.lanronia.repository.core.repoobject.IObjectDefinitionManager;
import com.lanronia.repository.core.repoobject.IPropertyDefinition;
import com.lanronia.repository.core.repoobject.IPropertyDefinitionManager;
import com.lanronia.repository.core.repoobject.RepoTypeEnum;
import com.lanronia.repository.core.service.IRepoService;

/**
 * Holds no fields of its own; all the state it builds lives in the shared managers reached through
 * INSTANCE singletons, so this class is only an entry point plus a table of names.
 */
public class EARepoTypes {
	
	/**
	 * The single instance, reached as EARepoTypes.INSTANCE.init(). It is created during class
	 * initialization, before the string constants further down in the text. That causes no
	 * problem, because those constants are compile-time constants and are inlined where they are
	 * used.
	 */
	public static final EARepoTypes INSTANCE = new EARepoTypes();
	
	/**
	 * Private so INSTANCE is the only instance; the constructor does no work, and nothing is
	 * registered until init is called.
	 */
	private EARepoTypes() {
	}
	
	/**
	 * Registers the whole schema in a fixed order: create every definition, wire the parent-child
	 * links and top-level flags, map the definitions, then add and map the properties. Nothing
	 * here records that init has run, so a second call repeats every createDefinition, addChild
	 * and mapping call against the same managers.
	 */
	public void init() {
		// Fetched once for the object-level mappings below; addProperty fetches the mapping
		// manager again on each call rather than receiving this reference.
		final IMappingManager mappingManager = IRepoService.INSTANCE.getMappingManager();
		
		// All thirteen definitions must exist before the addChild calls, because a child is passed
		// as an already-created definition object.
		final IObjectDefinitionManager objManager = IObjectDefinitionManager.INSTANCE;
		// The first argument of each createDefinition call is the name constant, for example
		// WORKSPACE = "Workspace". The repository identifier mapped further down is a separate
		// string, here "Workspace Object".
		final IObjectDefinition workspace = objManager.createDefinition(EARepoTypes.WORKSPACE);
		final IObjectDefinition project = objManager.createDefinition(EARepoTypes.PROJECT);
		final IObjectDefinition projectLink = objManager.createDefinition(EARepoTypes.PROJECTLINK);
		final IObjectDefinition diagram = objManager.createDefinition(EARepoTypes.DIAGRAM);
		final IObjectDefinition usersel = objManager.createDefinition(EARepoTypes.SELECTION);
		final IObjectDefinition localstatus = objManager.createDefinition(EARepoTypes.LOCALSTATUS);
		final IObjectDefinition user = objManager.createDefinition(EARepoTypes.USER);
		final IObjectDefinition role = objManager.createDefinition(EARepoTypes.ROLE);
		// The two association types are created here, but nothing in init links them into the tree
		// or marks them top level.
		final IObjectDefinition roleobject = objManager.createDefinition(EARepoTypes.ROLE_OBJECT_ASSOC);
		final IObjectDefinition roleprivilege = objManager.createDefinition(EARepoTypes.ROLE_PRIVILEGE_ASSOC);
		final IObjectDefinition universalmapping = objManager.createDefinition(EARepoTypes.UNIVERSAL_MAPPING);
		final IObjectDefinition externalmappedobject = objManager.createDefinition(EARepoTypes.EXTERNAL_MAPPED_OBJECT);
		// With lookup info, every definition the mapping block below refers to exists; there are
		// thirteen in all.
		final IObjectDefinition lookupinfo = objManager.createDefinition(EARepoTypes.LOOKUP_INFO);
		
		// Builds a three-level tree. The workspace holds projects and project links, and a project
		// holds diagrams. The integer back-references PROJECT_WORKSPACE_ID and DIAGRAM_PROJECT_ID
		// added further down mirror these two levels.
		workspace.addChild(project);
		workspace.addChild(projectLink);
		project.addChild(diagram);
		
		// Universal mapping and external mapped object sit outside the workspace tree and are
		// flagged top level instead. Together with the four tree types, these six definitions are
		// also the six that receive the object GUID, version GUID, repository status and version
		// number properties.
		universalmapping.setTopLevel(true);
		externalmappedobject.setTopLevel(true);

		// Ties each definition to the identifier string used on the repository side. The
		// identifier can differ from the definition name: PROJECTLINK "ProjectLink" maps to
		// "Project Link Object".
		mappingManager.mapObjectDefinitionToRepoIdentifier(workspace, "Workspace Object");
		mappingManager.mapObjectDefinitionToRepoIdentifier(project, "Project Object");
		mappingManager.mapObjectDefinitionToRepoIdentifier(projectLink, "Project Link Object");
		mappingManager.mapObjectDefinitionToRepoIdentifier(diagram, "Diagram Object");
		// Here the difference is larger. SELECTION is "Object Selection" but maps to "User
		// Selection", and LOCALSTATUS "Local Status" maps to "Local Object", so code must not
		// assume the constant and the identifier are interchangeable.
		mappingManager.mapObjectDefinitionToRepoIdentifier(usersel, "User Selection");
		mappingManager.mapObjectDefinitionToRepoIdentifier(localstatus, "Local Object");
		mappingManager.mapObjectDefinitionToRepoIdentifier(user, "User Info");
		mappingManager.mapObjectDefinitionToRepoIdentifier(role, "Role Info");
		// The role privilege mapping comes before the role object mapping, the reverse of their
		// creation order; each call names its definition explicitly, so the order of these calls
		// does not pair them.
		mappingManager.mapObjectDefinitionToRepoIdentifier(roleprivilege, "Role Privilege");
		mappingManager.mapObjectDefinitionToRepoIdentifier(roleobject, "Role Object");
		mappingManager.mapObjectDefinitionToRepoIdentifier(universalmapping, "Universal Mapping");
		mappingManager.mapObjectDefinitionToRepoIdentifier(externalmappedobject, "External Mapped Object");
		mappingManager.mapObjectDefinitionToRepoIdentifier(lookupinfo, "Lookup Info");

		// Each call gives the property name constant, the repository identifier, the value type
		// and the owning definition. For the workspace all nine names equal their identifiers, for
		// example WORKSPACE_NAME "Workspace Name".
		addProperty(EARepoTypes.WORKSPACE_NAME, "Workspace Name", RepoTypeEnum.STRING, workspace);
		addProperty(EARepoTypes.WORKSPACE_SIGNATURE_GUID, "Workspace Signature GUID", RepoTypeEnum.STRING, workspace);
		addProperty(EARepoTypes.WORKSPACE_DESCRIPTION, "Workspace Description", RepoTypeEnum.STRING, workspace);
		addProperty(EARepoTypes.WORKSPACE_FILE_CONTENTS, "Workspace File Contents", RepoTypeEnum.STRING, workspace);
		// The workspace id is the one workspace property typed INTEGER apart from the repository
		// status and version number; the GUIDs, name, description and file contents are STRING.
		addProperty(EARepoTypes.WORKSPACE_ID, "Workspace Id", RepoTypeEnum.INTEGER, workspace);
		addProperty(EARepoTypes.WORKSPACE_OBJECT_GUID, "Workspace Object GUID", RepoTypeEnum.STRING, workspace);
		addProperty(EARepoTypes.WORKSPACE_VERSION_GUID, "Workspace Version GUID", RepoTypeEnum.STRING, workspace);
		addProperty(EARepoTypes.WORKSPACE_REPO_STATUS, "Workspace Repository Status Info", RepoTypeEnum.INTEGER, workspace);
		addProperty(EARepoTypes.WORKSPACE_VERSION_NUMBER, "Workspace Repository Version Number", RepoTypeEnum.INTEGER, workspace);
		

		// Eleven properties for the top-level universal mapping. A and B each get a meta table id
		// (INTEGER) and a table row GUID (STRING), followed by the shared GUID, status and version
		// set.
		addProperty(EARepoTypes.UNIVERSAL_MAPPING_A_METATABLE_ID, "Universal Mapping A Meta Table ID", RepoTypeEnum.INTEGER, universalmapping);
		addProperty(EARepoTypes.UNIVERSAL_MAPPING_A_TABLEROW_GUID, "Universal Mapping A Table Row GUID", RepoTypeEnum.STRING, universalmapping);
		addProperty(EARepoTypes.UNIVERSAL_MAPPING_B_METATABLE_ID, "Universal Mapping B Meta Table ID", RepoTypeEnum.INTEGER, universalmapping);
		addProperty(EARepoTypes.UNIVERSAL_MAPPING_B_TABLEROW_GUID, "Universal Mapping B Table Row GUID", RepoTypeEnum.STRING, universalmapping);
		addProperty(EARepoTypes.UNIVERSAL_MAPPING_DESCRIPTION, "Universal Mapping Description", RepoTypeEnum.STRING, universalmapping);
		addProperty(EARepoTypes.UNIVERSAL_MAPPING_FLAGS, "Universal Mapping Flags", RepoTypeEnum.INTEGER, universalmapping);
		addProperty(EARepoTypes.UNIVERSAL_MAPPING_ID, "Universal Mapping ID", RepoTypeEnum.INTEGER, universalmapping);
		addProperty(EARepoTypes.UNIVERSAL_MAPPING_OBJECT_GUID, "Universal Mapping Object GUID", RepoTypeEnum.STRING, universalmapping);
		addProperty(EARepoTypes.UNIVERSAL_MAPPING_VERSION_GUID, "Universal Mapping Version GUID", RepoTypeEnum.STRING, universalmapping);
		addProperty(EARepoTypes.UNIVERSAL_MAPPING_REPO_STATUS, "Universal Mapping Repository Status Info", RepoTypeEnum.INTEGER, universalmapping);
		addProperty(EARepoTypes.UNIVERSAL_MAPPING_VERSION_NUMBER, "Universal Mapping Repository Version Number", RepoTypeEnum.INTEGER, universalmapping);
		
		// Nine properties for the top-level external mapped object: parent object GUID, object
		// type, display info and container GUID, then an id, then the GUID, status and version
		// set.
		addProperty(EARepoTypes.EXTERNAL_MAPPED_OBJECT_PARENT_EMO_OBJ_GUID, "External Mapped Object Parent EMO Object GUID", RepoTypeEnum.STRING, externalmappedobject);
		addProperty(EARepoTypes.EXTERNAL_MAPPED_OBJECT_EMO_OBJ_TYPE, "External Mapped Object EMO Object Type", RepoTypeEnum.INTEGER, externalmappedobject);
		addProperty(EARepoTypes.EXTERNAL_MAPPED_OBJECT_DISPLAY_INFO, "External Mapped Object Display Info", RepoTypeEnum.STRING, externalmappedobject);
		addProperty(EARepoTypes.EXTERNAL_MAPPED_OBJECT_CONTAINER_GUID, "External Mapped Object Container GUID", RepoTypeEnum.STRING, externalmappedobject);
		addProperty(EARepoTypes.EXTERNAL_MAPPED_OBJECT_ID, "External Mapped Object ID", RepoTypeEnum.STRING, externalmappedobject);
		addProperty(EARepoTypes.EXTERNAL_MAPPED_OBJECT_OBJECT_GUID, "External Mapped Object Object GUID", RepoTypeEnum.STRING, externalmappedobject);
		addProperty(EARepoTypes.EXTERNAL_MAPPED_OBJECT_VERSION_GUID, "External Mapped Object Version GUID", RepoTypeEnum.STRING, externalmappedobject);
		addProperty(EARepoTypes.EXTERNAL_MAPPED_OBJECT_REPO_STATUS, "External Mapped Object Repository Status Info", RepoTypeEnum.INTEGER, externalmappedobject);
		addProperty(EARepoTypes.EXTERNAL_MAPPED_OBJECT_VERSION_NUMBER, "External Mapped Object Repository Version Number", RepoTypeEnum.INTEGER, externalmappedobject);

		
		// Nine project properties, which follow the same layout as the workspace block: name,
		// description, file contents, id, then the GUID, status and version set.
		addProperty(EARepoTypes.PROJECT_NAME, "Project Name", RepoTypeEnum.STRING, project);
		addProperty(EARepoTypes.PROJECT_DESCRIPTION, "Project Description", RepoTypeEnum.STRING, project);
		addProperty(EARepoTypes.PROJECT_FILE_CONTENTS, "Project File Contents", RepoTypeEnum.STRING, project);
		addProperty(EARepoTypes.PROJECT_ID, "Project Id", RepoTypeEnum.INTEGER, project);
		// PROJECT_WORKSPACE_ID stores the id of the owning workspace as an INTEGER, matching the
		// workspace.addChild(project) link made above.
		addProperty(EARepoTypes.PROJECT_WORKSPACE_ID, "Project Workspace Id", RepoTypeEnum.INTEGER, project);
		addProperty(EARepoTypes.PROJECT_OBJECT_GUID, "Project Object GUID", RepoTypeEnum.STRING, project);
		addProperty(EARepoTypes.PROJECT_VERSION_GUID, "Project Version GUID", RepoTypeEnum.STRING, project);
		addProperty(EARepoTypes.PROJECT_REPO_STATUS, "Project Repository Status Info", RepoTypeEnum.INTEGER, project);
		addProperty(EARepoTypes.PROJECT_VERSION_NUMBER, "Project Repository Version Number", RepoTypeEnum.INTEGER, project);
		
		// Eleven project link properties. There are two INTEGER level values and the link's own id
		// and workspace id, then three project ids for the ultimate parent, direct parent and
		// child, and finally the GUID, status and version set.
		addProperty(EARepoTypes.PROJECT_LINK_BOTTOM_LEVEL, "Project Link Bottom Level Property", RepoTypeEnum.INTEGER, projectLink);
		addProperty(EARepoTypes.PROJECT_LINK_NODE_LEVEL, "Project Link Node Level Property", RepoTypeEnum.INTEGER, projectLink);
		addProperty(EARepoTypes.PROJECT_LINK_ID, "Project Link Id", RepoTypeEnum.INTEGER, projectLink);
		addProperty(EARepoTypes.PROJECT_LINK_WORKSPACE_ID, "Project Link Workspace Id", RepoTypeEnum.INTEGER, projectLink);
		// The ultimate, parent and child ids are three separate INTEGER properties, so one link
		// row can name three different projects.
		addProperty(EARepoTypes.PROJECT_LINK_ULTIMATE_ID, "Project Link Ultimate Parent Project Id", RepoTypeEnum.INTEGER, projectLink);
		addProperty(EARepoTypes.PROJECT_LINK_PARENT_ID, "Project Link Parent Project Id", RepoTypeEnum.INTEGER, projectLink);
		addProperty(EARepoTypes.PROJECT_LINK_CHILD_ID, "Project Link Child Project Id", RepoTypeEnum.INTEGER, projectLink);
		addProperty(EARepoTypes.PROJECT_LINK_OBJECT_GUID, "Project Link Object GUID", RepoTypeEnum.STRING, projectLink);
		addProperty(EARepoTypes.PROJECT_LINK_VERSION_GUID, "Project Link Version GUID", RepoTypeEnum.STRING, projectLink);
		addProperty(EARepoTypes.PROJECT_LINK_REPO_STATUS, "Project Link Repository Status Info", RepoTypeEnum.INTEGER, projectLink);
		addProperty(EARepoTypes.PROJECT_LINK_VERSION_NUMBER, "Project Link Repository Version Number", RepoTypeEnum.INTEGER, projectLink);
		
		// Nine diagram properties in the same layout as a project. DIAGRAM_PROJECT_ID is the
		// INTEGER reference to the owning project, matching project.addChild(diagram).
		addProperty(EARepoTypes.DIAGRAM_NAME, "Diagram Name", RepoTypeEnum.STRING, diagram);
		addProperty(EARepoTypes.DIAGRAM_DESCRIPTION, "Diagram Description", RepoTypeEnum.STRING, diagram);
		addProperty(EARepoTypes.DIAGRAM_FILE_CONTENTS, "Diagram File Contents", RepoTypeEnum.STRING, diagram);
		addProperty(EARepoTypes.DIAGRAM_ID, "Diagram Id", RepoTypeEnum.INTEGER, diagram);
		addProperty(EARepoTypes.DIAGRAM_PROJECT_ID, "Diagram Project Id", RepoTypeEnum.INTEGER, diagram);
		addProperty(EARepoTypes.DIAGRAM_OBJECT_GUID, "Diagram Object GUID", RepoTypeEnum.STRING, diagram);
		addProperty(EARepoTypes.DIAGRAM_VERSION_GUID, "Diagram Version GUID", RepoTypeEnum.STRING, diagram);
		addProperty(EARepoTypes.DIAGRAM_REPO_STATUS, "Diagram Repository Status Info", RepoTypeEnum.INTEGER, diagram);
		addProperty(EARepoTypes.DIAGRAM_VERSION_NUMBER, "Diagram Repository Version Number", RepoTypeEnum.INTEGER, diagram);
		
		// Four user selection properties. Their names start with "Selection", while their
		// identifiers start with "User Selection"; for example, SELECTION_FLAG "Selection Flag"
		// maps to "User Selection Flag".
		addProperty(EARepoTypes.SELECTION_OBJECT_GUID, "User Selection Object GUID", RepoTypeEnum.STRING, usersel);
		addProperty(EARepoTypes.SELECTION_OBJECT_TYPE, "User Selection Object Type", RepoTypeEnum.STRING, usersel);
		addProperty(EARepoTypes.SELECTION_FLAG, "User Selection Flag", RepoTypeEnum.INTEGER, usersel);
		addProperty(EARepoTypes.SELECTION_VERSION_GUID, "User Selection Version GUID", RepoTypeEnum.STRING, usersel);
		
		// Six lookup info properties, of which only LOOKUPINFO_FLAGS is INTEGER. Here each name
		// equals its identifier.
		addProperty(EARepoTypes.LOOKUPINFO_CONTAINER_GUID, "Lookup Info Container GUID", RepoTypeEnum.STRING, lookupinfo);
		addProperty(EARepoTypes.LOOKUPINFO_PARENT_GUID, "Lookup Info Parent GUID", RepoTypeEnum.STRING, lookupinfo);
		addProperty(EARepoTypes.LOOKUPINFO_OBJECT_GUID, "Lookup Info Object GUID", RepoTypeEnum.STRING, lookupinfo);
		addProperty(EARepoTypes.LOOKUPINFO_OBJECT_TYPE, "Lookup Info Object Type", RepoTypeEnum.STRING, lookupinfo);
		addProperty(EARepoTypes.LOOKUPINFO_FLAGS, "Lookup Info Flags", RepoTypeEnum.INTEGER, lookupinfo);
		addProperty(EARepoTypes.LOOKUPINFO_TEXT, "Lookup Info Text", RepoTypeEnum.STRING, lookupinfo);
		
		// Four local status properties. The names begin "Local Status" and the identifiers begin
		// "Local Object"; for example, LOCAL_STATUS_FLAG "Local Status Flag" maps to "Local Object
		// Status".
		addProperty(EARepoTypes.LOCAL_STATUS_VERSION_GUID, "Local Object In-Sync Version GUID", RepoTypeEnum.STRING, localstatus);
		addProperty(EARepoTypes.LOCAL_STATUS_OBJECT_TYPE, "Local Object Type", RepoTypeEnum.STRING, localstatus);
		addProperty(EARepoTypes.LOCAL_STATUS_FLAG, "Local Object Status", RepoTypeEnum.INTEGER, localstatus);
		addProperty(EARepoTypes.LOCAL_STATUS_OBJECT_GUID, "Local Object GUID", RepoTypeEnum.STRING, localstatus);
		
		// Eight user properties. Names begin "User" and identifiers begin "User Info"; for
		// example, USER_ID "User ID" maps to "User Info User ID".
		addProperty(EARepoTypes.USER_NAME, "User Info Name", RepoTypeEnum.STRING, user);
		addProperty(EARepoTypes.USER_STATUS, "User Info Status", RepoTypeEnum.STRING, user);
		addProperty(EARepoTypes.USER_PASSWORD, "User Info Password", RepoTypeEnum.INTEGER, user);
		addProperty(EARepoTypes.USER_DESCRIPTION, "User Info Description", RepoTypeEnum.STRING, user);
		addProperty(EARepoTypes.USER_ID, "User Info User ID", RepoTypeEnum.INTEGER, user);
		addProperty(EARepoTypes.USER_ITEMS_CHECKED_OUT, "User Info Items Checked Out", RepoTypeEnum.INTEGER, user);
		addProperty(EARepoTypes.USER_NEW_USER_NAME, "User Info New User Name", RepoTypeEnum.STRING, user);
		addProperty(EARepoTypes.USER_IS_LOGGED_IN, "User Info Is Logged In", RepoTypeEnum.INTEGER, user);

		// Four role properties. Names and identifiers match, and only ROLE_ID is INTEGER.
		addProperty(EARepoTypes.ROLE_NAME, "Role Name", RepoTypeEnum.STRING, role);
		addProperty(EARepoTypes.ROLE_ID, "Role Id", RepoTypeEnum.INTEGER, role);
		addProperty(EARepoTypes.ROLE_DESC, "Role Description", RepoTypeEnum.STRING, role);
		addProperty(EARepoTypes.ROLE_STATUS, "Role Status", RepoTypeEnum.STRING, role);

		// Nine role privilege properties, mixing INTEGER ids for role, privilege, role privilege
		// and category with STRING names, description and status.
		addProperty(EARepoTypes.ROLE_PRIVILEGE_ASSOC_ROLE_ID, "Role Privilege Role Id", RepoTypeEnum.INTEGER, roleprivilege);
		addProperty(EARepoTypes.ROLE_PRIVILEGE_ASSOC_PRIVILEGE_ID, "Role Privilege Privilege Id", RepoTypeEnum.INTEGER, roleprivilege);
		addProperty(EARepoTypes.ROLE_PRIVILEGE_ASSOC_ROLE_NAME, "Role Privilege Role Name", RepoTypeEnum.STRING, roleprivilege);
		addProperty(EARepoTypes.ROLE_PRIVILEGE_ASSOC_ROLE_DESCRIPTION, "Role Privilege Role Description", RepoTypeEnum.STRING, roleprivilege);
		addProperty(EARepoTypes.ROLE_PRIVILEGE_ASSOC_PRIVILEGE_NAME, "Role Privilege Privilege Name", RepoTypeEnum.STRING, roleprivilege);
		addProperty(EARepoTypes.ROLE_PRIVILEGE_ASSOC_CATEGORY_NAME, "Role Privilege Category Name", RepoTypeEnum.STRING, roleprivilege);
		addProperty(EARepoTypes.ROLE_PRIVILEGE_ASSOC_ROLE_PRIVILEGE_ID, "Role Privilege Role Privilege Id", RepoTypeEnum.INTEGER, roleprivilege);
		addProperty(EARepoTypes.ROLE_PRIVILEGE_ASSOC_CATEGORY_ID, "Role Privilege Category Id", RepoTypeEnum.INTEGER, roleprivilege);
		addProperty(EARepoTypes.ROLE_PRIVILEGE_ASSOC_STATUS, "Role Privilege Status", RepoTypeEnum.STRING, roleprivilege);

		// Twenty role object properties, the largest group in init; ids are INTEGER and names,
		// GUID and status are STRING.
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_CATEGORY_ID, "Role Object Category Id", RepoTypeEnum.INTEGER, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_EAWORKSPACE_ID, "Role Object Diagram Id", RepoTypeEnum.INTEGER, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_EADIAGRAM_ID, "Role Object Submodel Id", RepoTypeEnum.INTEGER, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_OBJECT_GUID, "Role Object Object GUID", RepoTypeEnum.STRING, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_PRIV_RELEASE_ID, "Role Object Release Privilege Id", RepoTypeEnum.INTEGER, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_PRIV_PROJECT_ID, "Role Object Project Privilege Id", RepoTypeEnum.INTEGER, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_PRIV_REPOSITORY_ID, "Role Object Repository Privilege Id", RepoTypeEnum.INTEGER, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_PRIV_OBJECT_ID, "Role Object Object Privilege Id", RepoTypeEnum.INTEGER, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_CTL_OBJECT_ID, "Role Object Ctl Object Id", RepoTypeEnum.INTEGER, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_RELEASE_ID, "Role Object Release Id", RepoTypeEnum.INTEGER, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_PARENT_NAME, "Role Object Parent Name", RepoTypeEnum.STRING, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_USER_ID, "Role Object User Id", RepoTypeEnum.INTEGER, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_ROLE_ID, "Role Object Role Id", RepoTypeEnum.INTEGER, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_USER_NAME, "Role Object User Name", RepoTypeEnum.STRING, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_ROLE_NAME, "Role Object Role Name", RepoTypeEnum.STRING, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_STATUS, "Role Object Status", RepoTypeEnum.STRING, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_PROJECT_ID, "Role Object Project Id", RepoTypeEnum.INTEGER, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_EAPROJECT_ID, "Role Object Model Id", RepoTypeEnum.INTEGER, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_NAME, "Role Object Name", RepoTypeEnum.STRING, roleobject);
		addProperty(EARepoTypes.ROLE_OBJECT_ASSOC_FILE_NAME, "Role Object File Name", RepoTypeEnum.STRING, roleobject);
		
	}
	
	/**
	 * Creates one property definition, attaches it to its owning definition and maps it to a
	 * repository identifier. Static, because it needs only the shared managers and its arguments.
	 * The definition exists and is attached before its mapping is registered, so the mapping call
	 * always receives a property already owned by a definition.
	 */
	private static void addProperty(String name, String repoIdentifier, RepoTypeEnum type, IObjectDefinition object) {
		final IPropertyDefinitionManager propManager = IPropertyDefinitionManager.INSTANCE;
				
		// The property is created from the name constant and type alone; the owning definition is
		// supplied only in the next step, through object.addProperty.
		IPropertyDefinition property = propManager.createDefinition(name, type);
		object.addProperty(property);		
		
		// Fetched on every call instead of being passed in, so addProperty can run without init's
		// local variable; it is the same accessor init uses.
		final IMappingManager mappingManager = IRepoService.INSTANCE.getMappingManager();
		// Keyed by the property object, not its name, so two properties with different names can
		// map to different identifiers.
		mappingManager.mapPropertyDefinitionToRepoIdentifier(property, repoIdentifier);
	}
	
	/**
	 * Names passed to createDefinition in init. These are distinct from the repository identifiers
	 * mapped there, for example DIAGRAM "Diagram" versus "Diagram Object".
	 */
	public static final String WORKSPACE = "Workspace";
	public static final String PROJECT = "Project";
	public static final String PROJECTLINK = "ProjectLink";
	public static final String DIAGRAM = "Diagram";
	/**
	 * The value "Object Selection" does not match the "User Selection" identifier it is mapped to,
	 * and "Local Status" maps to "Local Object".
	 */
	public static final String SELECTION = "Object Selection";
	public static final String LOCALSTATUS = "Local Status";
	public static final String USER = "User";
	public static final String ROLE = "Role";
	public static final String ROLE_OBJECT_ASSOC = "Role Object Association";
	public static final String ROLE_PRIVILEGE_ASSOC = "Role Privilege Association";
	public static final String UNIVERSAL_MAPPING = "Universal Mapping";
	public static final String EXTERNAL_MAPPED_OBJECT = "External Mapped Object";
	public static final String LOOKUP_INFO = "Lookup Info";
	
	/**
	 * Names of the universal mapping properties; every one equals the identifier init maps it to.
	 */
	public static final String UNIVERSAL_MAPPING_A_METATABLE_ID = "Universal Mapping A Meta Table ID";
	public static final String UNIVERSAL_MAPPING_A_TABLEROW_GUID = "Universal Mapping A Table Row GUID";
	public static final String UNIVERSAL_MAPPING_B_METATABLE_ID = "Universal Mapping B Meta Table ID";
	public static final String UNIVERSAL_MAPPING_B_TABLEROW_GUID = "Universal Mapping B Table Row GUID";
	public static final String UNIVERSAL_MAPPING_ID = "Universal Mapping ID";
	public static final String UNIVERSAL_MAPPING_DESCRIPTION = "Universal Mapping Description";
	public static final String UNIVERSAL_MAPPING_FLAGS = "Universal Mapping Flags";
	public static final String UNIVERSAL_MAPPING_OBJECT_GUID = "Universal Mapping Object GUID";
	public static final String UNIVERSAL_MAPPING_VERSION_GUID = "Universal Mapping Version GUID";
	public static final String UNIVERSAL_MAPPING_REPO_STATUS = "Universal Mapping Repository Status Info";
	public static final String UNIVERSAL_MAPPING_VERSION_NUMBER = "Universal Mapping Repository Version Number";
	
	/**
	 * Names of the external mapped object properties; each equals its mapped identifier.
	 */
	public static final String EXTERNAL_MAPPED_OBJECT_PARENT_EMO_OBJ_GUID = "External Mapped Object Parent EMO Object GUID";
	public static final String EXTERNAL_MAPPED_OBJECT_EMO_OBJ_TYPE = "External Mapped Object EMO Object Type";
	public static final String EXTERNAL_MAPPED_OBJECT_DISPLAY_INFO = "External Mapped Object Display Info";
	public static final String EXTERNAL_MAPPED_OBJECT_CONTAINER_GUID = "External Mapped Object Container GUID";
	public static final String EXTERNAL_MAPPED_OBJECT_ID = "External Mapped Object ID";
	public static final String EXTERNAL_MAPPED_OBJECT_OBJECT_GUID = "External Mapped Object Object GUID";
	public static final String EXTERNAL_MAPPED_OBJECT_VERSION_GUID = "External Mapped Object Version GUID";
	public static final String EXTERNAL_MAPPED_OBJECT_REPO_STATUS = "External Mapped Object Repository Status Info";
	public static final String EXTERNAL_MAPPED_OBJECT_VERSION_NUMBER = "External Mapped Object Repository Version Number";
	
	/**
	 * Workspace property names. The last four, object GUID, version GUID, repository status and
	 * version number, form the set shared by the six tree and top-level types.
	 */
	public static final String WORKSPACE_NAME = "Workspace Name";
	public static final String WORKSPACE_SIGNATURE_GUID = "Workspace Signature GUID";
	public static final String WORKSPACE_DESCRIPTION = "Workspace Description";
	public static final String WORKSPACE_FILE_CONTENTS = "Workspace File Contents";
	public static final String WORKSPACE_ID = "Workspace Id";
	public static final String WORKSPACE_OBJECT_GUID = "Workspace Object GUID";
	public static final String WORKSPACE_VERSION_GUID = "Workspace Version GUID";
	public static final String WORKSPACE_REPO_STATUS = "Workspace Repository Status Info";
	public static final String WORKSPACE_VERSION_NUMBER = "Workspace Repository Version Number";
	
	/**
	 * Project property names, each identical to its mapped identifier.
	 */
	public static final String PROJECT_NAME = "Project Name";
	public static final String PROJECT_DESCRIPTION = "Project Description";
	public static final String PROJECT_FILE_CONTENTS = "Project File Contents";
	public static final String PROJECT_ID = "Project Id";
	public static final String PROJECT_WORKSPACE_ID = "Project Workspace Id";
	public static final String PROJECT_OBJECT_GUID = "Project Object GUID";
	public static final String PROJECT_VERSION_GUID = "Project Version GUID";
	public static final String PROJECT_REPO_STATUS = "Project Repository Status Info";
	public static final String PROJECT_VERSION_NUMBER = "Project Repository Version Number";
	
	/**
	 * Project link property names, in the same order as the addProperty calls in init.
	 */
	public static final String PROJECT_LINK_BOTTOM_LEVEL = "Project Link Bottom Level Property";
	public static final String PROJECT_LINK_NODE_LEVEL = "Project Link Node Level Property";
	public static final String PROJECT_LINK_ID = "Project Link Id";
	public static final String PROJECT_LINK_WORKSPACE_ID = "Project Link Workspace Id";
	public static final String PROJECT_LINK_ULTIMATE_ID = "Project Link Ultimate Parent Project Id";
	public static final String PROJECT_LINK_PARENT_ID = "Project Link Parent Project Id";
	public static final String PROJECT_LINK_CHILD_ID = "Project Link Child Project Id";
	public static final String PROJECT_LINK_OBJECT_GUID = "Project Link Object GUID";
	public static final String PROJECT_LINK_VERSION_GUID = "Project Link Version GUID";
	public static final String PROJECT_LINK_REPO_STATUS = "Project Link Repository Status Info";
	public static final String PROJECT_LINK_VERSION_NUMBER = "Project Link Repository Version Number";
	
	/**
	 * Diagram property names; DIAGRAM_PROJECT_ID holds the owning project's id.
	 */
	public static final String DIAGRAM_NAME = "Diagram Name";
	public static final String DIAGRAM_DESCRIPTION = "Diagram Description";
	public static final String DIAGRAM_FILE_CONTENTS = "Diagram File Contents";
	public static final String DIAGRAM_ID = "Diagram Id";
	public static final String DIAGRAM_PROJECT_ID = "Diagram Project Id";
	public static final String DIAGRAM_OBJECT_GUID = "Diagram Object GUID";
	public static final String DIAGRAM_VERSION_GUID = "Diagram Version GUID";
	public static final String DIAGRAM_REPO_STATUS = "Diagram Repository Status Info";
	public static final String DIAGRAM_VERSION_NUMBER = "Diagram Repository Version Number";
	
	/**
	 * These four names lack the "User " prefix carried by the identifiers init maps them to.
	 */
	public static final String SELECTION_OBJECT_GUID = "Selection Object GUID";
	public static final String SELECTION_OBJECT_TYPE = "Selection Object Type";
	public static final String SELECTION_FLAG = "Selection Flag";
	public static final String SELECTION_VERSION_GUID = "Selection Version GUID";
	
	/**
	 * Lookup info property names, each equal to its identifier.
	 */
	public static final String LOOKUPINFO_CONTAINER_GUID = "Lookup Info Container GUID";
	public static final String LOOKUPINFO_PARENT_GUID = "Lookup Info Parent GUID";
	public static final String LOOKUPINFO_OBJECT_GUID = "Lookup Info Object GUID";
	public static final String LOOKUPINFO_OBJECT_TYPE = "Lookup Info Object Type";
	public static final String LOOKUPINFO_FLAGS = "Lookup Info Flags";
	public static final String LOOKUPINFO_TEXT = "Lookup Info Text";
	
	/**
	 * These names begin "Local Status", unlike their "Local Object" identifiers, so the constant
	 * and the repository identifier are not interchangeable.
	 */
	public static final String LOCAL_STATUS_VERSION_GUID = "Local Status Version GUID";
	public static final String LOCAL_STATUS_OBJECT_TYPE = "Local Status  Object Type";
	public static final String LOCAL_STATUS_FLAG = "Local Status Flag";
	public static final String LOCAL_STATUS_OBJECT_GUID = "Local Status Object GUID";
	
	/**
	 * User property names, each shorter than its "User Info" identifier.
	 */
	public static final String USER_NAME = "User Name";
	public static final String USER_STATUS = "User Status";
	public static final String USER_PASSWORD = "User Password";
	public static final String USER_DESCRIPTION = "User Description";
	public static final String USER_ID = "User ID";
	public static final String USER_ITEMS_CHECKED_OUT = "User Items Checked Out";
	public static final String USER_NEW_USER_NAME = "User New User Name";
	public static final String USER_IS_LOGGED_IN = "User Is Logged In";
	
	/**
	 * ROLE_DESC's value is "Role Description", which is also the identifier init maps it to.
	 */
	public static final String ROLE_NAME = "Role Name";
	public static final String ROLE_ID = "Role Id";
	public static final String ROLE_DESC = "Role Description";
	public static final String ROLE_STATUS = "Role Status";
	
	/**
	 * Role privilege property names, each equal to its identifier.
	 */
	public static final String ROLE_PRIVILEGE_ASSOC_ROLE_ID = "Role Privilege Role Id";
	public static final String ROLE_PRIVILEGE_ASSOC_PRIVILEGE_ID = "Role Privilege Privilege Id";
	public static final String ROLE_PRIVILEGE_ASSOC_ROLE_NAME = "Role Privilege Role Name";
	public static final String ROLE_PRIVILEGE_ASSOC_ROLE_DESCRIPTION = "Role Privilege Role Description";
	public static final String ROLE_PRIVILEGE_ASSOC_PRIVILEGE_NAME = "Role Privilege Privilege Name";
	public static final String ROLE_PRIVILEGE_ASSOC_CATEGORY_NAME = "Role Privilege Category Name";
	public static final String ROLE_PRIVILEGE_ASSOC_ROLE_PRIVILEGE_ID = "Role Privilege Role Privilege Id";
	public static final String ROLE_PRIVILEGE_ASSOC_CATEGORY_ID = "Role Privilege Category Id";
	public static final String ROLE_PRIVILEGE_ASSOC_STATUS = "Role Privilege Status";

	/**
	 * Role object property names, the longest list of constants; init attaches all twenty to the
	 * role object association definition.
	 */
	public static final String ROLE_OBJECT_ASSOC_CATEGORY_ID = "Role Object Category Id";
	public static final String ROLE_OBJECT_ASSOC_EAWORKSPACE_ID = "Role Object EA Workspace Id";
	public static final String ROLE_OBJECT_ASSOC_EADIAGRAM_ID = "Role Object EA Diagram Id";
	public static final String ROLE_OBJECT_ASSOC_OBJECT_GUID = "Role Object Object GUID";
	public static final String ROLE_OBJECT_ASSOC_PRIV_RELEASE_ID = "Role Object Release Privilege Id";
	public static final String ROLE_OBJECT_ASSOC_PRIV_PROJECT_ID = "Role Object Project Privilege Id";
	public static final String ROLE_OBJECT_ASSOC_PRIV_REPOSITORY_ID = "Role Object Repository Privilege Id";
	public static final String ROLE_OBJECT_ASSOC_PRIV_OBJECT_ID = "Role Object Object Privilege Id";
	public static final String ROLE_OBJECT_ASSOC_CTL_OBJECT_ID = "Role Object Ctl Object Id";
	public static final String ROLE_OBJECT_ASSOC_RELEASE_ID = "Role Object Release Id";
	public static final String ROLE_OBJECT_ASSOC_PARENT_NAME = "Role Object Parent Name";
	public static final String ROLE_OBJECT_ASSOC_USER_ID = "Role Object User Id";
	public static final String ROLE_OBJECT_ASSOC_ROLE_ID = "Role Object Role Id";
	public static final String ROLE_OBJECT_ASSOC_USER_NAME = "Role Object User Name";
	public static final String ROLE_OBJECT_ASSOC_ROLE_NAME = "Role Object Role Name";
	public static final String ROLE_OBJECT_ASSOC_STATUS = "Role Object Status";
	public static final String ROLE_OBJECT_ASSOC_PROJECT_ID = "Role Object Project Id";
	public static final String ROLE_OBJECT_ASSOC_EAPROJECT_ID = "Role Object EA Project Id";
	public static final String ROLE_OBJECT_ASSOC_NAME = "Role Object Name";
	public static final String ROLE_OBJECT_ASSOC_FILE_NAME = "Role Object File Name";
}
