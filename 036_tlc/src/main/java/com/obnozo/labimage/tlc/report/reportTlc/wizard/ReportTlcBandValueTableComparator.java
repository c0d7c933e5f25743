package com.obnozo.labimage.tlc.report.reportTlc.wizard;

/**
 * Table row entry ordered by its text, remembering its original row number
 */

public class ReportTlcBandValueTableComparator implements Comparable<Object> {

	public String textBuffer;
	public int oldRowNum;
	
	public ReportTlcBandValueTableComparator(String textBuffer, int oldRowNum) {
		super();
		this.textBuffer = textBuffer;
		this.oldRowNum = oldRowNum;
	}

	@Override
	public int compareTo(Object o) {
		return textBuffer.compareTo(((ReportTlcBandValueTableComparator) o).textBuffer);
	}
}
