/*
 * Builds a map of each priority element under a test to a copy of its EMF attribute values, then
 * answers lookups by label or by path. The constructor walks every subtest and joined test once.
 * setAttribute writes only to that map, not to the model object, and registers unknown elements
 * lazily. The static helpers climb the containment chain to find the enclosing SubTest, JoinedTest
 * or Strip, and both lookups rely on them.
 */
package com.obnozo.labimage.bt.parser;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.CutOffBand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.JoinedTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.PriorityElement;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Strip;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.UnspecificPriorityElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;

/**
 * Manages the attributes of the prio elements of a test.
 */
public class PriorityElementIndex
{
	/**
	 * Lookups that return the first match depend on this HashMap's iteration order, which is
	 * unspecified.
	 */
	private Map<PriorityElement, Map<String, Object>> attributesByElement = new HashMap<PriorityElement, Map<String, Object>>();

	public PriorityElementIndex(Test test)
	{
		registerElements(test);
	}

	public List<PriorityElement> findElementsByLabel(String label)
	{
		List<PriorityElement> result = new ArrayList<PriorityElement>();
		// Adds an element when either its enclosing subtest or its enclosing joined test has the
		// label. Each check runs independently.
		for(PriorityElement pe : attributesByElement.keySet())
		{
			SubTest st = getSubTest(pe);
			if(st != null && st.getLabel().equals(label))
			{
				result.add(pe);
			}
			JoinedTest jt = getJoinedTest(pe);
			if(jt != null && jt.getLabel().equals(label))
			{
				result.add(pe);
			}
		}
		// The result is ordered by ascending priority, not by map order.
		Collections.sort(result, new PriorityElementComparator());
		return result;
	}

	public PriorityElement[] getElements()
	{
		// The returned array is a new snapshot whose order is unspecified.
		return attributesByElement.keySet().toArray(new PriorityElement[0]);
	}

	/**
	 * Registers, per subtest, strip bands, strip cutoff bands, subtest cutoff bands and unspecific
	 * elements, then the unspecific elements of each joined test.
	 */
	private void registerElements(Test test)
	{
		for(SubTest st : test.getSubtests())
		{
			for(Strip s : st.getStrips())
			{
				for(Band b : s.getBands())
					registerElement(b);
				for(CutOffBand cob : s.getStripcutoffbands())
					registerElement(cob);
			}
			for(CutOffBand cob : st.getCutoffbands())
				registerElement(cob);
			for(UnspecificPriorityElement upe : st.getUnspecificpriorityelements())
				registerElement(upe);
		}
		for(JoinedTest jt : test.getJoinedtests())
		{
			for(UnspecificPriorityElement pe : jt.getUnspecificpriorityelements())
				registerElement(pe);
		}
	}

	private void registerElement(PriorityElement element)
	{
		Map<String, Object> attributes = collectAttributes(element);
		// Registering an element again replaces its map with freshly read attributes, which
		// discards earlier setAttribute values.
		this.attributesByElement.put(element, attributes);
	}

	/**
	 * Changes only the recorded map. An element not yet present is first registered with its
	 * current model attributes.
	 */
	public void setAttribute(PriorityElement element, String name, Object value)
	{
		if(!this.attributesByElement.containsKey(element))
		{
			registerElement(element);
		}
		Map<String, Object> attributes = this.attributesByElement.get(element);
		attributes.put(name, value);
	}

	/**
	 * Returns the stored map itself, so edits through it show up in later lookups. Returns null
	 * for an unregistered element.
	 */
	public Map<String, Object> getAttributes(PriorityElement element)
	{
		return this.attributesByElement.get(element);
	}

	/**
	 * Requires the element to be registered, otherwise the outer lookup yields null and the second
	 * get throws NullPointerException.
	 */
	public Object getAttribute(PriorityElement element, String name)
	{
		return this.attributesByElement.get(element).get(name);
	}

	public PriorityElement findElementByPath(String path, PriorityElement context)
	{
		// A path equal to lookupStrings[0] refers to the caller's own element and returns context
		// unchanged.
		if (path.equals(lookupStrings[0])) return context;
		// String.split treats lookupStrings[1] as a regular expression. With three parts a, b, c,
		// the test is a, the strip is b and the element is c. With two parts, b is the element and
		// no strip is required. Other counts leave the element label empty.
		String[] components = path.split(lookupStrings[1]);
		String testLabel = components[0];
		String stripLabel = null;
		String elementLabel = new String();
		switch (components.length) {
		case 2:
			elementLabel = components[1];
			if (BtRegExpValidator.flag) {
				stripLabel = components[1];
				elementLabel = components[2];
			}
			break;
		case 3:
			stripLabel = components[1];
			elementLabel = components[2];
			break;
		default:
			break;
		}

		// Returns the first element whose subtest label matches testLabel and whose own label
		// matches elementLabel. When a strip label is given, the element must also sit inside a
		// strip with that label. Returns null if nothing matches.
		for (PriorityElement pe : this.attributesByElement.keySet())
		{
			SubTest st = getSubTest(pe);
			Strip strip = getStrip(pe);
			if ((st != null) && (st.getLabel().equals(testLabel))
					&& pe.getLabel().equals(elementLabel))
			{
				if (stripLabel == null)
					return pe;
				else if ((strip != null) && (strip.getLabel().equals(stripLabel)))
					return pe;
			}
		}
		return null;
	}

	/**
	 * Starts at the element itself and climbs eContainer until it finds a SubTest. It returns null
	 * at the top of the chain. getJoinedTest and getStrip work the same way for their types.
	 */
	public static SubTest getSubTest(PriorityElement pe)
	{
		EObject o = pe;
		while (!(o instanceof SubTest))
		{
			o = o.eContainer();
			if (o == null)
				return null;
		}
		return (SubTest)o;
	}

	public static JoinedTest getJoinedTest(PriorityElement pe)
	{
		EObject o = pe;
		while (!(o instanceof JoinedTest))
		{
			o = o.eContainer();
			if (o == null)
				return null;
		}
		return (JoinedTest)o;
	}

	public static Strip getStrip(PriorityElement pe)
	{
		EObject o = pe;
		while (!(o instanceof Strip))
		{
			o = o.eContainer();
			if (o == null)
				return null;
		}
		return (Strip)o;
	}

	/**
	 * Returns a mapping from attribute names to their values.
	 */
	private Map<String, Object> collectAttributes(PriorityElement pe)
	{
		Map<String, Object> attributes = new HashMap<String, Object>();
		// getEAllAttributes also includes inherited attributes, and each value is stored under the
		// attribute's name.
		for (EAttribute attribute : pe.eClass().getEAllAttributes())
		{
			attributes.put(attribute.getName(), pe.eGet(attribute));
		}
		return attributes;
	}

	/**
	 * Entry 0 is the path meaning "the context element" and entry 1 is the separator pattern. They
	 * are built with the same XOR loop as in the dialog, using a different key.
	 */
	private static final String[] lookupStrings;
	static
	{
		String[] strings;
		String[] characters = strings = new String[2];
		int index = 0;
		String string = "";
		for (;;)
		{
			char[] chars = string.toCharArray();
			for(int i = 0; i < chars.length; i++) chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 19 : i % 5 == 1 ? 93 : i % 5 == 2 ? 107 : i % 5 == 3 ? 30 : 119 ));
			strings[index] = new String(chars).intern();
			switch (index)
			{
			case 1:
				lookupStrings = characters;
				break;
			default:
				strings = characters;
				index = 1;
				string = "";
				continue;
			}
			break;
		}
	}
}
