package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.helper.external.LIHelperBtBands;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Step;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStrip;

import java.util.List;

import org.jfree.chart.labels.XYItemLabelGenerator;
import org.jfree.data.xy.XYDataset;

/**
 * Labels the bars of a strip's intensity chart with the symbol of each band's status interval, or with the default
 * symbol of its intensity against its cutoff intensity when it has none.
 */
public class StripItemLabelGenerator implements XYItemLabelGenerator {

	/** The strip's bands in the order of the chart's items. */
	private final List<AreaBtBand> bands;

	public StripItemLabelGenerator(AreaBtStrip strip) {
		bands = StripBarRenderer.bandsByRf(strip);
	}

	@Override
	public String generateLabel(XYDataset dataset, int series, int item) {
		if (item < 0 || item >= bands.size()) {
			return null;
		}

		final AreaBtBand band = bands.get(item);

		final Step step = band.getStep();
		if (step != null && step.getStepinterval() != null) {
			return step.getStepinterval().getSymbol();
		}
		return LIHelperBtBands.getDefaultSymbol(band.getIntensity(), band.getCutoffIntensity());
	}
}
