/*
 * Resolves a repository identifier into an adaptable native type for an object, a property or an
 * operation.
 */
package com.lanronia.repository.core.mapping;

import org.eclipse.core.runtime.IAdaptable;

public interface INativeTypeProvider {

  public IAdaptable getObjectTypeFromId( final Object repoIdentifier );

  public IAdaptable getPropertyTypeFromId( final Object repoIdentifier );

  public IAdaptable getOperationTypeFromId( Object repoIdentifier );

}
