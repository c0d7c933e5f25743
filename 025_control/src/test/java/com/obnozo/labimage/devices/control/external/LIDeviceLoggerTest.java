/*
 * Starts an Equinox framework with temporary storage and a temporary instance area, then starts
 * the Eclipse runtime on its bundle context. It logs two entries through LIDeviceLogger, closes
 * the logger and reads the file back. The file named by the logger's first argument, inside the
 * log folder, must hold both messages joined with no separator, so entries are written without
 * line breaks.
 */
package com.obnozo.labimage.devices.control.external;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.diagram.external.core.LIPreferenceConstantsLabImage;
import com.obnozo.labimage.devices.control.external.listener.LIlogEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/** A controller's communication log goes into a file of the program's log folder. */
class LIDeviceLoggerTest {

	@Test
	void controllerCommunicationIsWrittenToTheNamedFileInTheLogFolder() throws Exception {
		// the runtime on an OSGi framework with a workspace: the log folder lies in the workspace
		Map<String, String> configuration = new HashMap<String, String>();
		configuration.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
		configuration.put("osgi.instance.area", Files.createTempDirectory("workspace").toUri().toString());
		Framework framework = new EquinoxFactory().newFramework(configuration);
		framework.start();
		// The runtime must be running before the logger is created, because the log folder path
		// depends on the instance area.
		InternalPlatform.getDefault().start(framework.getBundleContext());

		LIDeviceLogger logger = new LIDeviceLogger("stage", "stage-controller");
		logger.logEntry(new LIlogEvent(this, "MOVE 10 20"));
		logger.logEntry(new LIlogEvent(this, "POS?"));
		// Closes the logger before the file is read, so every written byte is in the file when it
		// is checked.
		logger.closeLogger();

		Path log = Paths.get(LIPreferenceConstantsLabImage.LABIMAGE_LOG_FILE_DIRECTORY_PATH, "stage");
		assertEquals("MOVE 10 20POS?", new String(Files.readAllBytes(log)));
		framework.stop();
	}
}
