/*
 * Stand-in for the repository client library: implements its results reader.
 */
package com.lanronia.repository.errepo.client.service;

import com.lanronia.repository.errepo.client.types.ERRepoPropType;
import com.lanronia.repository.errepo.client.types.IERRepoObject;
import com.lanronia.repository.errepo.client.types.IERRepoProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements {@link IERRepoDataReader} on an {@link ERRepoFile}.
 */
final class ERRepoDataReader implements IERRepoDataReader {

    private String fullFilePath;
    private ERRepoFile file = new ERRepoFile();
    private boolean valid;
    private int errorIndex = -1;
    /** Per object type name, the index of the current row in the file. */
    private final Map<String, Integer> rowCursors = new HashMap<String, Integer>();
    private IERRepoObject rowType;
    private ERRepoFile.Row row;
    private ERRepoPropType group;
    private List<IERRepoProperty> groupProperties;
    private int propertyCursor;
    private Object value;

    @Override
    public void initFromFile(String fullFilePath) {
        this.fullFilePath = fullFilePath;
    }

    @Override
    public void read() {
        try {
            file = ERRepoFile.load(fullFilePath);
            valid = true;
        } catch (IOException | RuntimeException e) {
            file = new ERRepoFile();
            valid = false;
        }
        errorIndex = -1;
        rowCursors.clear();
        row = null;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public boolean hasErrors() {
        return !file.getErrors().isEmpty();
    }

    @Override
    public boolean iterateErrors() {
        if (errorIndex < file.getErrors().size()) {
            errorIndex++;
        }
        return errorIndex < file.getErrors().size();
    }

    @Override
    public String getErrorDescription() {
        return errorIndex >= 0 && errorIndex < file.getErrors().size() ? file.getErrors().get(errorIndex) : null;
    }

    @Override
    public boolean iterateObject(IERRepoObject object) {
        List<ERRepoFile.Row> rows = file.getRows();
        int index = rowCursors.getOrDefault(object.getName(), -1) + 1;
        while (index < rows.size() && !rows.get(index).getType().equals(object.getName())) {
            index++;
        }
        rowCursors.put(object.getName(), index);
        group = null;
        value = null;
        if (index < rows.size()) {
            rowType = object;
            row = rows.get(index);
            return true;
        }
        row = null;
        return false;
    }

    @Override
    public int iterateProperty(ERRepoPropType propertyType) {
        value = null;
        if (row == null) {
            return -1;
        }
        ERRepoPropType normalised = group(propertyType);
        if (normalised != group) {
            group = normalised;
            groupProperties = new ArrayList<IERRepoProperty>();
            for (IERRepoProperty property : rowType.getProperties()) {
                if (group(property.getPropertyType()) == normalised) {
                    groupProperties.add(property);
                }
            }
            groupProperties.sort(Comparator.comparingInt(IERRepoProperty::getPropertyIndex));
            propertyCursor = 0;
        }
        while (propertyCursor < groupProperties.size()) {
            IERRepoProperty property = groupProperties.get(propertyCursor++);
            Object data = row.get(property.getName());
            if (data != null) {
                value = data;
                return property.getPropertyIndex();
            }
        }
        return -1;
    }

    /** @return TECHKEY for the three techkey kinds, the type otherwise */
    private static ERRepoPropType group(ERRepoPropType type) {
        return (type == ERRepoPropType.PRIMARYTECHKEY || type == ERRepoPropType.PARENTTECHKEY) ? ERRepoPropType.TECHKEY : type;
    }

    @Override
    public Object getProperty() {
        return value;
    }

    @Override
    public int getMiscStatus() {
        return file.getMiscStatus();
    }

    @Override
    public void releaseResources() {
        file = new ERRepoFile();
        row = null;
        groupProperties = null;
        value = null;
    }

    @Override
    public String getFullFilePath() {
        return fullFilePath;
    }

    @Override
    public <T> T getAdapter(Class<T> adapter) {
        return adapter.isInstance(this) ? adapter.cast(this) : null;
    }
}
