/*
 * Defines a two-way mapping between object or property definitions and repository identifiers,
 * plus lookups that turn a definition or operation type into a native type through a provider that
 * is set beforehand.
 */
package com.lanronia.repository.core.mapping;

import com.lanronia.repository.core.operation.OperationType;
import com.lanronia.repository.core.repoobject.IObjectDefinition;
import com.lanronia.repository.core.repoobject.IPropertyDefinition;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Maps IObjectDefinitions and IPropertyDefinitions to repository identifiers and resolves them
 * to the native types supplied by an {@link INativeTypeProvider}.
 */
public interface IMappingManager {

  public void setNativeDataProvider( final INativeTypeProvider nativeDataProvider );

  /**
   * Registers the pair so it can be looked up in either direction, by definition or by identifier.
   */
  public void mapObjectDefinitionToRepoIdentifier( final IObjectDefinition objectDefinition, final Object repoIdentifer );

  public void mapPropertyDefinitionToRepoIdentifier( final IPropertyDefinition propertyDefinition, final Object repoIdentifer );

  public IObjectDefinition getObjectDefinition( final Object repoIdentifier );

  public IAdaptable getRepoObject( final IObjectDefinition objectDefinition );

  public IPropertyDefinition getPropertyDefinition( final Object repoIdentifier );

  public IAdaptable getRepoProperty( final IPropertyDefinition propertyDefinition );

  /**
   * Takes an OperationType directly rather than an identifier registered through the map methods.
   */
  public IAdaptable getRepoOperation( final OperationType operationType );

}
