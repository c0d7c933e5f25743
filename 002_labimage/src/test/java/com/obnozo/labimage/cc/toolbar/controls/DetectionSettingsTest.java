package com.obnozo.labimage.cc.toolbar.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.cc.CcFixture;

import ij.process.ByteProcessor;

import macro.Command;
import macro.CommandParameter;
import macro.MacroFactory;

import org.junit.jupiter.api.Test;

/** The threshold and colony dialogs' settings start from the analysis's recorded detection command, else from the preferences. */
class DetectionSettingsTest {

	@Test
	void settingsStartFromTheRecordedCommandElseFromThePreference() throws Exception {
		CcFixture cc = new CcFixture(new ByteProcessor(20, 10));
		MinThresholdSlider min = new MinThresholdSlider();
		GainSetting minSize = new GainSetting();
		// the settings' (hidden) preference key
		CcFixture.plugin().setValue("", 12);
		assertEquals(12, min.getDefault());
		assertEquals(12.0, minSize.getDefault());

		// a detection command recorded in the analysis, under the (hidden) command and parameter ids
		Command command = MacroFactory.eINSTANCE.createCommand();
		command.setId("");
		CommandParameter parameter = MacroFactory.eINSTANCE.createCommandParameter();
		parameter.setId("");
		parameter.setValue("40");
		command.getParameters().add(parameter);
		cc.analysis.getCommands().add(command);
		assertEquals(40, min.getDefault());
		assertEquals(40.0, minSize.getDefault());
		// a selected recorded command gives its own value
		assertEquals("40", min.getDefaultFromModel(command));
	}
}
