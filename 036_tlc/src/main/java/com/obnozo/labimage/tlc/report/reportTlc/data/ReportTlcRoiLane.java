package com.obnozo.labimage.tlc.report.reportTlc.data;

import com.obnozo.labimage.tlc.Activator;

import java.awt.Image;
import java.io.ByteArrayInputStream;

public class ReportTlcRoiLane {
	
	private String roiName;
	private Image roiImage;
	private String laneName;
	private int laneIndex;
	private ByteArrayInputStream laneImage;	
	private String bg;
	
	public ReportTlcRoiLane() {
		super();
	}	
	
	/**
	 * Saves Data to be shown in the report according to XML Schema
	 * @param roiName
	 * @param roiImage
	 * @param laneName
	 * @param laneImage
	 * @param laneIndex
	 * @param bg
	 */
	public ReportTlcRoiLane(String roiName, Image roiImage, String laneName, int laneIndex,
		ByteArrayInputStream laneImage, String bg) {		
		this.roiName = roiName;
		this.roiImage = roiImage;
		this.laneName = laneName;
		this.laneIndex  = laneIndex;
		this.laneImage = laneImage;
		this.bg = bg;
		if(Activator.loadEnabled) ReportTlcDataFactory.roiLaneCount = ReportTlcDataFactory.roiLaneCount + 1;
	}	
	
	/**
	 * @return the roiName
	 */
	public String getRoiName() {
		return roiName;
	}
	/**
	 * @param roiName the roiName to set
	 */
	public void setRoiName(String roiName) {
		this.roiName = roiName;
	}
	/**
	 * @return the roiImage
	 */
	public Image getRoiImage() {
		return roiImage;
	}
	/**
	 * @param roiImage the roiImage to set
	 */
	public void setRoiImage(Image roiImage) {
		this.roiImage = roiImage;
	}
	/**
	 * @return the laneName
	 */
	public String getLaneName() {
		return laneName;
	}
	/**
	 * @param laneName the laneName to set
	 */
	public void setLaneName(String laneName) {
		this.laneName = laneName;
	}
	/**
	 * @return the laneImage
	 */
	public ByteArrayInputStream getLaneImage() {
		return laneImage;
	}
	/**
	 * @param laneImage the laneImage to set
	 */
	public void setLaneImage(ByteArrayInputStream laneImage) {
		this.laneImage = laneImage;
	}

	/**
	 * @param laneIndex the laneIndex to set
	 */
	public void setLaneIndex(int laneIndex) {
		this.laneIndex = laneIndex;
	}

	/**
	 * @return the laneIndex
	 */
	public int getLaneIndex() {
		return laneIndex;
	}

	/** getBg */
	public String getBg() {
		return bg;
	}

	/** setBg */
	public void setBg(String bg) {
		this.bg = bg;
	}	
}
