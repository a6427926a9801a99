package com.lanronia.repository.core.operation;

/**
 * An enumeration to express the different types of operations supported by the system.
 */
public enum OperationType {

	 ADD,
	 CHECK_IN,
	 CHECK_OUT,
	 GET_LATEST,
	 UNDO_CHECK_OUT,
	 REDO_CHECK_OUT,
	 DELETE,
	 GET_INFO,
	 LOG_IN,
	 LOG_OUT,
	 CHANGE_PASSWORD,
	 MODIFY_SECURITY,
	 GET_SECURITY,
	 GET_MY_SECURITY,
	 GET_MAPPINGS,
	 CHECK_IN_MAPPINGS,
	 QUERY_MAPPINGS_TREE,
	 /**
	  * Default for an operation whose subclass never sets a type.
	  */
	 UNDEFINED,
    
}
