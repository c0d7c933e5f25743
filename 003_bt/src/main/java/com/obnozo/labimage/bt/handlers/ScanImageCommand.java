/*
 * Wraps a strip detection run in an EMF command. The command implements the NonDirtying marker,
 * which marks it as one that leaves the editor clean. The progress monitor is supplied at
 * construction and passed to the detection when the command executes.
 */
package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.bt.analysis.external.LIStripDetectionBt;
import com.obnozo.labimage.bt.external.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.command.AbstractCommand;

class ScanImageCommand extends AbstractCommand implements AbstractCommand.NonDirtying{
	
	private final IProgressMonitor monitor;
	private final LIStripDetectionBt detection;
	
	public ScanImageCommand(LIStripDetectionBt detection, IProgressMonitor monitor) {	
		super(Messages.CommandHandlerScanImageBt_0);
		this.detection = detection;
		this.monitor = monitor;
	}
	
	@Override
	public void execute() {
		try {
			// The detection runs on the calling thread. Its exceptions are printed and not
			// rethrown, so execute always returns normally.
			detection.run(monitor);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void redo() {
		
	}
	
	@Override
	public boolean canExecute() {
		return true;
	}
}
