/*
 * Each geometry handler runs on an EditorFixture that wraps one ImageJ processor. It runs either
 * through execute with an event, or through the command from getCommandToExecute, executed on the
 * fixture's command stack. Results are read back with f.image(), and EditorFixture.GLP counts the
 * logged commands. Handlers that need parameters read them from spinners that spin puts into a
 * SpinnerParameter's workflow spinner map.
 */
package com.obnozo.labimage.core.preprocessing.commands.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obnozo.labimage.core.preprocessing.commands.commandchoices.CropXSpinnerValues;
import com.obnozo.labimage.core.preprocessing.commands.commandchoices.MinTenSpinnerValues;
import com.obnozo.labimage.core.preprocessing.commands.commandchoices.OffsetSpinnerValues;
import com.obnozo.labimage.core.preprocessing.commands.commandchoices.RotationAngleSpinnerValues;
import com.obnozo.labimage.core.preprocessing.commands.commandchoices.SizeSpinnerValues;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICropImageCommandHandler;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIFlipImageHorizontallyCommandHandler;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIFlipImageVerticallyCommandHandler;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIRotateImageCommandHandler;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIRotateImageLeft90CommandHandler;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIRotateImageRight90CommandHandler;
import com.obnozo.labimage.core.workflow.debug.SpinnerParameter;

import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import org.eclipse.emf.common.command.Command;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.junit.jupiter.api.Test;

/**
 * Rotate, flip and crop through the handlers plugin.xml registers, on the image of the last editor.
 * Rotate by angle and crop read their parameters under blank ids, where the event also carries the
 * project; they are run through the handler's per-image step with no such parameter, so the values
 * come from the workflow spinners.
 */
class GeometryHandlersTest {

	/**
	 * A new ByteProcessor is all zero, so the 200 at the origin is its only non-zero pixel and can
	 * be tracked through rotations and flips.
	 */
	private static ByteProcessor marked(int w, int h) {
		ByteProcessor ip = new ByteProcessor(w, h);
		ip.set(0, 0, 200); // top left corner marks the orientation
		return ip;
	}

	/** The spinner a workflow page shows for the current project, set to the value. */
	private static void spin(SpinnerParameter values, int value) {
		// The bounds are set before the selection because a Spinner clamps setSelection to its
		// current minimum and maximum; the wide bounds keep every test value as given.
		Spinner spinner = new Spinner(new Shell(Display.getDefault()), 0);
		spinner.setMaximum(100000);
		spinner.setMinimum(-1000);
		spinner.setSelection(value);
		values.getWorkflowSpinners().put(0L, spinner);
	}

	@Test
	void rotateByNinetyDegreesIsUndoableAndLogged() throws Exception {
		// The image is 30 wide and 20 high and a quarter turn swaps these, so the left turn gives
		// width 20 and moves the marked corner to column 0, row 29.
		EditorFixture f = new EditorFixture(marked(30, 20));
		new LIRotateImageLeft90CommandHandler().execute(f.event(EditorFixture.command("")));
		ImageProcessor left = f.image();
		assertEquals(20, left.getWidth());
		assertEquals(200, left.get(0, 29)); // top left went to bottom left
		assertEquals(1, EditorFixture.GLP.size());

		// Undo restores the 30 by 20 original, so the right turn starts from it and the corner
		// lands in column 19, row 0 of the 20-wide result.
		f.undo();
		assertEquals(30, f.image().getWidth());
		new LIRotateImageRight90CommandHandler().execute(f.event(EditorFixture.command("")));
		assertEquals(200, f.image().get(19, 0)); // top left went to top right
	}

	@Test
	void rotateByTheSpinnerAngleEnlargesTheCanvasAndZeroDoesNothing() throws Exception {
		EditorFixture f = new EditorFixture(marked(40, 20));
		RotationAngleSpinnerValues angle = new RotationAngleSpinnerValues();
		LIRotateImageCommandHandler handler = new LIRotateImageCommandHandler();
		spin(angle, 0);
		// An angle of 0 yields no command, so nothing reaches the command stack.
		assertNull(handler.getCommandToExecute(EditorFixture.parameters(EditorFixture.command("", angle)), "image", f.img));

		spin(angle, 30);
		Command cmd = handler.getCommandToExecute(EditorFixture.parameters(EditorFixture.command("", angle)), "image", f.img);
		f.domain.getCommandStack().execute(cmd);
		// The canvas grows to the rotated rectangle's bounding box, w cos a plus h sin a: 40 times
		// 0.866 plus 20 times 0.5 is 44.6, floored to 44; the height is 17.3 plus 20, floored to
		// 37.
		assertEquals((int) Math.floor(40 * Math.cos(Math.PI / 6) + 20 * 0.5), f.image().getWidth());
		assertEquals((int) Math.floor(20 * Math.cos(Math.PI / 6) + 40 * 0.5), f.image().getHeight());
		assertEquals(1, EditorFixture.GLP.size());
	}

	@Test
	void flipMirrorsHorizontallyAndVertically() throws Exception {
		EditorFixture f = new EditorFixture(marked(30, 20));
		// The horizontal flip moves the corner to column 29, then the vertical flip takes it to
		// row 19, with one logged command each.
		new LIFlipImageHorizontallyCommandHandler().execute(f.event(EditorFixture.command("")));
		assertEquals(200, f.image().get(29, 0));
		new LIFlipImageVerticallyCommandHandler().execute(f.event(EditorFixture.command("")));
		assertEquals(200, f.image().get(29, 19));
		assertEquals(2, EditorFixture.GLP.size());
	}

	@Test
	void cropTakesTheSpinnerRectangleOnlyWhenItFitsAndIsAtLeastTenByTen() throws Exception {
		EditorFixture f = new EditorFixture(new ByteProcessor(50, 40));
		f.image(); // cache
		CropXSpinnerValues x = new CropXSpinnerValues();
		OffsetSpinnerValues y = new OffsetSpinnerValues();
		SizeSpinnerValues w = new SizeSpinnerValues();
		MinTenSpinnerValues h = new MinTenSpinnerValues();
		LICropImageCommandHandler handler = new LICropImageCommandHandler();

		// A crop of x 5, y 5, width 9 and height 20 fits inside the 50 by 40 image but is narrower
		// than ten pixels.
		spin(x, 5); spin(y, 5); spin(w, 9); spin(h, 20);
		assertNull(handler.getCommandToExecute(EditorFixture.parameters(EditorFixture.command("")), "image", f.img)); // narrower than 10
		// 5 plus 46 is 51, one column past the 50-pixel width.
		spin(w, 46);
		assertNull(handler.getCommandToExecute(EditorFixture.parameters(EditorFixture.command("")), "image", f.img)); // beyond the right border
		// Both refusals leave the image untouched.
		assertEquals(50, f.image().getWidth());

		// 5 plus 30 and 5 plus 20 lie inside 50 by 40, so this rectangle is cut and logged once.
		spin(w, 30);
		f.domain.getCommandStack().execute(handler.getCommandToExecute(EditorFixture.parameters(EditorFixture.command("")), "image", f.img));
		assertEquals(30, f.image().getWidth());
		assertEquals(20, f.image().getHeight());
		assertEquals(1, EditorFixture.GLP.size());
	}
}
