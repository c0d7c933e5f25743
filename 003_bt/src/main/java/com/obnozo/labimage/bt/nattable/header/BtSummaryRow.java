/*
 * Holds one summary table row as plain fields with getters and setters. The test alone is not
 * stored: getTest looks it up from testKey on every call. TestRowUtil reads startRow and endRow as
 * an inclusive, one-based range of strips. The rest of the package treats sampleCount as the first
 * sample.
 */
package com.obnozo.labimage.bt.nattable.header;

import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

public class BtSummaryRow {
	/**
	 * The field is static, so one value is shared by every row.
	 */
	public static boolean branchFlag;

	private int startRow;
	private int endRow;
	private String title;
	/**
	 * Besides being shown as text, PatientNumberComboProvider reads this value as the path of a
	 * patient file.
	 */
	private String comment;
	private String owner;
	private String category;
	private String subCategory;
	private int sampleCount;
	private int endSample;
	/**
	 * Only the key is stored, so each read of the test column resolves the test again.
	 */
	private String testKey;

	public Test getTest() {
		return LIHelperBtTests.getTest(testKey);
	}
	
	public void setTestKey(String test) {
		this.testKey = test;
	}
	
	public String getTestKey() {
		return testKey;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getComment() {
		return comment;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getOwner() {
		return owner;
	}
	
	public void setOwner(String owner) {
		this.owner = owner;
	}

	public int getSampleCount() {
		return sampleCount;
	}
	
	
	public void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}
	
	public int getEndSample() {
		return endSample;
	}
	
	public void setEndSample(int endSample) {
		this.endSample = endSample;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
	
	public String getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public int getEndRow() {
		return endRow;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}
}
