/*
 * Puts StripDetection under a public type. Every override except createObjectsOfInterest only
 * calls the superclass, so the images, objects of interest, strips, results table and wand are all
 * held by StripDetection. The one added behaviour is createdObjectCount, a static counter that
 * createObjectsOfInterest raises while EmfCommandFlags.toggleFlag is true.
 * LISingleBandDetectionBt.getBandDetection reads that counter and flips the flag when it falls
 * back to its default detector, so the two classes steer each other through these statics.
 * StripImageCreator reads the display and analysis images from here to crop each strip.
 */
package com.obnozo.labimage.bt.analysis.external;

import com.obnozo.labimage.bt.analysis.StripDetection;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import datamodelbt.AreaBtStrip;

import ij.ImagePlus;
import ij.gui.Wand;
import ij.measure.ResultsTable;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class LIStripDetectionBt extends StripDetection{
	
	/**
	 * Text for progress monitor
	 */
	public static final String TASK_TEXT = Messages.LIStripDetectionBt_0;
	
	/**
	 * The field is static and shared by all instances. It starts at zero and
	 * createObjectsOfInterest raises it, while getBandDetection treats any nonzero value as the
	 * trigger for toggling.
	 */
	public static int createdObjectCount = 0;
	
	/**
	 * Returns whatever StripDetection.getStripDetection finds for the device instance. That
	 * method's return type must fit this class for the line to compile.
	 */
	public static LIStripDetectionBt getStripDetection(DeviceInstance deviceInstance){
		return StripDetection.getStripDetection(deviceInstance);
	}
	
	@Override
	public List<java.awt.Point> getCavities(){
		return super.getCavities();
	}
	
	@Override
	public void setCavities(List<java.awt.Point> cavities){
		super.setCavities(cavities);
	}
	
	@Override
	public int getImageHeight() {
		return super.getImageHeight();
	}
	
	@Override
	public int getImageWidth() {
		return super.getImageWidth();
	}
	
	@Override
	public void setAnalyseImagePlus(ImagePlus img){
		super.setAnalyseImagePlus(img);
	}

	@Override
	public ByteProcessor analyzeStrips(){
		return super.analyzeStrips();
	}
	
	@Override
	public IProgressMonitor getMonitor(){
		return super.getMonitor();
	}
	
	@Override
	public ByteProcessor getWhiteBlack() {
		return super.getWhiteBlack();
	}
	
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		super.run(monitor);
	}
	
	@Override
	public double getMeanStripHeight() {
		return super.getMeanStripHeight();
	}
	
	/**
	 * StripImageCreator uses this image for strip heights and valid x positions, and as one of the
	 * two pixel sources for the cropped strips.
	 */
	@Override
	public ImagePlus getAnalyseImagePlus() {
		return super.getAnalyseImagePlus();
	}
	
	@Override
	public List<List<LIObjectOfInterest>> filterStripsForSize(List<List<LIObjectOfInterest>> stripObjects, double meanArea, double meanX) {
		return super.filterStripsForSize(stripObjects, meanArea, meanX);
	}
	
	@Override
	public void filterObjectOfInterestsForHeightOutliers() {
		super.filterObjectOfInterestsForHeightOutliers();
	}
	
	@Override
	public List<List<LIObjectOfInterest>> filterStripsForHeight(List<List<LIObjectOfInterest>> stripObjects, double meanStripHeight, int meanStripRangeLeft, int meanStripRangeRight) {
		return super.filterStripsForHeight(stripObjects, meanStripHeight, meanStripRangeLeft, meanStripRangeRight);
	}
	
	@Override
	public java.lang.Integer[] calculateStripHeights(List<LIObjectOfInterest> stripObjects, int imageHeight) {
		return super.calculateStripHeights(stripObjects, imageHeight);
	}
	
	@Override	
	public java.lang.Integer[] calculateMaxIndicesInHistogram(int[] histogram, int lut_length) {
		return super.calculateMaxIndicesInHistogram(histogram, lut_length);
	}
	
	@Override
	public ByteProcessor calculateAllStripsImage(List<List<LIObjectOfInterest>> gapStripObjects) {
		return super.calculateAllStripsImage(gapStripObjects);
	}
	
	@Override
	public List<List<LIObjectOfInterest>> assignObjectsToStrips(boolean invert) {
		return super.assignObjectsToStrips(invert);
	}
	
	@Override
	public List<LIObjectOfInterest> overlapsInXRange(List<LIObjectOfInterest> objectsOfInterest, LIObjectOfInterest objectOfInterest) {
		return super.overlapsInXRange(objectsOfInterest, objectOfInterest);
	}
	
	@Override
	public void createObjectsOfInterest(ImagePlus imagePlus, int minSizeArea, int maxSizeArea, int xMax) {
		// counts up createdObjectCount while the flag is set
		int count = createdObjectCount;
		// The counter was copied before this superclass call and is written back one higher. With
		// an entry value of 3 and the flag set it becomes 4, and with the flag clear the field is
		// not written at all.
		super.createObjectsOfInterest(imagePlus, minSizeArea, maxSizeArea, xMax);
		// The flag is read after the objects are created, so a flip made during the superclass
		// call already counts for this call.
		if(EmfCommandFlags.toggleFlag){
			count++;
			createdObjectCount = count;
		}
	}
	
	@Override
	public void wand(int xStart, int x, int y) {
		super.wand(xStart, x, y);
	}
	
	@Override
	public ImageProcessor filterMax(ImageProcessor stripDetectionImage, int maxThr) {
		return super.filterMax(stripDetectionImage, maxThr);
	}
	
	@Override
	public Point2D.Double autoThreshold(ImageProcessor ip, String type) {
		return super.autoThreshold(ip, type);
	}
	
	@Override
	public Point2D.Double autoThreshold(ImageProcessor ip, boolean barHorizontalOrientation, String type) {
		return super.autoThreshold(ip, barHorizontalOrientation, type);
	}
	
	@Override
	public List<List<LIObjectOfInterest>> getStripObjects(){
		return super.getStripObjects();
	}
	
	@Override
	public void setStripObjects(List<List<LIObjectOfInterest>> stripObjects){
		super.setStripObjects(stripObjects);
	}
	
	@Override
	public void setMirrorHorizontal(boolean mirrorHorizontal) {
		super.setMirrorHorizontal(mirrorHorizontal);
	}
	
	/**
	 * The pixels of this image fill StripImageCreator's display crops. When its processor is not a
	 * ColorProcessor, its min and max are copied onto the crops.
	 */
	@Override
	public ImagePlus getDisplayImagePlus(){
		return super.getDisplayImagePlus();
	}
	
	@Override
	public void setDisplayImagePlus(ImagePlus img){
		super.setDisplayImagePlus(img);
	}
	
	@Override
	public void assignSubTestAutomatically(AreaBtStrip newStrip) {
		super.assignSubTestAutomatically(newStrip);
	}
	
	@Override
	public ResultsTable getRt(){
		return super.getRt();
	}
	
	@Override
	public List<LIObjectOfInterest> getObjectsOfInterest(){
		return super.getObjectsOfInterest();
	}
	
	@Override
	public Wand getWand(){
		return super.getWand();
	}
	
	@Override
	public ExtendedImage getExtendedImage(){
		return super.getExtendedImage();
	}
	
	@Override
	public void setExtendedImage(ExtendedImage extImg){
		super.setExtendedImage(extImg);
	}
	
	@Override
	public void setRt(ResultsTable rt){
		super.setRt(rt);
	}
	
	@Override
	public void setObjectsOfInterest(List<LIObjectOfInterest> objectsOfInterest){
		super.setObjectsOfInterest(objectsOfInterest);
	}
	
}
