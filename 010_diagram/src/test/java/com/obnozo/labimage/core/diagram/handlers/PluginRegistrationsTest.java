package com.obnozo.labimage.core.diagram.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each class the plug-in registers is there, of the kind its extension point asks for, with the public no-argument
 * constructor the platform creates it by; handlers are created so; each handler's command is declared.
 */
class PluginRegistrationsTest {

	@Test
	void registeredClassesAreCreatedAsThePlatformCreatesThem() throws Exception {
		if (RegistryFactory.getRegistry() == null) {
			Object token = new Object();
			RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		}
		Map<String, Class<?>> kinds = new HashMap<String, Class<?>>();
		kinds.put("handler", IHandler.class);
		kinds.put("page", IWorkbenchPreferencePage.class);
		kinds.put("view", IViewPart.class);
		kinds.put("perspective", IPerspectiveFactory.class);
		kinds.put("run", IApplication.class);
		Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("plugin.xml")).getDocumentElement();
		NodeList commands = plugin.getElementsByTagName("command");
		java.util.Set<String> declared = new java.util.HashSet<String>();
		for (int i = 0; i < commands.getLength(); i++) {
			declared.add(((Element) commands.item(i)).getAttribute("id"));
		}
		int created = 0;
		for (Map.Entry<String, Class<?>> kind : kinds.entrySet()) {
			NodeList elements = plugin.getElementsByTagName(kind.getKey());
			for (int i = 0; i < elements.getLength(); i++) {
				Element element = (Element) elements.item(i);
				Class<?> type = Class.forName(element.getAttribute("class"));
				assertTrue(kind.getValue().isAssignableFrom(type), type.getName());
				type.getConstructor(); // the platform needs a public one
				if (kind.getKey().equals("handler")) { // views, pages and wizards need the running workbench to be made
					type.getConstructor().newInstance();
					assertTrue(declared.contains(element.getAttribute("commandId")), element.getAttribute("commandId"));
				}
				created++;
			}
		}
		assertEquals(28, created);
	}
}
