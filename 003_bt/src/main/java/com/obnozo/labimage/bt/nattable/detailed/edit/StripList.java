/*
 * A list of strips used as one table row, made comparable by a compareTo that returns 1 for any
 * argument.
 */
package com.obnozo.labimage.bt.nattable.detailed.edit;

import datamodelbt.AreaBtStrip;

import java.util.ArrayList;

public class StripList<T> extends ArrayList<AreaBtStrip> implements Comparable<StripList<AreaBtStrip>> {

	private static final long serialVersionUID = 8870502459973901089L;
	
	@Override
	public int compareTo(StripList<AreaBtStrip> o) {
		return 1;
	}

}
