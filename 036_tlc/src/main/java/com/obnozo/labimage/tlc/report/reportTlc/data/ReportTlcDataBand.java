package com.obnozo.labimage.tlc.report.reportTlc.data;

/**
 * One band value of a lane in the report: the band's number, what the value is and the value,
 * read by the report's bean data source through its getters.
 */
public class ReportTlcDataBand {

	private int bandNr;
	private String valueType;
	private String value;

	public int getBandNr() {
		return bandNr;
	}

	public void setBandNr(int bandNr) {
		this.bandNr = bandNr;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
