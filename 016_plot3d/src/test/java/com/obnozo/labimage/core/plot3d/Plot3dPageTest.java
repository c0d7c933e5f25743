/*
 * Runs the 3D plot page and view in an SWT shell on the default display, with the workbench
 * singleton filled in by reflection so the page finds an active workbench page. Each test first
 * calls standUpWorkbench, then builds a page over the same peak image as both values and texture
 * and finds the sliders by walking the control tree. The scene checks compare full 200 by 200
 * side-view pixel arrays, so any change in rendering shows up as a mismatch.
 */
package com.obnozo.labimage.core.plot3d;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.plot3d.external.LIPlot3DPage;
import com.obnozo.labimage.core.plot3d.external.LIPlot3dView;

import ij.ImagePlus;
import ij.process.ByteProcessor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.PageBook;
import org.junit.jupiter.api.Test;

/**
 * The 3D plot page in a shell, with the active workbench page it listens to stood up in the test:
 * it builds with its two height sliders, whose labels follow them.
 */
class Plot3dPageTest {

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, java.util.function.Function<String, Object> answer) {
		// Answers each call by method name alone, ignoring the arguments; a null answer for a
		// method with a primitive return type makes the proxy throw, so these stubs suit only
		// calls returning objects or void.
		return (T) Proxy.newProxyInstance(Plot3dPageTest.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> answer.apply(m.getName()));
	}

	private static void standUpWorkbench() throws Exception {
		Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		// allocateInstance creates the Workbench without running its constructor; only the fields
		// listed below are then set.
		Workbench workbench = (Workbench) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(Workbench.class);
		IEclipseContext context = EclipseContextFactory.create();
		context.set(org.eclipse.e4.ui.workbench.IPresentationEngine.class.getName(),
				proxy(org.eclipse.e4.ui.workbench.IPresentationEngine.class, m -> null));
		IWorkbenchPage page = proxy(IWorkbenchPage.class, m -> null);
		// The window's getActivePage returns the stub page; every other call on window and page
		// returns null.
		Object[][] fields = { { "display", Display.getDefault() }, { "e4Context", context }, { "initializationDone", true },
				{ "windowWhileInit", proxy(IWorkbenchWindow.class, m -> m.equals("getActivePage") ? page : null) } };
		for (Object[] field : fields) {
			Field f = Workbench.class.getDeclaredField((String) field[0]);
			f.setAccessible(true);
			f.set(workbench, field[1]);
		}
		Field instance = Workbench.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The static instance stays set after a test; each test sets it again before building a
		// page.
		instance.set(null, workbench);
	}

	/**
	 * Depth first in child order, so sliders come out in layout order; the tests take index 1 as
	 * the maximum.
	 */
	private static List<Scale> scales(Control c, List<Scale> into) {
		if (c instanceof Scale)
			into.add((Scale) c);
		if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				scales(child, into);
		return into;
	}

	/** A lane of grey 10 with one peak of 255 in its middle. */
	private static ImagePlus peak() {
		// 21 by 21 so the peak at (10, 10) is the centre pixel.
		ByteProcessor values = new ByteProcessor(21, 21);
		values.setColor(10);
		values.fill();
		values.putPixel(10, 10, 255);
		return new ImagePlus("lane", values);
	}

	@Test
	void pageBuildsWithHeightSlidersWhoseLabelsFollowThem() throws Exception {
		standUpWorkbench();
		ImagePlus image = peak();
		Shell shell = new Shell(Display.getDefault());
		shell.setSize(400, 300);
		try {
			LIPlot3DPage page = new LIPlot3DPage(image, image);
			page.createControl(shell);
			List<Scale> sliders = scales(page.getControl(), new ArrayList<Scale>());
			assertEquals(2, sliders.size()); // min and max height
			Scale max = sliders.get(1);
			max.setSelection(10);
			// setSelection alone sends no event in SWT, so the Selection event is sent by hand to
			// run the page's listener.
			max.notifyListeners(SWT.Selection, new Event());
			List<String> labels = new ArrayList<String>();
			// Collects the texts of the labels beside the slider; the second is expected to show
			// the new value.
			for (Control c : max.getParent().getChildren())
				if (c instanceof org.eclipse.swt.widgets.Label)
					labels.add(((org.eclipse.swt.widgets.Label) c).getText());
			assertTrue(labels.get(1).endsWith("10"), labels.toString());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Leaves the scene with this viewport and rotation; turning 90 degrees about x looks along the
	 * image plane, so heights become screen rows. The pixels come back row by row.
	 */
	private static int[] sideView(Plot3dScene scene) {
		scene.setViewport(200, 200);
		scene.setRotation(90, 0, 0);
		scene.render();
		BufferedImage side = (BufferedImage) scene.getImage();
		return side.getRGB(0, 0, 200, 200, null, 0, 200);
	}

	/** The sliders send percent of the value range: the maximum at 100 keeps the highest peak's height, 50 cuts it. */
	@Test
	void maximumSliderAtTopKeepsThePeak() throws Exception {
		standUpWorkbench();
		ImagePlus image = peak();
		Shell shell = new Shell(Display.getDefault());
		try {
			LIPlot3DPage page = new LIPlot3DPage(image, image);
			page.createControl(shell);
			page.partActivated((IWorkbenchPart) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { IWorkbenchPart.class, ILIEditor.class }, (p, m, a) -> null)); // the renderer starts with an editor
			// Baseline rendered at the page's starting slider values.
			int[] full = sideView(page.getRenderer());
			Scale max = scales(page.getControl(), new ArrayList<Scale>()).get(1);
			max.setSelection(100);
			max.notifyListeners(SWT.Selection, new Event());
			// The maximum at 100 must leave every pixel as in the baseline, and 50 must change
			// some.
			assertArrayEquals(full, sideView(page.getRenderer()));
			max.setSelection(50);
			max.notifyListeners(SWT.Selection, new Event());
			assertFalse(Arrays.equals(full, sideView(page.getRenderer())));
		} finally {
			shell.dispose();
		}
	}

	/** A licensed view shows the plot page the editor adapts to and writes its plot to a file (type 3: PNG). */
	@Test
	void licensedViewExportsThePlotToAFile() throws Exception {
		standUpWorkbench();
		ImagePlus image = peak();
		Shell shell = new Shell(Display.getDefault());
		try {
			LIPlot3DPage page = new LIPlot3DPage(image, image);
			IWorkbenchPart editor = (IWorkbenchPart) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { IEditorPart.class, ILIEditor.class }, (p, m, a) -> m.getName().equals("getAdapter") ? page : null);
			PageBook book = new PageBook(shell, SWT.NONE);
			// Licensed, using the test's page book and skipping page initialisation; pageFor
			// exposes the page that doCreatePage wraps.
			var view = new LIPlot3dView() {
				Object pageFor(IWorkbenchPart part) {
					return doCreatePage(part).page;
				}

				protected boolean isLicensed() {
					return true;
				}

				@Override
				protected PageBook getPageBook() {
					return book;
				}

				@Override
				protected void initPage(IPageBookViewPage page) {
					// the page's site needs the running workbench
				}
			};
			assertEquals(page, view.pageFor(editor));
			page.partActivated(editor);
			// The exported file must match this render.
			int[] plot = sideView(page.getRenderer());
			File file = File.createTempFile("plot", ".png");
			// The temporary file is removed when the JVM exits.
			file.deleteOnExit();
			view.doExport2File(file, 3);
			BufferedImage written = ImageIO.read(file);
			// Compares the written image's top-left 200 by 200 pixels with the side view rendered
			// just before.
			assertArrayEquals(plot, written.getRGB(0, 0, 200, 200, null, 0, 200));
		} finally {
			shell.dispose();
		}
	}
}
