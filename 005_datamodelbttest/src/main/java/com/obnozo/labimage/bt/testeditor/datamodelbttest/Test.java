/*
 * Defines a model element for a test. It carries a list of SubTests, a list of JoinedTests, and
 * string attributes for manufacture ID, version, author, date, short label and three custom
 * fields. The two lists have no setters, so their contents change through the returned EList
 * instances.
 */
package com.obnozo.labimage.bt.testeditor.datamodelbttest;

import org.eclipse.emf.common.util.EList;

public interface Test extends Element {

	public abstract EList<SubTest> getSubtests();

	public abstract String getManufactureID();

	public abstract void setManufactureID(String value);

	public abstract String getVersion();

	public abstract void setVersion(String value);

	public abstract EList<JoinedTest> getJoinedtests();

	public abstract String getAuthor();

	public abstract void setAuthor(String value);

	public abstract String getDate();

	public abstract void setDate(String value);

	public abstract String getShortLabel();

	public abstract void setShortLabel(String value);

	public abstract String getCustom1();

	public abstract void setCustom1(String value);

	public abstract String getCustom2();

	public abstract void setCustom2(String value);

	public abstract String getCustom3();

	public abstract void setCustom3(String value);

} // Test
