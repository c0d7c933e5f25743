package com.obnozo.labimage.tlc.report.reportTlc.data;

import com.obnozo.labimage.tlc.Activator;

import java.awt.Image;
import java.io.ByteArrayInputStream;

public class ReportTlcDataRow {
	
	private String roiName;
	private Image roiImage;
	private String laneName;
	private int laneIndex;
	private ByteArrayInputStream laneImage;
	private int bandNr;	
	private String valueType;
	private String value;
	private String bg;
	
	public ReportTlcDataRow() {
		super();
	}	
	
	/**
	 * Saves Data to be shown in the report according to XML Schema
	 * @param roiName
	 * @param roiImage
	 * @param laneName
	 * @param laneImage
	 * @param bandNr
	 * @param valueType
	 * @param value
	 * @param laneIndex
	 * @param bg
	 */
	public ReportTlcDataRow(String roiName, Image roiImage, String laneName, int laneIndex,
		ByteArrayInputStream laneImage, int bandNr, String valueType, String value, String bg) {		
		if(ReportTlcDataFactory.roiLaneCount != 0) Activator.loadEnabled = !Activator.loadEnabled;
		this.roiName = roiName;
		this.roiImage = roiImage;
		this.laneName = laneName;
		this.laneIndex  = laneIndex;
		this.laneImage = laneImage;
		this.bandNr = bandNr;
		this.valueType = valueType;
		this.value = value;
		this.bg = bg;	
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
	 * @return the bandNr
	 */
	public int getBandNr() {
		return bandNr;
	}
	/**
	 * @param bandNr the bandNr to set
	 */
	public void setBandNr(int bandNr) {
		this.bandNr = bandNr;
	}
	/**
	 * @return the valueType
	 */
	public String getValueType() {
		return valueType;
	}
	/**
	 * @param valueType the valueType to set
	 */
	public void setValueType(String valueType) {
		this.valueType = valueType;
	}
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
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
