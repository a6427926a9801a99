/*
 * Sets up the repository's undo-check-out operation for a list of object proxies by plugging in an
 * input packager, a results processor and a title.
 */
package com.lanronia.repository.eastudio.operations;

import com.lanronia.repository.core.operation.UndoCheckOutOperation;
import com.lanronia.repository.eastudio.objects.EAObjectProxy;
import com.lanronia.repository.eastudio.operations.input.UndoCheckOutInputPackager;
import com.lanronia.repository.eastudio.operations.results.UndoCheckOutResultsProcessor;

import java.util.List;

public class EAUndoCheckOutOperation  extends UndoCheckOutOperation
{
	
	private static final String UNDO_CHECK_OUT_WORKSPACE_TITLE = "Undo Check Out Workspace";
    /**
     * The same selection list goes to both the packager and the processor, so inputs and result
     * handling cover the same objects.
     */
    public EAUndoCheckOutOperation( List<EAObjectProxy> selectedObjects )
    {                 
		setInputPackager(new UndoCheckOutInputPackager(selectedObjects));
        setResultsProcesser(new UndoCheckOutResultsProcessor(selectedObjects));
        setTitle(UNDO_CHECK_OUT_WORKSPACE_TITLE);
    }

}
