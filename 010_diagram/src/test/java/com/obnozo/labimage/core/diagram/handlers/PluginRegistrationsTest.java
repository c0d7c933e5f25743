/*
 * Parses plugin.xml from the working directory and checks each element carrying a class attribute,
 * or failing that a provider attribute. A first pass collects the ids of command elements under
 * the org.eclipse.ui.commands extension, so the second pass can look up each handler's commandId.
 * Each named class is loaded without initialising it. It must be concrete, must have a public
 * no-argument constructor, and must implement the type mapped to its tag name when the tag is one
 * of the five in kinds. Only handlers are also instantiated.
 */
package com.obnozo.labimage.core.diagram.handlers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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
 * Each class the plug-in registers is there, not abstract, of the kind its extension point asks for, with the public
 * no-argument constructor the platform creates it by; handlers are created so; each handler's command is declared.
 */
class PluginRegistrationsTest {

	@Test
	void registeredClassesAreMadeAsThePlatformMakesThem() throws Exception {
		// A registry is installed only if none exists yet, since handler instances are created
		// below.
		if (RegistryFactory.getRegistry() == null) {
			Object token = new Object();
			RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		}
		// Tag name to required type; tags that are not listed are checked only for being concrete
		// and constructible.
		Map<String, Class<?>> kinds = new HashMap<String, Class<?>>();
		kinds.put("handler", IHandler.class);
		kinds.put("page", IWorkbenchPreferencePage.class);
		kinds.put("view", IViewPart.class);
		kinds.put("perspective", IPerspectiveFactory.class);
		kinds.put("run", IApplication.class);
		Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("plugin.xml")).getDocumentElement();
		Set<String> commands = new HashSet<String>();
		// getElementsByTagName("*") returns every descendant in document order, so both passes see
		// nested elements too.
		NodeList all = plugin.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			// getAttribute gives an empty string when point is absent, so commands under any other
			// parent are not collected.
			if (element.getTagName().equals("command") && element.getParentNode() != null
					&& ((Element) element.getParentNode()).getAttribute("point").equals("org.eclipse.ui.commands")) {
				commands.add(element.getAttribute("id"));
			}
		}
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			// An element with neither attribute yields an empty name and is skipped.
			String name = element.hasAttribute("class") ? element.getAttribute("class") : element.getAttribute("provider");
			if (name.isEmpty()) {
				continue;
			}
			// Passing false loads the class without running its static initialisers.
			Class<?> type = Class.forName(name, false, getClass().getClassLoader());
			assertFalse(Modifier.isAbstract(type.getModifiers()), name);
			// getConstructor throws NoSuchMethodException when there is no public no-argument
			// constructor, which fails the test.
			type.getConstructor(); // the platform needs a public one
			Class<?> kind = kinds.get(element.getTagName());
			if (kind != null) {
				assertTrue(kind.isAssignableFrom(type), name);
			}
			if (element.getTagName().equals("handler")) { // views, pages and providers need the running workbench to be made
				type.getConstructor().newInstance();
				// The message is the commandId itself, so a failure names the undeclared command.
				assertTrue(commands.contains(element.getAttribute("commandId")), element.getAttribute("commandId"));
			}
		}
	}
}
