/*
 * Each test wraps one ImageJ processor in an EditorFixture and runs a handler through execute with
 * an event. It then checks the image read back by f.image() and the count of logged commands in
 * EditorFixture.GLP. Where a test undoes, it also checks that the state before the command is
 * back.
 */
package com.obnozo.labimage.core.preprocessing.commands.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LICommandHandlerBrightnessContrastSilent;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIConvertTo8BitGrayCommandHandler;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIInvertImageAllCommandHandler;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIInvertImageDisplayCommandHandler;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIInvertImageWorkCommandHandler;
import com.obnozo.labimage.core.preprocessing.commands.external.commands.handler.LIResetAll2OriginalImageCommandHandler;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ShortProcessor;

import java.awt.image.IndexColorModel;

import org.junit.jupiter.api.Test;

/**
 * Invert, 8-bit conversion, silent brightness/contrast and reset through the handlers plugin.xml registers.
 */
class PixelHandlersTest {

	@Test
	void theThreeInvertVariantsInvertThePixelsAndLogEach() throws Exception {
		// The image is a blank 8-bit one with 55 at one pixel, so inverting gives 255 minus 55,
		// which is 200.
		ByteProcessor ip = new ByteProcessor(4, 4);
		ip.set(1, 1, 55);
		EditorFixture f = new EditorFixture(ip);
		new LIInvertImageAllCommandHandler().execute(f.event(EditorFixture.command("")));
		assertEquals(200, f.image().get(1, 1));
		// Each variant inverts the same stored image here, so the value alternates 200, 55, 200.
		new LIInvertImageWorkCommandHandler().execute(f.event(EditorFixture.command("")));
		assertEquals(55, f.image().get(1, 1));
		new LIInvertImageDisplayCommandHandler().execute(f.event(EditorFixture.command("")));
		assertEquals(200, f.image().get(1, 1));
		assertEquals(3, EditorFixture.GLP.size());
	}

	@Test
	void convertTo8BitScalesSixteenBitAndSkipsEightBit() throws Exception {
		ShortProcessor sp = new ShortProcessor(4, 4);
		// The other pixels stay 0, so 1000 is the top of the range and scales to 255 in the 8-bit
		// result.
		sp.set(0, 0, 1000);
		sp.set(1, 0, 500);
		EditorFixture f = new EditorFixture(sp);
		new LIConvertTo8BitGrayCommandHandler().execute(f.event(EditorFixture.command("")));
		assertEquals(8, new ImagePlus("", f.image()).getBitDepth());
		assertEquals(255, f.image().get(0, 0));
		assertEquals(1, EditorFixture.GLP.size());

		new LIConvertTo8BitGrayCommandHandler().execute(f.event(EditorFixture.command("")));
		assertEquals(1, EditorFixture.GLP.size()); // already 8-bit: no command
	}

	@Test
	void silentBrightnessContrastStretchesTheDisplayRange() throws Exception {
		// Pixel values cycle through 60 to 180, so each of the 121 levels holds 82 or 83 of the
		// 10000 pixels and no pixel lies outside that span.
		ByteProcessor ip = new ByteProcessor(100, 100);
		for (int i = 0; i < 10000; i++)
			ip.set(i % 100, i / 100, 60 + i % 121);
		EditorFixture f = new EditorFixture(ip);
		new LICommandHandlerBrightnessContrastSilent().execute(f.event(EditorFixture.command("")));
		// The handler's effect is read from the lookup table, which maps 60 to black and 180 to
		// white.
		IndexColorModel lut = (IndexColorModel) f.image().getColorModel();
		assertEquals(0, lut.getRed(60)); // automatic range 60..180 from the histogram
		assertEquals(255, lut.getRed(180));
		assertEquals(1, EditorFixture.GLP.size());
		f.undo();
		// Undo brings back the identity table, where entry 60 is 60.
		assertEquals(60, ((IndexColorModel) f.image().getColorModel()).getRed(60));
	}

	@Test
	void resetCopiesTheOriginalOverEveryDerivedImage() throws Exception {
		ByteProcessor original = new ByteProcessor(4, 4);
		original.set(2, 2, 77);
		EditorFixture f = new EditorFixture(original);
		// A second image, 8 by 8, joins the original in the first stack entry.
		Img work = DatamodelBasicsFactory.eINSTANCE.createImg();
		work.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("", new ByteProcessor(8, 8))));
		f.project.getImageStack().get(0).getImages().add(work);

		new LIResetAll2OriginalImageCommandHandler().execute(f.event(EditorFixture.command("")));
		// After the reset the second image decodes to the original's pixels; undo brings back its
		// own 8-pixel width.
		assertEquals(77, LIImageBlobConverter.convertToImagePlus(work.getBytes()).getProcessor().get(2, 2));
		f.undo();
		assertEquals(8, LIImageBlobConverter.convertToImagePlus(work.getBytes()).getWidth());
	}
}
