/*
 * Base composite for touch pages, built on MessageTouchComposite, which shows messages and a
 * header text and builds a bottom button band. The constructors default the style to 0 and the
 * process to null. Every other method only calls the superclass, so these members can be used from
 * process code.
 */
package com.obnozo.labimage.core.touch.external;

import com.obnozo.labimage.core.helper.external.LIMessageEvent;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.touch.composites.MessageTouchComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * At the bottom there is a button band.
 * The band is created in {@link #createButtonsOnBottom(Composite)}.
 */
public class LICompositeTouch extends MessageTouchComposite {
	
	/**
	 * Static and not final, so one value is shared by every instance and subclass rather than held
	 * per page.
	 */
	public static boolean enabled;

	public LICompositeTouch(Composite parent) {
		// No process is attached and style 0 sets no SWT style bits.
		this(parent, 0, null);
	}

	public LICompositeTouch(Composite parent, ILITouchProcess process) {
		// Attaches a process but keeps style 0.
		this(parent, 0, process);
	}

	/**
	 * All constructors end here, passing style and process to MessageTouchComposite unchanged.
	 */
	public LICompositeTouch(Composite parent, int style, ILITouchProcess process) {
		super(parent, style, process);
	}

	@Override 
	public void enableButtons() {
		super.enableButtons();
	}
	
	/**
	 * @return the project chosen by the user
	 */
	@Override
	protected Project getProject() {
		return super.getProject();
	}
	
	/**
	 * @return the process set in the constructor
	 */
	@Override
	public ILITouchProcess getProcess() {
		return super.getProcess();
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public String getHeaderText() {
		return super.getHeaderText();
	}

	@Override
	public void layout(boolean changed, boolean all) {
		super.layout(changed, all);
	}

	@Override
	public void showMessage(LIMessageEvent messageEvent) {
		super.showMessage(messageEvent);
	}
	
	/**
	 * Has the same signature as ILICompositeTouchWithButtons, so a subclass that declares that
	 * interface already satisfies it.
	 */
	@Override
	public Composite createButtonsOnBottom(Composite parent) {
		return super.createButtonsOnBottom(parent);
	}
}
