package com.obnozo.labimage.cc.parametervalues;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.cc.CcFixture;

import ij.process.ByteProcessor;

import macro.Command;
import macro.CommandParameter;
import macro.MacroFactory;

import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** A workflow step's setting starts from the value the analysis's recorded command holds, else from the preferences. */
class WorkflowSettingsTest {

	@Test
	void circularityStartsFromTheRecordedCommandElseFromThePreference() throws Exception {
		CcFixture cc = new CcFixture(new ByteProcessor(20, 10));
		// the workflow page shows the detection method's selector first
		new ColonySelector().createWidgetComposite(new Shell(), CcFixture.proxy(IParameter.class, "method"), 0, new HashSet<Image>());
		CircularitySetting setting = new CircularitySetting();
		// the setting's (hidden) preference key
		CcFixture.plugin().setValue("", 0.25);
		assertEquals(0.25, setting.getDefault());

		// a detection command recorded in the analysis, under the (hidden) command and parameter ids
		Command command = MacroFactory.eINSTANCE.createCommand();
		command.setId("");
		CommandParameter parameter = MacroFactory.eINSTANCE.createCommandParameter();
		parameter.setId("");
		parameter.setValue("0.75");
		command.getParameters().add(parameter);
		cc.analysis.getCommands().add(command);
		assertEquals(0.75, setting.getDefault());
	}

	@Test
	void calibrationCheckStartsFromTheValueItsCommandHolds() throws Exception {
		new CcFixture(new ByteProcessor(20, 10));
		// the command the workflow step edits, holding the check switched on under its (hidden) parameter id
		Command command = MacroFactory.eINSTANCE.createCommand();
		CommandParameter parameter = MacroFactory.eINSTANCE.createCommandParameter();
		parameter.setId("");
		parameter.setValue("true");
		command.getParameters().add(parameter);
		assertTrue((Boolean) new CalibrationCheckValues().getDefaultFromModel(command));
	}
}
