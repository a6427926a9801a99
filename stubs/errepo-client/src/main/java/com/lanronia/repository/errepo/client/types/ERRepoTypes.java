/*
 * Stand-in for the repository client library: the type registry's content (13 object types,
 * 113 properties) as the plug-in maps them.
 */
package com.lanronia.repository.errepo.client.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements {@link IERRepoTypes}. Each property is written "name|group[|parent object]", group
 * D=DATA, R=REPOINFO, T=TECHKEY, P=PRIMARYTECHKEY, F=PARENTTECHKEY; indexes count up per
 * (object, normalised group) in listing order.
 */
final class ERRepoTypes implements IERRepoTypes {

    private final List<IERRepoObject> objects = new ArrayList<IERRepoObject>();
    private final List<IERRepoProperty> properties = new ArrayList<IERRepoProperty>();

    ERRepoTypes() {
        define("Workspace Object", "WORKSPACE", new String[] {
            "Workspace Name|D",
            "Workspace Signature GUID|D",
            "Workspace Description|D",
            "Workspace File Contents|D",
            "Workspace Id|P",
            "Workspace Object GUID|R",
            "Workspace Version GUID|R",
            "Workspace Repository Status Info|R",
            "Workspace Repository Version Number|R",
        });
        define("Project Object", "PROJECT", new String[] {
            "Project Name|D",
            "Project Description|D",
            "Project File Contents|D",
            "Project Id|P",
            "Project Workspace Id|F|Workspace Object",
            "Project Object GUID|R",
            "Project Version GUID|R",
            "Project Repository Status Info|R",
            "Project Repository Version Number|R",
        });
        define("Project Link Object", "PROJECT_LINK", new String[] {
            "Project Link Bottom Level Property|D",
            "Project Link Node Level Property|D",
            "Project Link Id|P",
            "Project Link Workspace Id|F|Workspace Object",
            "Project Link Ultimate Parent Project Id|T",
            "Project Link Parent Project Id|T",
            "Project Link Child Project Id|T",
            "Project Link Object GUID|R",
            "Project Link Version GUID|R",
            "Project Link Repository Status Info|R",
            "Project Link Repository Version Number|R",
        });
        define("Diagram Object", "DIAGRAM", new String[] {
            "Diagram Name|D",
            "Diagram Description|D",
            "Diagram File Contents|D",
            "Diagram Id|P",
            "Diagram Project Id|F|Project Object",
            "Diagram Object GUID|R",
            "Diagram Version GUID|R",
            "Diagram Repository Status Info|R",
            "Diagram Repository Version Number|R",
        });
        define("User Selection", "USER_SELECTION", new String[] {
            "User Selection Object GUID|D",
            "User Selection Object Type|D",
            "User Selection Flag|D",
            "User Selection Version GUID|D",
        });
        define("Local Object", "LOCAL_OBJECT", new String[] {
            "Local Object In-Sync Version GUID|D",
            "Local Object Type|D",
            "Local Object Status|D",
            "Local Object GUID|D",
        });
        define("User Info", "USER_INFO", new String[] {
            "User Info Name|D",
            "User Info Status|D",
            "User Info Password|D",
            "User Info Description|D",
            "User Info User ID|P",
            "User Info Items Checked Out|D",
            "User Info New User Name|D",
            "User Info Is Logged In|D",
        });
        define("Role Info", "ROLE_INFO", new String[] {
            "Role Name|D",
            "Role Id|P",
            "Role Description|D",
            "Role Status|D",
        });
        define("Role Privilege", "ROLE_PRIVILEGE", new String[] {
            "Role Privilege Role Id|T",
            "Role Privilege Privilege Id|T",
            "Role Privilege Role Name|D",
            "Role Privilege Role Description|D",
            "Role Privilege Privilege Name|D",
            "Role Privilege Category Name|D",
            "Role Privilege Role Privilege Id|P",
            "Role Privilege Category Id|D",
            "Role Privilege Status|D",
        });
        define("Role Object", "ROLE_OBJECT", new String[] {
            "Role Object Category Id|D",
            "Role Object Diagram Id|T",
            "Role Object Submodel Id|T",
            "Role Object Object GUID|D",
            "Role Object Release Privilege Id|D",
            "Role Object Project Privilege Id|D",
            "Role Object Repository Privilege Id|D",
            "Role Object Object Privilege Id|D",
            "Role Object Ctl Object Id|T",
            "Role Object Release Id|T",
            "Role Object Parent Name|D",
            "Role Object User Id|T",
            "Role Object Role Id|T",
            "Role Object User Name|D",
            "Role Object Role Name|D",
            "Role Object Status|D",
            "Role Object Project Id|T",
            "Role Object Model Id|T",
            "Role Object Name|D",
            "Role Object File Name|D",
        });
        define("Universal Mapping", "UNIVERSAL_MAPPING", new String[] {
            "Universal Mapping A Meta Table ID|D",
            "Universal Mapping A Table Row GUID|D",
            "Universal Mapping B Meta Table ID|D",
            "Universal Mapping B Table Row GUID|D",
            "Universal Mapping Description|D",
            "Universal Mapping Flags|D",
            "Universal Mapping ID|P",
            "Universal Mapping Object GUID|R",
            "Universal Mapping Version GUID|R",
            "Universal Mapping Repository Status Info|R",
            "Universal Mapping Repository Version Number|R",
        });
        define("External Mapped Object", "EXTERNAL_MAPPED_OBJECT", new String[] {
            "External Mapped Object Parent EMO Object GUID|D",
            "External Mapped Object EMO Object Type|D",
            "External Mapped Object Display Info|D",
            "External Mapped Object Container GUID|D",
            "External Mapped Object ID|D",
            "External Mapped Object Object GUID|R",
            "External Mapped Object Version GUID|R",
            "External Mapped Object Repository Status Info|R",
            "External Mapped Object Repository Version Number|R",
        });
        define("Lookup Info", "LOOKUP_INFO", new String[] {
            "Lookup Info Container GUID|D",
            "Lookup Info Parent GUID|D",
            "Lookup Info Object GUID|D",
            "Lookup Info Object Type|D",
            "Lookup Info Flags|D",
            "Lookup Info Text|D",
        });
        for (IERRepoProperty property : properties) {
            ((Property) property).resolveParent();
        }
    }

    @Override
    public List<IERRepoObject> getObjects() {
        return Collections.unmodifiableList(objects);
    }

    @Override
    public List<IERRepoProperty> getProperties() {
        return Collections.unmodifiableList(properties);
    }

    private void define(String name, String erRepoName, String[] propertySpecs) {
        ObjectType object = new ObjectType(name, erRepoName);
        objects.add(object);
        int[] next = new int[ERRepoPropType.values().length];
        for (String spec : propertySpecs) {
            String[] parts = spec.split("\\|");
            ERRepoPropType type = switch (parts[1]) {
                case "R" -> ERRepoPropType.REPOINFO;
                case "T" -> ERRepoPropType.TECHKEY;
                case "P" -> ERRepoPropType.PRIMARYTECHKEY;
                case "F" -> ERRepoPropType.PARENTTECHKEY;
                default -> ERRepoPropType.DATA;
            };
            int index = next[group(type).ordinal()]++;
            Property property = new Property(parts[0], type, index, object, parts.length > 2 ? parts[2] : null);
            object.properties.add(property);
            properties.add(property);
        }
    }

    /** @return TECHKEY for the three techkey kinds, the type otherwise */
    private static ERRepoPropType group(ERRepoPropType type) {
        return (type == ERRepoPropType.PRIMARYTECHKEY || type == ERRepoPropType.PARENTTECHKEY) ? ERRepoPropType.TECHKEY : type;
    }

    private IERRepoObject findObject(String name) {
        for (IERRepoObject object : objects) {
            if (object.getName().equals(name)) {
                return object;
            }
        }
        return null;
    }

    private static final class ObjectType implements IERRepoObject {
        private final String name;
        private final String erRepoName;
        private final List<IERRepoProperty> properties = new ArrayList<IERRepoProperty>();

        ObjectType(String name, String erRepoName) {
            this.name = name;
            this.erRepoName = erRepoName;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getERRepoName() {
            return erRepoName;
        }

        @Override
        public List<IERRepoProperty> getProperties() {
            return Collections.unmodifiableList(properties);
        }

        @Override
        public <T> T getAdapter(Class<T> adapter) {
            return adapter.isInstance(this) ? adapter.cast(this) : null;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final class Property implements IERRepoProperty {
        private final String name;
        private final ERRepoPropType type;
        private final int index;
        private final IERRepoObject object;
        private final String parentName;
        private IERRepoObject parent;

        Property(String name, ERRepoPropType type, int index, IERRepoObject object, String parentName) {
            this.name = name;
            this.type = type;
            this.index = index;
            this.object = object;
            this.parentName = parentName;
        }

        void resolveParent() {
            if (parentName != null) {
                parent = findObject(parentName);
            }
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public ERRepoPropType getPropertyType() {
            return type;
        }

        @Override
        public int getPropertyIndex() {
            return index;
        }

        @Override
        public IERRepoObject getObject() {
            return object;
        }

        @Override
        public IERRepoObject getParentObject() {
            return parent;
        }

        @Override
        public int compareTo(IERRepoProperty other) {
            int result = object.getERRepoName().compareTo(other.getObject().getERRepoName());
            if (result == 0) {
                result = Integer.compare(group(type).ordinal(), group(other.getPropertyType()).ordinal());
            }
            if (result == 0) {
                result = Integer.compare(index, other.getPropertyIndex());
            }
            return result;
        }

        @Override
        public <T> T getAdapter(Class<T> adapter) {
            return adapter.isInstance(this) ? adapter.cast(this) : null;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
