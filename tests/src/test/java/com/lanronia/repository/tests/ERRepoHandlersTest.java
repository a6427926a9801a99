/*
 * Runs ERRepoOpProcessorImpl's handlers directly, with no server. The results tests build an
 * ERRepoFile, save it to a temporary file, pass its path in an ERRepoResults to the results
 * handler inside RepoFixture.inJob, and then inspect operation.getResults(). The input test gives
 * the input handler a data writer and processes an AddOperation whose input is a small object
 * tree. It then saves the writer's file and parses it back to read the order of the rows.
 */
package com.lanronia.repository.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanronia.repository.core.errepo.ERRepoOpProcessorImpl;
import com.lanronia.repository.core.errepo.coreophandler.ERRepoResults;
import com.lanronia.repository.core.errorhandling.RepoException;
import com.lanronia.repository.core.operation.AddOperation;
import com.lanronia.repository.core.operation.GetLatestOperation;
import com.lanronia.repository.core.operation.IRepoOperation;
import com.lanronia.repository.core.repoobject.IObjectDefinitionManager;
import com.lanronia.repository.core.repoobject.IPropertyDefinitionManager;
import com.lanronia.repository.core.repoobject.IRepoObject;
import com.lanronia.repository.core.repoobject.IRepoObjectManager;
import com.lanronia.repository.eastudio.objects.EARepoTypes;
import com.lanronia.repository.errepo.client.service.ERRepoFile;
import com.lanronia.repository.errepo.client.service.IERRepoDataWriter;
import com.lanronia.repository.errepo.client.service.IERRepoService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The core's ER repo handlers, as ERRepoOpProcessorImpl configures them: results rows become repo
 * objects under their parents, server errors fail the operation, input is written parents first.
 */
public class ERRepoHandlersTest {

    /**
     * ERRepoResults takes a file path, so the rows are saved to a temporary file, which
     * deleteOnExit removes when the JVM exits.
     */
    private static String resultsFile(ERRepoFile results) throws Exception {
        File file = File.createTempFile("results", ".out");
        file.deleteOnExit();
        results.save(file.getPath());
        return file.getPath();
    }

    /**
     * Returns the new child so that callers can hang grandchildren under it.
     */
    private static IRepoObject child(IRepoObject parent, String type, String property, Object value) {
        IRepoObject object = IRepoObjectManager.INSTANCE.createObject(type);
        object.setProperty(IPropertyDefinitionManager.INSTANCE.getDefinition(property), value);
        parent.addChild(object);
        return object;
    }

    @Test
    public void resultRowsAreLinkedToTheirParentsAndOnlyTheFirstTypeIsTopLevel() throws Throwable {
        ERRepoFile results = new ERRepoFile();
        results.addRow("Workspace Object").put("Workspace Id", 1).put("Workspace Name", "W");
        // The diagram row comes before the project it names (id 2), so linking cannot depend on
        // row order.
        results.addRow("Diagram Object").put("Diagram Id", 1).put("Diagram Project Id", 2).put("Diagram Name", "d.diag");
        results.addRow("Project Object").put("Project Id", 1).put("Project Workspace Id", 1).put("Project Name", "P1");
        results.addRow("Project Object").put("Project Id", 2).put("Project Workspace Id", 1).put("Project Name", "P2");
        // Workspace id 0 matches no workspace row, so this project has no parent among the
        // results.
        results.addRow("Project Object").put("Project Id", 3).put("Project Workspace Id", 0).put("Project Name", "Loose");
        final String path = resultsFile(results);
        final IRepoOperation operation = new GetLatestOperation();

        RepoFixture.inJob(() -> {
            ERRepoOpProcessorImpl processor = new ERRepoOpProcessorImpl();
            // configureOpHandlers must run before getOpResultsHandler so that the handlers are set
            // up.
            processor.configureOpHandlers();
            processor.getOpResultsHandler().process(operation, new ERRepoResults(path, null));
        });

        List<IRepoObject> top = operation.getResults();
        // The two top-level results are the workspace and the Loose project, whose parent was not
        // found.
        assertEquals(2, top.size());
        assertEquals("W", top.get(0).getProperty(IPropertyDefinitionManager.INSTANCE.getDefinition(EARepoTypes.WORKSPACE_NAME)));
        assertEquals("Loose", top.get(1).getProperty(IPropertyDefinitionManager.INSTANCE.getDefinition(EARepoTypes.PROJECT_NAME)));
        List<IRepoObject> projects = top.get(0).getChildren(IObjectDefinitionManager.INSTANCE.getDefinition(EARepoTypes.PROJECT));
        assertEquals(2, projects.size());
        // Index 1 is P2, because P1's row comes first; the diagram's project id 2 links it under
        // P2.
        List<IRepoObject> diagrams = projects.get(1).getChildren(IObjectDefinitionManager.INSTANCE.getDefinition(EARepoTypes.DIAGRAM));
        assertEquals("d.diag", diagrams.get(0).getProperty(IPropertyDefinitionManager.INSTANCE.getDefinition(EARepoTypes.DIAGRAM_NAME)));
    }

    @Test
    public void serverErrorsFailTheOperationWithTheirText() throws Throwable {
        ERRepoFile results = new ERRepoFile();
        // Each error text ends with a space, and the expected description is the texts joined with
        // nothing in between.
        results.getErrors().add("Workspace is locked. ");
        results.getErrors().add("Try later. ");
        results.addRow("Workspace Object").put("Workspace Id", 1);
        final String path = resultsFile(results);
        final IRepoOperation operation = new GetLatestOperation();

        // assertThrows wraps inJob, so the RepoException has to come out of the job to the caller.
        RepoException error = assertThrows(RepoException.class, () -> RepoFixture.inJob(() -> {
            ERRepoOpProcessorImpl processor = new ERRepoOpProcessorImpl();
            processor.configureOpHandlers();
            processor.getOpResultsHandler().process(operation, new ERRepoResults(path, null));
        }));
        assertEquals("Workspace is locked. Try later. ", error.getRepoError().getErrorDescription());
        // When the file carries errors, even its valid workspace row is not added to the results.
        assertEquals(0, operation.getResults().size());
    }

    @Test
    public void inputIsWrittenEachObjectBeforeItsChildren() throws Throwable {
        IRepoObject workspace = IRepoObjectManager.INSTANCE.createObject(EARepoTypes.WORKSPACE);
        // The tree is workspace, then P1 with a.diag and b.diag, then P2; a depth-first,
        // parent-first walk gives the expected row order.
        IRepoObject first = child(workspace, EARepoTypes.PROJECT, EARepoTypes.PROJECT_NAME, "P1");
        child(first, EARepoTypes.DIAGRAM, EARepoTypes.DIAGRAM_NAME, "a.diag");
        child(first, EARepoTypes.DIAGRAM, EARepoTypes.DIAGRAM_NAME, "b.diag");
        child(workspace, EARepoTypes.PROJECT, EARepoTypes.PROJECT_NAME, "P2");
        final IRepoOperation operation = new AddOperation();
        operation.addInput(workspace);
        final IERRepoDataWriter writer = IERRepoService.INSTANCE.createDataWriter();
        // init is called before the writer is handed over; the path is set and the file saved only
        // after processing.
        writer.init();
        final File file = File.createTempFile("request", ".in");
        file.deleteOnExit();

        RepoFixture.inJob(() -> {
            ERRepoOpProcessorImpl processor = new ERRepoOpProcessorImpl();
            // Only the input handler is used here, so configureOpHandlers is not called.
            processor.getOpInputHandler().setNativeOperationWriter(writer);
            processor.getOpInputHandler().process(operation);
        });
        writer.setFullFilePath(file.getPath());
        writer.save();

        List<String> rows = new ArrayList<String>();
        for (ERRepoFile.Row row : ERRepoFile.parse(Files.readAllBytes(file.toPath())).getRows()) {
            // The workspace row has neither name key, so name is null and only the row type is
            // recorded.
            Object name = row.get(row.getType().startsWith("Project") ? "Project Name" : "Diagram Name");
            rows.add(row.getType() + (name != null ? " " + name : ""));
        }
        assertEquals(List.of("Workspace Object", "Project Object P1", "Diagram Object a.diag", "Diagram Object b.diag",
                "Project Object P2"), rows);
    }
}
