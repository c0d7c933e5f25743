package com.obnozo.labimage.core.diagram.preferences;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.obnozo.labimage.core.diagram.WorkbenchFixture;

import org.junit.jupiter.api.Test;

class ProgramPreferencePageTest {

	/** The platform makes the Program preference page while no language is registered. */
	@Test
	void pageIsMadeWithNoLanguageRegistered() {
		assertNotNull(WorkbenchFixture.WINDOW);
		assertDoesNotThrow(ProgramPreferencePage::new);
	}
}
