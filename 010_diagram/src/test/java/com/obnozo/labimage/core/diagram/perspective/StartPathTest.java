/*
 * Loads the classes on the application's start path and checks the context source provider that
 * feeds variables to workbench expressions. The first test forces each class's static initialisers
 * to run under a time limit, so a hang fails with the class name rather than stalling the run. The
 * second test registers a listener that keeps only the latest announcement, then follows the
 * provider through update, activate and deactivate in that order.
 */
package com.obnozo.labimage.core.diagram.perspective;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.eclipse.ui.ISourceProviderListener;

class StartPathTest {

	/** The start path's classes decode their blank hidden strings when they are loaded; none may hang or throw. */
	@Test
	void startClassesInitialiseWithTheirBlankHiddenStrings() {
		// Each class is loaded by its full name, so this list must follow any rename or move of
		// these classes.
		String[] classes = {
				"com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin",
				"com.obnozo.labimage.core.diagram.perspective.LabImageApplication",
				"com.obnozo.labimage.core.diagram.perspective.DiagramWindowAdvisor",
				"com.obnozo.labimage.core.diagram.calibration.wizard.FirstStartWizard",
				"com.obnozo.labimage.core.diagram.calibration.wizard.WelcomeWizardPage",
				"com.obnozo.labimage.core.diagram.calibration.wizard.HelpWizardPage",
				"com.obnozo.labimage.core.diagram.perspective.DiagramWorkbenchAdvisor",
				"com.obnozo.labimage.core.diagram.perspective.DiagramPerspectiveFactory",
				"com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerZoomFitFullSize",
				"com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LICommandHandlerZoomTool" };
		for (String name : classes) {
			// Passing true makes Class.forName run the static initialisers;
			// assertTimeoutPreemptively runs the load on another thread, gives up after ten
			// seconds and reports the name as the failure message.
			Class<?> loaded = assertTimeoutPreemptively(Duration.ofSeconds(10),
					() -> Class.forName(name, true, getClass().getClassLoader()), name);
			assertNotNull(loaded);
		}
		// The plugin class is already initialised above, so this only checks that its initialiser
		// left the constant set.
		assertNotNull(com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT);
	}

	/** The context variables reach the expressions: an update is announced, a holding dialog withdraws them until released. */
	@Test
	void contextSourceProviderAnnouncesUpdatesAndWithdrawsThemWhileHeld() {
		ContextSourceProvider provider = new ContextSourceProvider();
		// Each event clears this map first, so it always holds exactly the last announcement,
		// whether that came as a map or as a single name and value.
		Map<Object, Object> seen = new HashMap<Object, Object>();
		provider.addSourceProviderListener(new ISourceProviderListener() {
			public void sourceChanged(int sourcePriority, Map sourceValuesByName) {
				seen.clear();
				seen.putAll(sourceValuesByName);
			}

			public void sourceChanged(int sourcePriority, String sourceName, Object sourceValue) {
				seen.clear();
				seen.put(sourceName, sourceValue);
			}
		});

		// One update both announces the variable and stores it as current state; the provider
		// offers a single source name.
		provider.update("context", "bt");
		assertEquals("bt", seen.get("context"));
		assertEquals("bt", provider.getCurrentState().get("context"));
		assertEquals(1, provider.getProvidedSourceNames().length);

		// While activated, the state is empty and the listeners are told so.
		provider.activate();
		assertTrue(provider.getCurrentState().isEmpty());
		assertTrue(seen.isEmpty());

		// Deactivating brings back the last value and announces it again.
		provider.deactivate();
		assertEquals("bt", provider.getCurrentState().get("context"));
		assertEquals("bt", seen.get("context"));
	}
}
