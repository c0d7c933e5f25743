/*
 * Abstract base for element creation tools that re-exposes AbstractElementCreationTool's
 * lifecycle, properties, mouse and key handling, cursor and drag tracker. Each override only
 * delegates to the superclass, so subclasses get the base behavior unless they replace a method.
 * Subclasses must supply getKey.
 */
package com.obnozo.labimage.core.workflow.external.tools;

import com.obnozo.labimage.core.workflow.tool.creation.AbstractElementCreationTool;

import org.eclipse.gef.DragTracker;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Cursor;

public abstract class LIAbstractWorkflowCreationTool extends AbstractElementCreationTool {
	
	/**
	 * Static, so one value is shared by every creation tool of every subclass; it starts as false.
	 */
	public static boolean snapEnabled = false;
				
	public LIAbstractWorkflowCreationTool(){
		super();
	}
	
	public LIAbstractWorkflowCreationTool(IElementType elementType){
		super(elementType);
	}
	
	public abstract String getKey();
	
	public void activate(){
		super.activate();
	}
	
	public void deactivate(){
		super.deactivate();
	}
	
	public String getContext(){
		return super.getContext();
	}
	
	public String getIcon(){
		return super.getIcon();
	}
	
	public String getNameSpaceId(){
		return super.getNameSpaceId();
	}
	
	public String getTooltip(){
		return super.getTooltip();
	}
	
	protected void handleFinished(){
		super.handleFinished();
	}
	
	/**
	 * Returns the superclass result unchanged; an override that skips super leaves the target
	 * under the mouse as the base tool last computed it.
	 */
	protected boolean updateTargetUnderMouse(){
		return super.updateTargetUnderMouse();
	}
	
	@Override
	protected boolean handleKeyDown(KeyEvent e){
		return super.handleKeyDown(e);
	}
	
	/**
	 * The button number is passed through as received, and the superclass's boolean is returned as
	 * is.
	 */
	protected boolean handleButtonDown(int button){
		return super.handleButtonDown(button);
	}
	
	protected boolean handleButtonUp(int button){
		return super.handleButtonUp(button);
	}
	
	
	public boolean isActive(){
		return super.isActive();
	}
	
	public boolean isDefaultTool(){
		return super.isDefaultTool();
	}
	
	public boolean isEnabled(){
		return super.isEnabled();
	}
	
	public void setContext(String context){
		super.setContext(context);
	}
	
	public void setDefaultTool(boolean defaultTool){
		super.setDefaultTool(defaultTool);
	}
	
	public void setIcon(String icon){
		super.setIcon(icon);
	}
	
	public void setNameSpaceId(String nameSpaceId){
		super.setNameSpaceId(nameSpaceId);
	}
	
	public void setTooltip(String tooltip){
		super.setTooltip(tooltip);
	}
	
	/**
	 * Delegates the decision to create to the superclass, so a subclass can narrow it by
	 * overriding and combining with super.canCreateElement().
	 */
	protected boolean canCreateElement(){
		return super.canCreateElement();
	}
	
	/**
	 * Protected access to the drag tracker and cursor lets subclasses read or replace them while
	 * the superclass keeps ownership of the stored tracker.
	 */
	protected Cursor calculateCursor(){
		return super.calculateCursor();
	}
	
	protected DragTracker getDragTracker(){
		return super.getDragTracker();
	}
	
	protected void setDragTracker(DragTracker dragTracker){
		super.setDragTracker(dragTracker);
	}


	
}
