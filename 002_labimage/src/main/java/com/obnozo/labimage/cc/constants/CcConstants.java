package com.obnozo.labimage.cc.constants;

/**
 * contains constants for cc.
 *
 *
 */
public interface CcConstants {

	public long seedLong=100827L;
	
	public long timeoutLong=240L;
	
	public int codeC = 9;
	
	public int codeD = 10;
	
	public int codeE = 11;
	
	public int codeF = 12;
	
	public int codeG = 13;
	
	public int codeH = 14;
	
	public int codeI = 15;

	/* event types an analysis fires while it is sent and post-processed */
	public String ANALYSIS_SEND = "analysisSend";

	public String ANALYSIS_COMPLETED = "analysisCompleted";

	public String POST_PROCESSING_SEND = "postProcessingSend";

	public String POST_PROCESSING_COMPLETED = "postProcessingCompleted";
}
