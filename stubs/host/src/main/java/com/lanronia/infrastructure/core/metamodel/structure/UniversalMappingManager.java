/*
 * Stand-in for the host modelling tool: the universal mappings of the open workspace.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The universal mappings and external mapped objects of the open workspace, kept in memory.
 */
public class UniversalMappingManager {

    public static final UniversalMappingManager INSTANCE = new UniversalMappingManager();

    private final List<IUniversalMapping> mappings = new ArrayList<IUniversalMapping>();
    private final Map<String, IExternalMappedObject> objects = new HashMap<String, IExternalMappedObject>();

    private UniversalMappingManager() {
    }

    public synchronized List<IUniversalMapping> getAllMappings() {
        return new ArrayList<IUniversalMapping>(mappings);
    }

    public synchronized IExternalMappedObject getExternalMappedObject(String xmiId) {
        return objects.get(xmiId);
    }

    public synchronized void addExternalMappedObject(IExternalMappedObject object) {
        objects.put(object.getXMIID(), object);
    }

    public synchronized void removeAllMappings() {
        mappings.clear();
    }

    /** Maps each mapping's XMI id to the mapping. */
    public synchronized Map<String, IUniversalMapping> createGuidMapOfMappings() {
        Map<String, IUniversalMapping> map = new HashMap<String, IUniversalMapping>();
        for (IUniversalMapping mapping : mappings) {
            map.put(mapping.getXMIID(), mapping);
        }
        return map;
    }

    public synchronized void addMapping(IUniversalMapping mapping) {
        mappings.add(mapping);
    }

    /** Removes the mapping; null is ignored. */
    public synchronized void removeMapping(IUniversalMapping mapping) {
        mappings.remove(mapping);
    }

    /** Forgets everything; called when the workspace closes. */
    public synchronized void clear() {
        mappings.clear();
        objects.clear();
    }
}
