/*
 * Tests two preference pages against a CcFixture. The colour page must push the stored ROI colour
 * onto the figure of an open analysis when OK is pressed. The threshold page must store a limit
 * edited in its fifth mode. The second test sets fields of LicenseManager and LICMManager through
 * CcFixture.set before building the page. It then walks the page's control tree with the recursive
 * controls helper to find the mode combo and the limit spinner by their position.
 */
package com.obnozo.labimage.cc.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.cc.CcFixture;
import com.obnozo.labimage.core.diagram.dongle.LicenseManager;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.licensing.License;
import com.obnozo.labimage.core.diagram.licensing.LicenseFactory;

import ij.process.ByteProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.junit.jupiter.api.Test;

class ColorPreferencePageTest {

	@Test
	void okAppliesTheStoredRoiColourToTheOpenAnalysis() throws Exception {
		CcFixture cc = new CcFixture(new ByteProcessor(120, 80));
		cc.area("ROI 1", 0, 0, 60, 50);
		// Showing the analysis with one area ROI gives cc.parts() an edit part whose figure colour
		// the test reads after OK.
		cc.show();
		// the colours' keys are hidden: the page's editors all read and write the stored one
		PreferenceConverter.setValue(CcFixture.plugin(), StoragePaths.runtimeText12, new RGB(10, 20, 30));
		ColorPreferencePage page = new ColorPreferencePage();
		page.createControl(new Shell());

		// performOk must return true and must have applied the stored RGB to the first edit part's
		// figure foreground.
		assertTrue(page.performOk());

		assertEquals(new RGB(10, 20, 30), cc.parts().get(0).getFigure().getForegroundColor().getRGB());
	}

	@Test
	void okStoresTheLimitEditedInTheFifthThresholdMode() throws Exception {
		IPreferenceStore store = CcFixture.plugin();
		store.setValue("", 0);
		// the module's licence as the licence manager loads it on a machine without dongle: demo mode
		LICMManager manager = CcFixture.allocate(LICMManager.class);
		HashMap<Long, License> products = new HashMap<Long, License>();
		products.put(240L, LicenseFactory.createLicense(100827L, 6000010L, "provider", 240L, "item", "module", "salt"));
		// The licences map is keyed first by one id and then by product id; the outer HashMap copy
		// makes it mutable, since Map.of returns an immutable map.
		CcFixture.set(LicenseManager.class, manager, "licenses", new HashMap<Long, HashMap<Long, License>>(Map.of(100827L, products)));
		CcFixture.set(LICMManager.class, null, "instance", manager);
		CcThresholdPreferencePage page = new CcThresholdPreferencePage();
		page.createControl(new Shell());
		List<Control> controls = controls((Composite) page.getControl());
		Combo mode = (Combo) controls.stream().filter(c -> c instanceof Combo).findFirst().get();
		// Index 4 is the fifth entry, and notifyListeners is needed because SWT's select sends no
		// Selection event, so the page would not switch mode without it.
		mode.select(4);
		mode.notifyListeners(SWT.Selection, new Event());
		// the spinners: histogram, threshold, limit, lower, upper and the two percentages
		Spinner limit = (Spinner) controls.stream().filter(c -> c instanceof Spinner).skip(2).findFirst().get();
		limit.setSelection(42);
		// the keys are hidden, so each value the page stores lands on the one key: note them as they come
		List<Object> stored = new ArrayList<Object>();
		// Registered only after setup, so the list catches just the values that performOk stores.
		store.addPropertyChangeListener(event -> stored.add(event.getNewValue()));

		assertTrue(page.performOk());

		// The message argument prints every captured value if 42 is missing.
		assertTrue(stored.contains(42), stored.toString());
	}

	/**
	 * Collects every descendant control depth-first, each parent before its children, in the order
	 * getChildren gives them; the skip(2) lookup above depends on this order.
	 */
	private static List<Control> controls(Composite parent) {
		List<Control> controls = new ArrayList<Control>();
		for (Control child : parent.getChildren()) {
			controls.add(child);
			if (child instanceof Composite)
				controls.addAll(controls((Composite) child));
		}
		return controls;
	}
}
