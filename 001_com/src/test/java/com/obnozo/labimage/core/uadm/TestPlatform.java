package com.obnozo.labimage.core.uadm;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Test helper: starts the Eclipse runtime on an OSGi framework with no further bundles, so that
 * the platform's questions (operating system, installed bundles) get the answers of a real framework.
 */
public final class TestPlatform {

	private static Framework framework;

	private TestPlatform() {
	}

	public static synchronized void start() throws Exception {
		if (framework == null) {
			Map<String, String> configuration = new HashMap<String, String>();
			configuration.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
			framework = new EquinoxFactory().newFramework(configuration);
			framework.start();
			InternalPlatform.getDefault().start(framework.getBundleContext());
		}
	}
}
