package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.helper.external.LIHelperBtBands;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStrip;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jfree.chart.renderer.xy.XYBarRenderer;

/**
 * Bar renderer of a strip's intensity chart: the bar of each band in the colour of its status interval, or in the
 * default colour of its intensity against its cutoff intensity when it has none.
 */
public class StripBarRenderer extends XYBarRenderer {

	private static final long serialVersionUID = 1L;

	/** The strip's bands in the order of the chart's items: sorted by Rf, as the chart's series sorts them. */
	private final List<AreaBtBand> bands;

	public StripBarRenderer(AreaBtStrip strip) {
		bands = bandsByRf(strip);
	}

	static List<AreaBtBand> bandsByRf(AreaBtStrip strip) {
		final List<AreaBtBand> result = new ArrayList<AreaBtBand>(strip.getBands());
		Collections.sort(result, new Comparator<AreaBtBand>() {
			@Override
			public int compare(AreaBtBand band1, AreaBtBand band2) {
				return Double.compare(band1.getRf(), band2.getRf());
			}
		});
		return result;
	}

	/**
	 * @param item - the chart's item
	 * @return the band drawn as that item, or <code>null</code>
	 */
	public AreaBtBand getBand(int item) {
		return item >= 0 && item < bands.size() ? bands.get(item) : null;
	}

	@Override
	public Paint getItemPaint(int row, int column) {
		final AreaBtBand band = getBand(column);
		if (band == null) {
			return super.getItemPaint(row, column);
		}

		final Step step = band.getStep();
		if (step != null && step.getStepinterval() != null) {
			return LIHelperBtBands.getColorAWT(step.getStepinterval().getColor());
		}
		return LIHelperBtBands.getDefaultColorAWT(band.getIntensity(), band.getCutoffIntensity());
	}
}
