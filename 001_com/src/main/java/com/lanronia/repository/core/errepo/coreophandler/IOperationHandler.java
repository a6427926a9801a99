/*
 * Contract for filling the core handler's data writer from one repository operation.
 */
package com.lanronia.repository.core.errepo.coreophandler;

import com.lanronia.repository.core.operation.IRepoOperation;

public interface IOperationHandler {
    public void setOperationInfo(IRepoOperation repoOperation);

}
