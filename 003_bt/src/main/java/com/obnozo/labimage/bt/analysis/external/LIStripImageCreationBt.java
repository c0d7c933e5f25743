package com.obnozo.labimage.bt.analysis.external;

import com.obnozo.labimage.bt.analysis.StripImageCreator;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This class holds the references to the strip image creation routines
 * and offers the corresponding get methods for their results.
 * 
 *
 */
public class LIStripImageCreationBt extends StripImageCreator{

	@Override
	public void initialize(List<List<LIObjectOfInterest>> listListStripObjects, LIStripDetectionBt stripDetection)
	{
		super.initialize(listListStripObjects, stripDetection);
	}

	@Override
	public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException 
	{
		super.run(progressMonitor);
	}

	@Override
	public List<ImageProcessor> getDisplayImages() 
	{
		return super.getDisplayImages();
	}

	@Override
	public List<ImageProcessor> getAnalysisImages() 
	{
		return super.getAnalysisImages();
	}

	@Override
	public List<Rectangle> getBounds()
	{
		return super.getBounds();
	}

	@Override
	public List<List<LIObjectOfInterest>> getStripObjects()
	{
		return super.getStripObjects();
	}

	@Override
	public LIStripDetectionBt getDetection() 
	{
		return super.getDetection();
	}

	/**
	 * This method returns the strip image creation for the given DeviceInstance.
	 * 
	 * @param deviceInstance	reference to a device instance
	 * @return	instance of LIStripImageCreationBt
	 */
	public static LIStripImageCreationBt getStripImageCreation(DeviceInstance deviceInstance)
	{
		return StripImageCreator.getStripImageCreation2(deviceInstance);
	}

	@Override
	public int getEndX(List<LIObjectOfInterest> list) {
		return super.getEndX(list);
	}

	@Override
	public int getStartX(List<LIObjectOfInterest> list) {
		return super.getStartX(list);
	}

}
