package com.obnozo.labimage.cc.commands;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/**
 * Detect colonies: the detection dialogs and the detection runnable decode their (blank)
 * keys when they load; a blank key must not stop them from loading.
 */
class DetectionDialogsTest {

	@Test
	void detectionClassesLoadWithTheirBlankKeys() throws Exception {
		assertNotNull(DetectionDialogs.getInstance());
		assertNotNull(Class.forName(DetectTargetsRunnable.class.getName(), true, getClass().getClassLoader()));
	}
}
