package com.obnozo.labimage.tlc.report.reportTlc.data;

import java.util.ArrayList;

public class ReportTlcDataFactory {

	public static int roiLaneCount = 0;
			
	//Report Data
	private static ArrayList<ReportTlcDataRow> reportData;	
	
	/** Returns the Data-Model Objects for Jasper Report */
	public static ArrayList<ReportTlcDataRow> generateData() {
		new ArrayList<>();
		return reportData;
	}
	
	/** Sets Data-Model Objects for Jasper Report */
	public void setData(ArrayList<ReportTlcDataRow> reportData) {
		ReportTlcDataFactory.reportData = reportData;
	}
}
