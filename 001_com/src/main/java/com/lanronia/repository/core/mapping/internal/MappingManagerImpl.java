/*
 * Keeps two pairs of hash maps, one pair for object definitions and one for property definitions,
 * each pair holding both directions, and creates each map on first use. The map methods write both
 * directions of a pair so later lookups can go either way. The getRepo methods turn a definition
 * into its identifier and then ask the native type provider for the type. setNativeDataProvider
 * must be called before any getRepo method, because those methods call the provider without a null
 * check.
 */
package com.lanronia.repository.core.mapping.internal;

import com.lanronia.repository.core.mapping.IMappingManager;
import com.lanronia.repository.core.mapping.INativeTypeProvider;
import com.lanronia.repository.core.operation.OperationType;
import com.lanronia.repository.core.repoobject.IObjectDefinition;
import com.lanronia.repository.core.repoobject.IPropertyDefinition;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;

public class MappingManagerImpl implements IMappingManager {

  /**
   * Null until setNativeDataProvider is called.
   */
  private INativeTypeProvider repoNativeDataProvider;
  private Map<IObjectDefinition, Object> objectDefToRepoMap = null;
  private Map<Object, IObjectDefinition> repoToObjectDefMap = null;

  private Map<IPropertyDefinition, Object> propertyDefToRepoMap = null;
  private Map<Object, IPropertyDefinition> repoToPropertyDefMap = null;

  @Override
  public void setNativeDataProvider( final INativeTypeProvider repoNativeDataProvider ) {
    this.repoNativeDataProvider = repoNativeDataProvider;

  }

  @Override
  public void mapObjectDefinitionToRepoIdentifier( final IObjectDefinition objectDefinition, final Object repoIdentifer ) {
    getObjectDefToRepoMap().put( objectDefinition, repoIdentifer );
    getRepoToObjectDefMap().put( repoIdentifer, objectDefinition );
  }

  @Override
  public void mapPropertyDefinitionToRepoIdentifier( final IPropertyDefinition propertyDefinition, final Object repoIdentifer ) {
    getPropertyDefToRepoMap().put( propertyDefinition, repoIdentifer );
    getRepoToPropertyDefMap().put( repoIdentifer, propertyDefinition );

  }

  @Override
  public IObjectDefinition getObjectDefinition( final Object repoIdentifier ) {
    // Returns null for an identifier that was never mapped.
    return getRepoToObjectDefMap().get( repoIdentifier );
  }

  @Override
  public IAdaptable getRepoObject( final IObjectDefinition objectDefinition ) {
    // An unmapped definition gives a null identifier, which is still passed on to the provider.
    final Object repoIdentifier = getObjectDefToRepoMap().get( objectDefinition );
    return repoNativeDataProvider.getObjectTypeFromId( repoIdentifier );
  }

  @Override
  public IPropertyDefinition getPropertyDefinition( final Object repoIdentifier ) {
    return getRepoToPropertyDefMap().get( repoIdentifier );
  }

  @Override
  public IAdaptable getRepoProperty( final IPropertyDefinition propertyDefinition ) {
    final Object repoIdentifier = getPropertyDefToRepoMap().get( propertyDefinition );
    return repoNativeDataProvider.getPropertyTypeFromId( repoIdentifier );
  }

  @Override
  public IAdaptable getRepoOperation( final OperationType operationType ) {
    // Passes the OperationType value itself as the identifier, with no map lookup.
    return repoNativeDataProvider.getOperationTypeFromId( operationType );
  }

  /**
   * Creates the map on first access, so callers never get null; the other three map getters follow
   * the same pattern.
   */
  private Map<IObjectDefinition, Object> getObjectDefToRepoMap() {
    if ( objectDefToRepoMap == null ) {
      objectDefToRepoMap = new HashMap<IObjectDefinition, Object>();
    }
    return objectDefToRepoMap;

  }

  private Map<Object, IObjectDefinition> getRepoToObjectDefMap() {
    if ( repoToObjectDefMap == null ) {
      repoToObjectDefMap = new HashMap<Object, IObjectDefinition>();
    }
    return repoToObjectDefMap;

  }

  private Map<IPropertyDefinition, Object> getPropertyDefToRepoMap() {
    if ( propertyDefToRepoMap == null ) {
      propertyDefToRepoMap = new HashMap<IPropertyDefinition, Object>();
    }
    return propertyDefToRepoMap;

  }

  private Map<Object, IPropertyDefinition> getRepoToPropertyDefMap() {
    if ( repoToPropertyDefMap == null ) {
      repoToPropertyDefMap = new HashMap<Object, IPropertyDefinition>();
    }
    return repoToPropertyDefMap;

  }
}
