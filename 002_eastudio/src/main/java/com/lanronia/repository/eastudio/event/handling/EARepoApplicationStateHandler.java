/*
 * Reports an object as read-only exactly when the modification validator refuses to let it be
 * modified.
 */
package com.lanronia.repository.eastudio.event.handling;

import com.lanronia.infrastructure.coreapplication.IApplicationStateHandler;
import com.lanronia.repository.eastudio.modification.hooks.ModificationValidator;

public class EARepoApplicationStateHandler implements IApplicationStateHandler {
	
	public EARepoApplicationStateHandler() {
		
	}

	public boolean isReadOnly(Object obj){
		
		// Negates canModify, so any object the validator rejects counts as read-only.
		return !ModificationValidator.INSTANCE.canModify(obj);
		
	}	
}
