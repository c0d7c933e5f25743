/*
 * Paints a scaled copy of the dialog's work image and then outlines particles found in its binary
 * image. On each paint, fitToBounds rebuilds the shared transform so the image fits the canvas.
 * The work image is drawn through that transform. A ParticleAnalyzer subclass then draws particle
 * outlines with the same transform, offset by each particle's bounds. The analyzer's mode, size
 * and circularity limits come from the dialog, and its output image is hidden.
 */
package com.obnozo.labimage.core.diagram.histogram;

import com.obnozo.labimage.core.diagram.preferences.FeatureFlags;
import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.threshold.ThresholdPreviewDialog;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.RGB;

public class ParticleOverlayCanvas extends Canvas {

	private static final long serialVersionUID = 7215867786918628388L;
	protected BufferedImage cachedImage;
	private AffineTransform transform;
	private ThresholdPreviewDialog model;

	public ParticleOverlayCanvas(ThresholdPreviewDialog model) {
		this.model = model;
		transform = new AffineTransform();
		cachedImage = this.model.getBinaryProcessor().getBufferedImage();
	}
	
	protected void fitToBounds() {
		if (model.getBinaryProcessor() == null)
			return;

		Rectangle bounds = getBounds();
		// The scale factor for each axis. Taking the smaller keeps the whole image visible at its
		// own aspect ratio: a 400x300 canvas over an 800x400 image gives 0.5 and 0.75, so 0.5 is
		// used.
		double originalWidth = (double) bounds.width / (double) model.getBinaryProcessor().getWidth();
		double originalHeight = (double) bounds.height / (double) model.getBinaryProcessor().getHeight();
		double ratio = Math.min(originalWidth, originalHeight);
		// With a fixed point of 0,0 the two translations cancel, so the result is a uniform scale
		// applied to a fresh identity transform.
		composeTransform(0,0,ratio, ratio,  new AffineTransform());
	}
	
	/**
	 * Builds a scale about the point fx, fy by pre-concatenating translate, scale and translate
	 * back onto the given transform, then stores the result as the canvas transform.
	 */
	private void composeTransform(double fx, double fy, double sx,
			double sy, AffineTransform transformn) {
		transformn.preConcatenate(AffineTransform.getTranslateInstance(-fx, -fy));
		transformn.preConcatenate(AffineTransform.getScaleInstance(sx, sy));
		transformn.preConcatenate(AffineTransform.getTranslateInstance(fx, fy));
		transform = transformn;
	}
	
	// Reverses the XOR masking of the stored preference key
	private static String decodeKey(String encoded) {
		char[] chars = encoded.toCharArray();
		// Masks repeat every five characters, and each character is XORed with the mask for its
		// position.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 71;
				break;
			case 1:
				mask = 105;
				break;
			case 2:
				mask = 90;
				break;
			case 3:
				mask = 20;
				break;
			default:
				mask = 45;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Paints directly, so the canvas is not first filled with its background color.
	 */
	public void update(Graphics g)
	{
	    paint(g);
	}
	
	@Override
	public void paint(Graphics g) {
		
		fitToBounds();
		
		// Duplicated so that drawing works on a copy rather than on the dialog's processor.
		ImageProcessor submitedProcessor = model.getWorkImageProcessor().duplicate();
		
	    ImagePlus particleImage = new ImagePlus(new String(), model.getBinaryProcessor());
		
		Graphics2D g2d = (Graphics2D) g;
		
		Rectangle bounds = getBounds();

		// With no cached image, the bounds are filled with the current color, and the image is
		// drawn only when the feature flag is set.
		if (cachedImage == null) {
			g.setClip(bounds);
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			
			if (FeatureFlags.drawWithoutCache) {
				// Draw and scale image
				g2d.setTransform(transform);
				g2d.drawImage(submitedProcessor.getBufferedImage(), 0, 0, null);
			}
			
		} else {
			// Draw and scale image
			g2d.setTransform(transform);
			g2d.drawImage(submitedProcessor.getBufferedImage(), 0, 0, null);
		}
		
	    ResultsTable rt =new ResultsTable();
		ParticleAnalyzer pa = new ParticleAnalyzer(132, model.getMode(), rt, model.getMinSize(), model.getMaxSize(), model.getMinCircularity(), model.getMaxCircularity())
		{
			
			private final String colorKey = decodeKey("");
			
			protected void drawParticle(ImageProcessor ip, Roi roi, ImageStatistics stats, ImageProcessor mask) {

				if (cachedImage != null)
				{
					// Skips a particle whose bounds match the cached image size, so no outline
					// around the full image is drawn.
					if ((roi.getBounds().width == cachedImage.getWidth()) && (roi.getBounds().height == cachedImage.getHeight()))
						return;
				
					int c = ((PolygonRoi)roi).getNCoordinates();
					
					Rectangle b = roi.getBounds();
					
					// The outline color is read from the plugin's preference store each time a
					// particle is drawn.
					RGB rgb = PreferenceConverter.getColor(LabImageDiagramEditorPlugin.getInstance().getPreferenceStore(), colorKey);
					g2d.setColor(new Color(rgb.red,rgb.green,rgb.blue));
					
					// Resets to the canvas transform before translating, because polygon
					// coordinates are relative to the bounds origin and translations from earlier
					// particles would otherwise accumulate.
					g2d.setTransform(transform);

					g2d.translate(b.x, b.y);
					
					g2d.drawPolygon(((PolygonRoi)roi).getXCoordinates(), 
							((PolygonRoi)roi).getYCoordinates(), 
							c);
				}
				
			}			
		};
		
		pa.setHideOutputImage(true);
		
		// Outlines are drawn through the callback during this call, after the image has been
		// painted.
		pa.analyze(particleImage);
		
	}

	/**
	 * Returns the transform last built by fitToBounds, or the identity before the first paint.
	 */
	public AffineTransform getTransform() {
		return transform;
	}
}
