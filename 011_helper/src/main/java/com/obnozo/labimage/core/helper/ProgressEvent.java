/*
 * Carries one progress update to a listener: the monitor to drive, the source, a text, a
 * percentage, and flags saying whether the text is a subtask and whether a new progress run
 * begins. Every value is fixed at construction, since the class has no setters.
 */
package com.obnozo.labimage.core.helper;

import java.util.EventObject;

import org.eclipse.core.runtime.IProgressMonitor;

 public class ProgressEvent extends EventObject {

	private static final long serialVersionUID = 5489809663634935588L;

	private String text;

	private int percent;

	private IProgressMonitor monitor;
	
	private boolean subTask;
	
	private boolean newProgress;

	public ProgressEvent(IProgressMonitor monitor, Object source, String text,
			int percent, boolean subTask,boolean newProgress) {
		super(source);
		this.monitor = monitor;
		this.text = text;
		this.percent = percent;
		this.subTask = subTask;
		this.newProgress = newProgress;
	}

	public String getText() {
		return text;
	}

	public int getPercent() {
		return percent;
	}

	public IProgressMonitor getMonitor() {
		return monitor;
	}

	public boolean isSubTask() {
		return subTask;
	}
	
	public boolean isNewProgress() {
		return newProgress;
	}
}
