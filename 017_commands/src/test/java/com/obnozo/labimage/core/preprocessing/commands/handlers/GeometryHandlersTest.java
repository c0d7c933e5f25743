package com.obnozo.labimage.core.preprocessing.commands.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIRotateImageLeft90CommandHandler;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIRotateImageRight90CommandHandler;

import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import org.junit.jupiter.api.Test;

/**
 * Rotate, flip and crop through the handlers plugin.xml registers, on the image of the last editor.
 */
class GeometryHandlersTest {

	private static ByteProcessor marked(int w, int h) {
		ByteProcessor ip = new ByteProcessor(w, h);
		ip.set(0, 0, 200); // top left corner marks the orientation
		return ip;
	}

	@Test
	void rotateByNinetyDegreesIsUndoableAndLogged() throws Exception {
		EditorFixture f = new EditorFixture(marked(30, 20));
		new LIRotateImageLeft90CommandHandler().execute(f.event(EditorFixture.command("")));
		ImageProcessor left = f.image();
		assertEquals(20, left.getWidth());
		assertEquals(200, left.get(0, 29)); // top left went to bottom left
		assertEquals(1, EditorFixture.GLP.size());

		f.undo();
		assertEquals(30, f.image().getWidth());
		new LIRotateImageRight90CommandHandler().execute(f.event(EditorFixture.command("")));
		assertEquals(200, f.image().get(19, 0)); // top left went to top right
	}
}
