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
}
