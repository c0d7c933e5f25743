package com.obnozo.labimage.core.preprocessing.commands.filters;

import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Uses an image processor to transform the image by the given gamma value
 *
 */
public class GammaFilter extends Filter {

	private final double gamma;

	/**
	 * Constructor
	 * @param gamma gamma value
	 */
	public GammaFilter(double gamma) {
		this.gamma = gamma;
	}

	/**
	 * @see com.obnozo.labimage.core.preprocessing.commands.filters.Filter#doApply(ij.process.ImageProcessor, org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected void doApply(ImageProcessor ip, IProgressMonitor pm) {
		pm.beginTask(Messages.GammaFilter_progressMessageGamma, IProgressMonitor.UNKNOWN);
		doApply(ip);								// does the processing
		pm.done();
	}

	/**
	 * Applies the gamma correction; 16 bit images use a lookup table.
	 * @param ip image processor to transform
	 */
	protected void doApply(ImageProcessor ip) {
		if(ip instanceof ShortProcessor) {
			buildGammaTable( ip );
			return;
		}
		ip.gamma(gamma);
	}

	/**
	 * Builds a gamma lookup table for 16 bit values and applies it.
	 * @param ip image processor to transform
	 */
	private void buildGammaTable(ImageProcessor ip) {
		int[] table = new int[ (int) Math.pow(2, 16) ];
		int intMax = (int) (ip.getMax()-ip.getMin());
		int offset = ip.isSigned16Bit() ? (int) Math.pow(2, 15):0;
		for(int i = 0; i<table.length; i++) {
			int pixLight = (int) (((short) i & 0xffff) - offset);
			double pixelDark = ip.getMin() - offset;
			int value = pixLight;
			if(intMax > 0 && pixLight != pixelDark) { 
				value = (int)(Math.exp(gamma*Math.log((pixLight-pixelDark)/intMax))*intMax + pixelDark);
			}
			value += offset;
			if(value < 0) {
				value = 0;
			}
			if(value > 65535) {
				value = 65535;
			}
			table[i] = (short) value;
		}
		ip.applyTable( table );
	}
}
