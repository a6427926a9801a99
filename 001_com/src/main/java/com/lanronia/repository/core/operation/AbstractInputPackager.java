package com.lanronia.repository.core.operation;

/** 
 * An abstract Input packager that can be extended to create Input Packager objects.
 */
public abstract class AbstractInputPackager implements IInputPackager {
  
}
