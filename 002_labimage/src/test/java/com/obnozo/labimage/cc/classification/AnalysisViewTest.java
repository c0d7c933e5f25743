/*
 * Checks that loading a saved analysis file replays its recorded commands through the platform's
 * command service, with their parameters. The test writes an analysis holding one command,
 * cc.detect with threshold 128, to an XML file. It defines a platform command of the same id whose
 * handler records the parameter map of each run. It then gives the view a proxy command service
 * that resolves ids from that manager. After loadAnalysisFile, exactly one run with threshold 128
 * is expected.
 */
package com.obnozo.labimage.cc.classification;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.cc.CcFixture;

import datamodelCc.Analysis;
import datamodelCc.DatamodelCcFactory;

import ij.process.ByteProcessor;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import macro.Command;
import macro.CommandParameter;
import macro.MacroFactory;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceFactoryImpl;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.commands.ICommandService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An analysis saved to a file is applied to the open image by running its recorded commands again. */
class AnalysisViewTest {

	@Test
	void aLoadedAnalysisRunsItsCommandsWithTheirParameters(@TempDir File dir) throws Exception {
		CcFixture cc = new CcFixture(new ByteProcessor(20, 10));
		// the file as the save button writes it
		Analysis saved = DatamodelCcFactory.eINSTANCE.createAnalysis();
		Command detect = MacroFactory.eINSTANCE.createCommand();
		detect.setId("cc.detect");
		CommandParameter threshold = MacroFactory.eINSTANCE.createCommandParameter();
		threshold.setId("threshold");
		threshold.setValue("128");
		detect.getParameters().add(threshold);
		saved.getCommands().add(detect);
		File file = new File(dir, "plate.analysis");
		// The XML resource factory writes the analysis as XML into the temporary file; saving with
		// null options uses the defaults.
		Resource out = new XMLResourceFactoryImpl().createResource(URI.createFileURI(file.getPath()));
		out.getContents().add(saved);
		out.save(null);

		// the platform's command, with a handler that notes its calls
		List<Map<?, ?>> runs = new ArrayList<Map<?, ?>>();
		CommandManager commands = new CommandManager();
		// getCommand hands back an undefined command for the id; define gives it a name and a
		// category so that it can be executed.
		org.eclipse.core.commands.Command command = commands.getCommand("cc.detect");
		command.define("detect", null, commands.getCategory("cc"));
		command.setHandler(new AbstractHandler() {
			public Object execute(ExecutionEvent event) {
				runs.add(event.getParameters());
				return null;
			}
		});
		// the view's constructor registers it with the running workbench: allocated without it, given the command service
		AnalysisView view = CcFixture.allocate(AnalysisView.class);
		// The target is null, so commandService is a static field of the view; the proxy answers
		// only getCommand, by id from the local manager, and returns null for every other method.
		CcFixture.set(AnalysisView.class, null, "commandService", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ICommandService.class }, (p, m, a) -> m.getName().equals("getCommand") ? commands.getCommand((String) a[0]) : null));
		// The allocation leaves the viewer unset, so one is given with a bare shell as its parent.
		CcFixture.set(AnalysisView.class, view, "analysisViewer", new TreeViewer(new Shell()));

		view.loadAnalysisFile(file.getPath());

		// A single map is expected: replaying the command twice, or dropping or renaming its
		// parameter, fails here.
		assertEquals(List.of(Map.of("threshold", "128")), runs);
	}
}
