/*
 * Assigns a strip the label of its test's first subtest by running a strip subtest command. A null
 * strip, a missing test or a missing subtest list leaves the strip unchanged.
 */
package com.obnozo.labimage.bt.sample.vendor;

import com.obnozo.labimage.bt.analysis.external.LIStripDetectionBt;
import com.obnozo.labimage.bt.commands.emf.external.LICommandExecuterBt;
import com.obnozo.labimage.bt.commands.emf.strip.external.LICommandBtStripSubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;

import datamodelbt.AreaBtStrip;

public class SubTestAssigner extends LIStripDetectionBt {

	/**
	 * Static state shared across the bundle: Activator.stop increments it and MarkerBandDetector
	 * reads it.
	 */
	public static int counter = 0;
	
	@Override
	public void assignSubTestAutomatically(AreaBtStrip strip){
		if(strip == null)
			return;
		
		if(strip.getTest() != null && strip.getTest().getSubtests() != null){
			LICommandExecuterBt.execute(new LICommandBtStripSubTest(((SubTest) strip.getTest().getSubtests().get(0)).getLabel(), strip));
		}
	}
}
