/*
 * Parses plugin.xml and, for each tag listed in KINDS, loads the class each element names and
 * checks that it is of that kind; at least 51 checks must run. It then checks that the handlers'
 * commandIds match declared command ids, one match per handler in total.
 */
package com.obnozo.labimage.cc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.views.properties.tabbed.ISection;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The jobs reach the program through plugin.xml: each class it names is of the kind
 * its extension point loads, and each handler's command is declared.
 */
class PluginXmlTest {

	/**
	 * Maps each element tag to the type its named class must implement.
	 */
	private static final Map<String, Class<?>> KINDS = Map.of(
			"handler", IHandler.class, "view", IViewPart.class, "editor", IEditorPart.class,
			"page", IWorkbenchPreferencePage.class, "propertySection", ISection.class,
			"commandParameter", IParameterValues.class);

	@Test
	void registeredClassesAreOfTheirKindAndHandlersHaveCommands() throws Exception {
		// The relative path means the test must run with the project directory as its working
		// directory.
		Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("plugin.xml")).getDocumentElement();
		int checked = 0;
		for (Map.Entry<String, Class<?>> kind : KINDS.entrySet()) {
			NodeList elements = plugin.getElementsByTagName(kind.getKey());
			for (int i = 0; i < elements.getLength(); i++) {
				Element element = (Element) elements.item(i);
				// commandParameter elements name their class in the values attribute; every other
				// tag uses class.
				String className = element.hasAttribute("values") ? element.getAttribute("values") : element.getAttribute("class");
				// Loaded without initialization, so no static initializer of the named class runs.
				Class<?> type = Class.forName(className, false, getClass().getClassLoader());
				assertTrue(kind.getValue().isAssignableFrom(type), className);
				checked++;
			}
		}
		// Keeps the loop from passing with nothing checked, for example if the tags were renamed.
		assertTrue(checked > 50);
		NodeList handlers = plugin.getElementsByTagName("handler");
		NodeList commands = plugin.getElementsByTagName("command");
		int declared = 0;
		for (int i = 0; i < handlers.getLength(); i++) {
			String id = ((Element) handlers.item(i)).getAttribute("commandId");
			for (int j = 0; j < commands.getLength(); j++) {
				// Every matching pair is counted, so the sum equals the number of handlers when
				// each commandId matches exactly one command element.
				if (id.equals(((Element) commands.item(j)).getAttribute("id"))) {
					declared++;
				}
			}
		}
		assertEquals(handlers.getLength(), declared);
	}
}
