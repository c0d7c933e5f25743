package com.obnozo.labimage.tlc.chart;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * A model change made for the lane profile chart: once it is committed, the chart view draws its
 * chart and annotations again (ChartView.resourceSetChanged).
 */
public class ChartUpdateCommand extends RecordingCommand {

	private final Runnable change;

	public ChartUpdateCommand(TransactionalEditingDomain domain, Runnable change) {
		super(domain);
		this.change = change;
	}

	@Override
	protected void doExecute() {
		change.run();
	}
}
