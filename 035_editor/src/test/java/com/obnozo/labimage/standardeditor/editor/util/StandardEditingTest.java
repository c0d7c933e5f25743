/*
 * Drives the standards editor outside a running workbench: a static initializer fills a Workbench
 * object by reflection so its active page hands out the editor held in active, and open builds the
 * editor on a proxied site and a real SWT shell. Message boxes are modal, so each test calls
 * answer before the call that raises one, and the queued timer presses the button while that box's
 * own event loop runs. Standards files are written with StandardUtil.exportStandards and read back
 * through a fresh resource set to see what reached disk. Edits are checked on the live container
 * and undone through the editor's command stack.
 */
package com.obnozo.labimage.standardeditor.editor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.standardeditor.editor.multipage.ModelMultiPageEditor;

import datamodel1d.CalibrationStandard;
import datamodel1d.Datamodel1dFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.Workbench;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A standards file opened in the standard editor (its site and the workbench stood up in the test),
 * and the editor actions of StandardUtil on it: add, remove (after the question), import with a
 * name clash (overwrite, skip); Save of a read-only file.
 */
class StandardEditingTest {

	/**
	 * Set by open; the page proxy of the static block returns it for getActiveEditor, which is how
	 * the StandardUtil calls that take no editor find this one.
	 */
	private static ModelMultiPageEditor active;

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, java.util.function.BiFunction<String, Object[], Object> answer) {
		return (T) Proxy.newProxyInstance(StandardEditingTest.class.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> {
					Object result = answer.apply(m.getName(), a);
					// A proxy returning null from a method with a primitive boolean result throws
					// NullPointerException, so a null answer becomes false there; other results
					// pass through unchanged.
					return result == null && m.getReturnType() == boolean.class ? Boolean.FALSE : result;
				});
	}

	static {
		try {
			Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("listd", new XMIResourceFactoryImpl());
			// allocateInstance makes a Workbench without running any constructor, so only the
			// fields set below hold values and all others keep their defaults.
			Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			unsafeField.setAccessible(true);
			Workbench workbench = (Workbench) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(Workbench.class);
			IEclipseContext context = EclipseContextFactory.create();
			// Lookups of the presentation engine in this context get a proxy whose methods return
			// null, or false where a boolean is expected.
			context.set(org.eclipse.e4.ui.workbench.IPresentationEngine.class.getName(),
					proxy(org.eclipse.e4.ui.workbench.IPresentationEngine.class, (m, a) -> null));
			// The lambda reads active at each call, not now, so whichever editor open stored last
			// is the active one.
			IWorkbenchPage page = proxy(IWorkbenchPage.class, (m, a) -> m.equals("getActiveEditor") ? active : null);
			// Each entry names a private Workbench field and its value: the default display, the
			// context above, the finished-initialization flag, and a window whose active page is
			// the page above.
			for (Object[] field : new Object[][] { { "display", Display.getDefault() }, { "e4Context", context },
					{ "initializationDone", true }, { "windowWhileInit", proxy(IWorkbenchWindow.class, (m, a) -> m.equals("getActivePage") ? page : null) } }) {
				Field f = Workbench.class.getDeclaredField((String) field[0]);
				f.setAccessible(true);
				f.set(workbench, field[1]);
			}
			// Stored in the static instance field so that lookups of the running Workbench return
			// this object.
			Field instance = Workbench.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, workbench);
		} catch (Exception e) {
			// Thrown from a static initializer, this surfaces as ExceptionInInitializerError and
			// none of the class's tests run.
			throw new IllegalStateException(e);
		}
	}

	private static CalibrationStandard standard(String name, String provider) {
		CalibrationStandard standard = Datamodel1dFactory.eINSTANCE.createCalibrationStandard();
		standard.setName(name);
		standard.setProvider(provider);
		return standard;
	}

	private static File file(Path dir, String name, CalibrationStandard... standards) throws Exception {
		File file = dir.resolve(name).toFile();
		// The resource is saved at once so the file exists before the editor or an import reads
		// it; the varargs array is copied into the ArrayList the method takes.
		StandardUtil.exportStandards(URI.createFileURI(file.getPath()), new ArrayList<CalibrationStandard>(Arrays.asList(standards))).save(null);
		return file;
	}

	/** Opens the file in the editor as the workbench does: init with its site, then its controls. */
	private static ModelMultiPageEditor open(File file, Shell shell) throws Exception {
		ModelMultiPageEditor editor = new ModelMultiPageEditor();
		// A separate page from the static block's; it answers every call with null, or false for
		// booleans.
		IWorkbenchPage page = proxy(IWorkbenchPage.class, (m, a) -> null);
		// The site answers getShell, getPage, getId, getService (a proxy of the class given as the
		// first argument) and getKeyBindingService; any other call gets null or false.
		editor.init(proxy(IEditorSite.class, (m, a) -> m.equals("getShell") ? shell : m.equals("getPage") ? page
				: m.equals("getId") ? "editor" : m.equals("getService") ? proxy((Class<?>) a[0], (n, b) -> null)
						: m.equals("getKeyBindingService") ? proxy(org.eclipse.ui.INestableKeyBindingService.class, (n, b) -> null) : null),
				new URIEditorInput(URI.createFileURI(file.getPath())));
		// the write check looks for a file of a blank name, so every folder reads as read-only: OK that message
		answer(0);
		editor.createPartControl(shell);
		while (Display.getDefault().readAndDispatch()) {
			// the editor turns to its first page once the event loop runs
		}
		active = editor;
		return editor;
	}

	/** Presses the button of that index in the next message box. */
	private static void answer(int index) {
		Display display = Display.getDefault();
		// The press is queued 300 ms ahead because the caller next opens a modal box, whose event
		// loop then runs this timer; if no message box is showing by then, nothing is pressed.
		display.timerExec(300, () -> {
			for (Shell s : display.getShells())
				if (s.isVisible() && s.getData() instanceof org.eclipse.jface.dialogs.MessageDialog) {
					List<Button> buttons = new ArrayList<Button>();
					collect(s, buttons);
					// The button whose data equals the index is the one pressed, and only the
					// first matching box is answered before the lambda returns.
					for (Button b : buttons)
						if (Integer.valueOf(index).equals(b.getData())) {
							b.notifyListeners(SWT.Selection, new Event());
							return;
						}
				}
		});
	}

	private static void collect(Control c, List<Button> into) {
		// Depth first in getChildren order, so callers can pick buttons by position.
		if (c instanceof Button)
			into.add((Button) c);
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				collect(child, into);
	}

	private static List<String> names(CalibrationContainer container) {
		List<String> names = new ArrayList<String>();
		// Each calibration is cast to CalibrationStandard, so a container holding another kind
		// would throw ClassCastException.
		container.getCalibrations().forEach(c -> names.add(((CalibrationStandard) c).getName()));
		return names;
	}

	@Test
	void addRemoveAndImportStandardsInTheOpenEditor(@TempDir Path dir) throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			// The file holds one standard, marker from provider mine, so that is the editor's
			// whole content at the start.
			ModelMultiPageEditor editor = open(file(dir, "mine.listd", standard("marker", "mine")), shell);
			CalibrationContainer container = editor.getCalibrationContainer();
			assertEquals(Arrays.asList("marker"), names(container));

			StandardUtil.addCalibrationStandard("ladder");
			CalibrationStandard ladder = StandardUtil.findStandardByName(container, "ladder");
			assertNotNull(ladder.getDate());
			assertSame(ladder, ((StructuredSelection) editor.getTreeViewer().getSelection()).getFirstElement());
			assertEquals(0, ladder.getStandardType());

			// Removal works on the tree selection, so ladder is selected explicitly before each
			// call.
			editor.getTreeViewer().setSelection(new StructuredSelection(ladder));
			answer(1); // No
			StandardUtil.removeSelectedStandards();
			// Answered No, so both marker and ladder remain.
			assertEquals(2, container.getCalibrations().size());
			answer(0); // Yes
			StandardUtil.removeSelectedStandards();
			assertEquals(Arrays.asList("marker"), names(container));
			// Undo brings ladder back, showing the removal ran as a command on the editor's stack.
			editor.getEditingDomain().getCommandStack().undo();
			assertEquals(2, container.getCalibrations().size());

			File other = file(dir, "other.listd", standard("marker", "theirs"), standard("new", "theirs"));
			answer(1); // skip the clashing standard
			// First import: marker clashes and is skipped, so its provider stays mine; new has no
			// clash and is added, giving marker, ladder and new.
			StandardUtil.importStandards(URI.createFileURI(other.getPath()));
			assertEquals("mine", StandardUtil.findStandardByName(container, "marker").getProvider());
			assertNotNull(StandardUtil.findStandardByName(container, "new"));

			answer(0); // overwrite it; "new" clashes next and is skipped
			// The second box opens only after the first one closes, so its answer is queued to
			// press at about 1200 ms, well after the first press at 300 ms.
			Display.getDefault().timerExec(900, () -> answer(1));
			StandardUtil.importStandards(URI.createFileURI(other.getPath()));
			assertEquals("theirs", StandardUtil.findStandardByName(container, "marker").getProvider());
			// Overwriting replaces marker in place and the skipped new is not added twice, so the
			// count stays at 3.
			assertEquals(3, container.getCalibrations().size());

			// read-only (see open): Save only tells so and leaves the file as it was
			answer(0);
			editor.doSave(null);
			// A new resource set loads the file from disk rather than the editor's resource in
			// memory.
			CalibrationContainer saved = (CalibrationContainer) new org.eclipse.emf.ecore.resource.impl.ResourceSetImpl()
					.getResource(URI.createFileURI(dir.resolve("mine.listd").toString()), true).getContents().get(0);
			// Only marker is on disk: ladder and new were added in the editor and never written.
			assertEquals(Arrays.asList("marker"), names(saved));
		} finally {
			shell.dispose();
		}
	}

	/** The details tab as the tabbed property page shows it for the standard selected in the editor. */
	@Test
	void detailsSectionShowsTheStandardAndEditsItThroughTheEditorsCommandStack(@TempDir Path dir) throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			CalibrationStandard marker = standard("marker", "mine");
			marker.setUser("me");
			marker.setComment("reference");
			marker.setDate(new java.util.Date());
			ModelMultiPageEditor editor = open(file(dir, "mine.listd", marker), shell);
			CalibrationStandard shown = (CalibrationStandard) editor.getCalibrationContainer().getCalibrations().get(0);

			Composite tab = detailsTab(editor, shown, shell);
			List<org.eclipse.swt.widgets.Text> texts = new ArrayList<org.eclipse.swt.widgets.Text>();
			collectTexts(tab, texts);
			// The name field is the first Text in the tab.
			assertEquals("marker", texts.get(0).getText());
			// Filling the tab from the model changes nothing in it, so the editor stays clean.
			assertEquals(false, editor.isDirty());

			// setText raises SWT's modify event, and the section sets the name from it at once,
			// without waiting for focus to leave the field.
			texts.get(0).setText("ladder");
			assertEquals("ladder", shown.getName());
			List<Button> buttons = new ArrayList<Button>();
			collect(tab, buttons);
			// The radio buttons are the standard type choices; skipping one picks the second,
			// which sets type 1.
			Button secondType = buttons.stream().filter(b -> (b.getStyle() & SWT.RADIO) != 0).skip(1).findFirst().get();
			secondType.notifyListeners(SWT.Selection, new Event());
			assertEquals(1, shown.getStandardType());

			// Two undos, one for the type and one for the name, so each edit is its own command on
			// the editor's stack.
			editor.getEditingDomain().getCommandStack().undo();
			editor.getEditingDomain().getCommandStack().undo();
			assertEquals("marker", shown.getName());
			assertEquals(0, shown.getStandardType());
		} finally {
			shell.dispose();
		}
	}

	/** The details tab of the standard, as the tabbed property page makes it for the editor's selection. */
	private static Composite detailsTab(ModelMultiPageEditor editor, CalibrationStandard shown, Shell shell) {
		com.obnozo.labimage.standardeditor.editor.calibration.CalibrationStandardSection section =
				new com.obnozo.labimage.standardeditor.editor.calibration.CalibrationStandardSection();
		Composite tab = new Composite(shell, SWT.NONE);
		// Controls are built first and the input is set afterwards, from the editor and a
		// selection of the shown standard; the second createControls argument is null here.
		section.createControls(tab, null);
		section.setInput(editor, new StructuredSelection(shown));
		return tab;
	}

	/**
	 * The reference image in the details tab: shown with its remove and zoom buttons, removed through the
	 * editor's command stack. Opening or replacing one goes through the platform's native file dialog, which a
	 * test cannot answer.
	 */
	@Test
	void detailsSectionRemovesTheStandardsImage(@TempDir Path dir) throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			CalibrationStandard marker = standard("marker", "mine");
			marker.setUser("me");
			marker.setDate(new java.util.Date());
			com.obnozo.labimage.core.model.datamodelBasics.Img image = com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory.eINSTANCE.createImg();
			// A 6 by 4 8-bit ImageJ image, converted to the stored blob form, gives the standard
			// exactly one image.
			image.setBytes(com.obnozo.labimage.core.helper.external.LIImageBlobConverter.convertToBlob(new ij.ImagePlus("gel", new ij.process.ByteProcessor(6, 4))));
			marker.getImages().add(image);
			ModelMultiPageEditor editor = open(file(dir, "mine.listd", marker), shell);
			CalibrationStandard shown = (CalibrationStandard) editor.getCalibrationContainer().getCalibrations().get(0);
			assertEquals(1, shown.getImages().size());

			List<Button> buttons = new ArrayList<Button>();
			collect(detailsTab(editor, shown, shell), buttons);
			buttons.removeIf(b -> (b.getStyle() & SWT.RADIO) != 0); // open, remove, then the zoom buttons
			// With an image present, remove and the first zoom button are enabled.
			assertTrue(buttons.get(1).isEnabled() && buttons.get(2).isEnabled());
			buttons.get(1).notifyListeners(SWT.Selection, new Event());
			assertTrue(shown.getImages().isEmpty());
			// With no image left, remove and zoom are disabled, while open stays enabled so one
			// can be added.
			assertFalse(buttons.get(1).isEnabled() || buttons.get(2).isEnabled());
			assertTrue(buttons.get(0).isEnabled());
		} finally {
			shell.dispose();
		}
	}

	private static void collectTexts(Control c, List<org.eclipse.swt.widgets.Text> into) {
		if (c instanceof org.eclipse.swt.widgets.Text)
			into.add((org.eclipse.swt.widgets.Text) c);
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				collectTexts(child, into);
	}
}
