/*
 * Drives three date pickers with synthetic SWT events and checks that May 4th, 2021 ends up as its
 * millisecond value. The value is checked in the metadata search dialog's query, in the metadata
 * field wizard's description, and in the calendar dialog's reported date. Each test builds its
 * widgets under one shell, disposed after the test. find walks a composite's children depth first.
 * pickMay4 opens a CDateTime's drop-down through its first button, finds the new popup shell by
 * comparing shell lists, and then sets and confirms the date in the popup's DateTime.
 */
package com.obnozo.labimage.core.diagram.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LISWTCalendarDialog;
import com.obnozo.labimage.core.diagram.metadata.external.LIDialogMetadataSearch;
import com.obnozo.labimage.core.model.datamodelMetadata.DatamodelMetadataFactory;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A date picked in the metadata search, in the query field wizard and in the calendar dialog (with SWT, on DISPLAY). */
class MetadataDatesTest {

	private final Display display = Display.getDefault();

	/**
	 * JUnit makes a new instance for each test method, so every test gets its own shell.
	 */
	private final Shell shell = new Shell(display);

	/**
	 * Midnight of that day in the default time zone; the queries and the description are checked
	 * against this value.
	 */
	private static final long MAY_4_2021 = new GregorianCalendar(2021, Calendar.MAY, 4).getTimeInMillis();

	@AfterEach
	void closeShell() {
		shell.dispose();
	}

	private static MetadataField dateField() {
		MetadataField field = DatamodelMetadataFactory.eINSTANCE.createMetadataField();
		field.setName("sampled"); //$NON-NLS-1$
		field.setType(1); // datetime
		return field;
	}

	/** Widgets of a type under a composite, in the order they were made. */
	private static <T> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first: a matching child is added before the matches inside it.
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(find((Composite) child, type));
		}
		return found;
	}

	private static void choose(Combo combo, int index) {
		combo.select(index);
		// select sends no Selection event by itself, so the listeners are notified by hand.
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** Drops the field's calendar down and double-clicks May 4th, 2021 in it. */
	private void pickMay4(CDateTime widget) {
		List<Shell> before = Arrays.asList(display.getShells());
		// Selecting the first button inside the CDateTime opens its popup shell.
		find(widget, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
		// Only a shell missing from the earlier snapshot counts as the popup.
		for (Shell popup : display.getShells())
			if (!before.contains(popup)) {
				DateTime calendar = find(popup, DateTime.class).get(0);
				calendar.setDate(2021, Calendar.MAY, 4);
				calendar.notifyListeners(SWT.Selection, new Event());
				// Selection sets the day, and DefaultSelection then confirms it, as a double-click
				// would.
				calendar.notifyListeners(SWT.DefaultSelection, new Event());
			}
	}

	@Test
	void searchForADatePutsThePickedDayIntoTheQuery() throws Exception {
		// the dialog's constructor loads the field definitions by a hidden (blank) query, so it is allocated
		// without it and given the fields and the entry panel that the constructor and createDialogArea make
		MetadataSearchDialog dialog = allocate(LIDialogMetadataSearch.class);
		dialog.entries = new ArrayList<MetadataEntry>();
		dialog.fields = new MetadataField[] { dateField() };
		Composite stack = new Composite(new Composite(shell, SWT.NONE), SWT.NONE);
		stack.setLayout(new StackLayout());
		// refreshEntryPanel builds the entry widgets into this stack, so the field must be set
		// before it is called.
		Field stackComposite = MetadataSearchDialog.class.getDeclaredField("stackComposite");
		stackComposite.setAccessible(true);
		stackComposite.set(dialog, stack);
		dialog.refreshEntryPanel();

		choose(find(stack, Combo.class).get(0), 0); // the date field
		choose(find(stack, Combo.class).get(1), 0); // the first relationship
		// Search stays disabled while no date has been given, even after the field and the
		// relationship are chosen.
		assertFalse(dialog.searchButton.getEnabled());
		pickMay4(find(stack, CDateTime.class).get(0));

		assertTrue(dialog.searchButton.getEnabled());
		List<String> queries = dialog.buildSearchQueries();
		assertEquals(1, queries.size());
		// The query only has to contain the day's milliseconds; its exact form is left open.
		assertTrue(queries.get(0).contains(String.valueOf(MAY_4_2021)), queries.get(0));
	}

	@Test
	void queryFieldWizardReturnsThePickedDayAsItsCriterion() {
		MetadataFieldWizard2 wizard = new MetadataFieldWizard2(dateField(), "date"); //$NON-NLS-1$
		wizard.addPages();
		MetadataQueryRequirementsPage page = (MetadataQueryRequirementsPage) wizard.getPage(MetadataQueryRequirementsPage.class.getName());
		page.createControl(shell);
		page.setPreviousPage(wizard.getStartingPage()); // as the wizard dialog shows the page
		// The page is incomplete before a relationship and a date are chosen.
		assertFalse(page.isPageComplete());

		choose(find(shell, Combo.class).get(0), 0); // the first relationship
		pickMay4(find(shell, CDateTime.class).get(0));

		assertTrue(page.isPageComplete());
		// The wizard's description carries the criterion: the picked day in milliseconds.
		assertEquals(String.valueOf(MAY_4_2021), wizard.getDescription());
	}

	@Test
	void calendarDialogGivesTheDayPickedBeforeItWasClosed() {
		// A snapshot of the shells lets the timer tell the dialog's own shell apart.
		List<Shell> before = Arrays.asList(display.getShells());
		LISWTCalendarDialog dialog = new LISWTCalendarDialog(display);
		dialog.setDate(new GregorianCalendar(2020, Calendar.JANUARY, 15).getTime());
		List<Calendar> heard = new ArrayList<Calendar>();
		dialog.addDateChangedListener(calendar -> heard.add(calendar));
		// open blocks, so this timer runs inside the dialog's event loop; it picks the day with
		// Selection only and then closes the shell.
		display.timerExec(100, () -> {
			for (Shell opened : display.getShells())
				if (!before.contains(opened)) {
					DateTime calendar = find(opened, DateTime.class).get(0);
					calendar.setDate(2021, Calendar.MAY, 4);
					calendar.notifyListeners(SWT.Selection, new Event());
					opened.close();
				}
		});
		dialog.open();

		// Closing without DefaultSelection still keeps the picked day, both in the last listener
		// call and in getCalendar.
		assertEquals(MAY_4_2021, heard.get(heard.size() - 1).getTimeInMillis());
		assertEquals(MAY_4_2021, dialog.getCalendar().getTimeInMillis());
	}

	@SuppressWarnings("unchecked")
	private static <T> T allocate(Class<T> type) throws Exception {
		// allocateInstance creates the object without running any constructor, so all of its
		// fields start at their default values.
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		return (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
	}
}
