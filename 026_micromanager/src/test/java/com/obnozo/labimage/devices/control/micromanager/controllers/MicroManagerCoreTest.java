package com.obnozo.labimage.devices.control.micromanager.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.devices.control.micromanager.Activator;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import mmcorej.CMMCore;

import org.eclipse.osgi.launch.EquinoxFactory;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/** The Micro-Manager core is made once for the plug-in, and serial commands reach the stage through it while its devices are loaded. */
class MicroManagerCoreTest {

	@Test
	void coreIsMadeOnceAndCarriesSerialCommandsWhileItsDevicesAreLoaded() throws Exception {
		// the plug-in started by an OSGi framework (its system bundle stands for the plug-in's bundle)
		Map<String, String> configuration = new HashMap<String, String>();
		configuration.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
		Framework framework = new EquinoxFactory().newFramework(configuration);
		framework.start();
		new Activator().start(framework.getBundleContext());

		MicroManagerCore.unloadDevices();
		assertFalse(MicroManagerCore.setSerialCommand("COM1", "MOVE 10 20"));
		assertEquals("", MicroManagerCore.sendSerialCommand("COM1", "WHERE"));

		assertTrue(MicroManagerCore.initialize());
		CMMCore core = MicroManagerCore.getCore();
		assertNotNull(core);
		assertTrue(MicroManagerCore.initialize());
		assertSame(core, MicroManagerCore.getCore());

		// the stage answers only once the core's devices are initialised
		assertFalse(MicroManagerCore.setSerialCommand("COM1", "MOVE 10 20"));
		assertTrue(MicroManagerCore.initializeDevices());
		assertTrue(MicroManagerCore.setSerialCommand("COM1", "MOVE 10 20"));
		assertEquals("WHERE", MicroManagerCore.sendSerialCommand("COM1", "WHERE"));

		MicroManagerCore.unloadDevices();
		assertNull(MicroManagerCore.getCore());
		assertFalse(MicroManagerCore.setSerialCommand("COM1", "MOVE 10 20"));
		framework.stop();
	}
}
