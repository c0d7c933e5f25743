/*
 * Drives a minimal subclass of the spinner values and a button variant on a real shell, reading
 * results back through the protected current value. Each test disposes its shell in finally so
 * widgets do not outlive it.
 */
package com.obnozo.labimage.core.workflow.external.parametervalues;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.workflow.context.WorkbenchFixture;

import java.lang.reflect.Proxy;
import java.util.HashSet;

import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.junit.jupiter.api.Test;

/**
 * A step's spinner as another part subclasses it: it shows the default, scales decimal values by
 * its digits, and takes a text value where it parses.
 */
class LIAbstractSpinnerValuesTest {

	static {
		// Touching the fixture runs its static setup, so the workbench instance exists before any
		// spinner code here runs.
		WorkbenchFixture.ACTIVE.size();
	}

	/**
	 * Only getDefault gives a value (2.5); value exposes the protected current value to the
	 * assertions.
	 */
	static class Threshold extends LIAbstractSpinnerValues {
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		}
		public Object getDefault() {
			return 2.5;
		}
		public Class<? extends EObject> getAffectedEObject() {
			return null;
		}
		protected Object getDefaultFromModel(EObject object) {
			return null;
		}
		public void store(String value) {
		}
		protected org.eclipse.jface.preference.IPreferenceStore getModuleStore() {
			return null;
		}
		double value() {
			return getCurrentValue();
		}
	}

	@Test
	void spinnerShowsTheDefaultAndTakesDecimalAndTextValues() {
		Shell shell = new Shell(Display.getDefault());
		try {
			Threshold threshold = new Threshold();
			// -1L is the key under which the step's widgets are registered, as the button test
			// reads back.
			threshold.createWidgetComposite(shell, new IParameter() {
				public String getId() {
					return "threshold";
				}
				public String getName() {
					return "Threshold";
				}
				public IParameterValues getValues() {
					return threshold;
				}
				public boolean isOptional() {
					return true;
				}
			}, -1L, new HashSet<org.eclipse.swt.graphics.Image>());
			assertEquals(2.0, threshold.value()); // no digits yet: the default is cut to an integer

			threshold.setDigits(1); // as subclasses do once the spinner exists
			threshold.setMax(1000);

			// After digits and maximum are set, the spinner holds one decimal, so 4.4 and the
			// parsed 7.5 both come back unchanged.
			threshold.setSelection(4.4);
			assertEquals(4.4, threshold.value());
			threshold.setSelection("7.5");
			assertEquals(7.5, threshold.value());
			threshold.setSelection("none"); // does not parse: -1, held at the minimum
			assertEquals(0.0, threshold.value());
		} finally {
			shell.dispose();
		}
	}

	@Test
	void aValueWithADecimalCommaIsStored() {
		// A comma is accepted as the decimal separator: "0,5" is stored as 0.5, with no widget
		// needed.
		assertEquals(0.5, new Threshold().getCurrentValueToStore("0,5"));
	}

	@Test
	void aStepBuiltAgainRunsItsButtonOncePerClick() {
		Shell shell = new Shell(Display.getDefault());
		try {
			int[] clicks = { 0 };
			// Counts each run of the button action in clicks, which the anonymous class shares
			// through a one-element array.
			LIAbstractSpinnerButtonValuesInt threshold = new LIAbstractSpinnerButtonValuesInt() {
				public void selectionChanged(IWorkbenchPart part, ISelection selection) {
				}
				public Object getDefault() {
					return 3;
				}
				public Class<? extends EObject> getAffectedEObject() {
					return null;
				}
				protected Object getDefaultFromModel(EObject object) {
					return null;
				}
				public void store(String value) {
				}
				protected IPreferenceStore getModuleStore() {
					return null;
				}
				protected void performButtonAction(SelectionEvent event) {
					clicks[0]++;
				}
			};
			// Answers getName only; every other parameter method yields null.
			IParameter parameter = (IParameter) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { IParameter.class }, (p, m, a) -> m.getName().equals("getName") ? "Threshold" : null);
			threshold.createWidgetComposite(shell, parameter, -1L, new HashSet<org.eclipse.swt.graphics.Image>());
			// Building the composite a second time on the same object must not leave a second
			// action on the button kept under -1L, so one selection event counts one click.
			threshold.createWidgetComposite(shell, parameter, -1L, new HashSet<org.eclipse.swt.graphics.Image>());
			threshold.getWorkflowButtons().get(-1L).notifyListeners(SWT.Selection, new Event());
			assertEquals(1, clicks[0]);
		} finally {
			shell.dispose();
		}
	}
}
