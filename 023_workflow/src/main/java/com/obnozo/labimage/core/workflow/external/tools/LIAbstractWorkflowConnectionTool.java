/*
 * Abstract base for connection tools that re-exposes the lifecycle and properties of
 * AbstractConnectionWorkflowTool. Every override only calls the superclass and returns its result
 * unchanged, so behavior matches the base tool. Subclasses must supply getKey.
 */
package com.obnozo.labimage.core.workflow.external.tools;

import com.obnozo.labimage.core.workflow.tool.AbstractConnectionWorkflowTool;

import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.swt.events.KeyEvent;

public abstract class LIAbstractWorkflowConnectionTool extends AbstractConnectionWorkflowTool{
	/**
	 * The two constructors mirror the superclass, building the tool with or without an element
	 * type.
	 */
	public LIAbstractWorkflowConnectionTool(){
		super();
	}
	
	public LIAbstractWorkflowConnectionTool(IElementType elementType){
		super(elementType);
	}
	
	public abstract String getKey();
	
	/**
	 * Passes straight through, so a subclass that overrides activate or deactivate should still
	 * call super to keep the base tool's setup and teardown.
	 */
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
	 * Returns the superclass's verdict on the key event unchanged; an override that skips super
	 * loses the base key handling.
	 */
	protected boolean handleKeyDown(KeyEvent e){
		return super.handleKeyDown(e);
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
	

}
