package com.obnozo.labimage.core.helper.external;

import com.obnozo.labimage.core.helper.ProgressEvent;

import org.eclipse.core.runtime.IProgressMonitor;

public class LIProgressEvent extends ProgressEvent {
	
	/** The serialVersionUID */
	private static final long serialVersionUID = 3792932768184044695L;

	/**
	 * Constructs a progress event.
	 * @param monitor
	 * @param source
	 * @param text
	 * @param percent
	 * @param isSubtask
	 * @param isNewProgress
	 */
	public LIProgressEvent(IProgressMonitor monitor, Object source, String text, int percent, boolean isSubtask, boolean isNewProgress) {
		super(monitor, source, text, percent, isSubtask, isNewProgress);
	}
	
	/**
	 * Constructor with dummy parameters.
	 * @param progressLabel the progress label.
	 * @param progressValue the progress value.
	 */
	public LIProgressEvent(String progressLabel, int progressValue) {
		this(null, new Object(), progressLabel, progressValue, false, false);
	}
	
	/**
	 * Constructor with parameters for setting the progress.
	 * @param progressLabel the progress label.
	 * @param progressValue the progress value.
	 * @param isNewProgress whether the progress is a new progress (true) or not (false).
	 */
	public LIProgressEvent(String progressLabel, int progressValue, boolean isNewProgress) {
		this(null, new Object(), progressLabel, progressValue, false, isNewProgress);
	}
	
	/**
	 * Returns the source.
	 * @return the source.
	 */
	@Override
	public Object getSource() {
		return super.getSource();
	}
	
	/**
	 * Returns the monitor.
	 * @return the monitor.
	 */
	@Override
	public IProgressMonitor getMonitor() {
		return super.getMonitor();
	}
	
	/**
	 * Returns the text.
	 * @return the text.
	 */
	@Override
	public String getText() {
		return super.getText();
	}
	
	/**
	 * Returns the percent.
	 * @return the percent.
	 */
	@Override
	public int getPercent() {
		return super.getPercent();
	}
	
	/**
	 * Returns if the event if a subtask or not.
	 * @return true if it's a subtask, otherwise false.
	 */
	@Override
	public boolean isSubTask() {
		return super.isSubTask();
	}
	
	/**
	 * Returns if the progress is a new progress or not.
	 * @return true if it's a new progress, otherwise false.
	 */
	@Override
	public boolean isNewProgress() {
		return super.isNewProgress();
	}
}
