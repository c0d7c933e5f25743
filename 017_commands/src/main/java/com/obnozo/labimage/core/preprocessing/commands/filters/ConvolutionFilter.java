package com.obnozo.labimage.core.preprocessing.commands.filters;

import com.obnozo.labimage.core.preprocessing.commands.external.Messages;

import ij.process.ImageProcessor;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Uses an image processor to convolve the image by a given kernel
 * 
 */
public class ConvolutionFilter extends Filter {

	private float[] kernel;
	private int kernelWidth;
	private int kernelHeight;

	/**
	 * Constructor
	 * @param kernel float array containing the kernel
	 * @param kernelWidth width of the kernel
	 * @param kernelHeight height of the kernel
	 */
	public ConvolutionFilter(float[] kernel, int kernelWidth, int kernelHeight) {
		this.kernel = kernel;
		this.kernelWidth = kernelWidth;
		this.kernelHeight = kernelHeight;
	}

	/**
	 * @see com.obnozo.labimage.core.preprocessing.commands.filters.Filter#doApply(ij.process.ImageProcessor, org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected void doApply(ImageProcessor ip, IProgressMonitor pm) {
		pm.beginTask(Messages.ConvolutionFilter_0, IProgressMonitor.UNKNOWN);		
		ip.convolve(kernel, kernelWidth, kernelHeight);	
		pm.done();
	}
	

}
