/*
 * Workflow page whose overrides all delegate to BtWorkflowPage. It behaves exactly like the base
 * page, while exposing section, button, command-link and font hooks as override points for
 * subclasses. Creation still runs through createControl in the base class, and any override that
 * skips super drops that part of the page.
 */
package com.obnozo.labimage.bt.workflow.external;

import com.obnozo.labimage.bt.workflow.BtWorkflowPage;

import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;

public class LIWorkflowPageBtDefault extends BtWorkflowPage{
	@Override
	public Control getControl(String key) {
		// Returns whatever control the base page holds for this key.
		return super.getControl(key);
	}
	
	@Override
	public void refresh() {
		super.refresh();
	}
	
	@Override
	public void createControl(Composite composite) {
		super.createControl(composite);
	}
	
	@Override
	public void createTools(Composite composite) {
		super.createTools(composite);
	}

	@Override
	public void createSections(Composite sectionComposite) {
		super.createSections(sectionComposite);
	}

	@Override
	public void createButtons(Composite buttonComposite) {
		super.createButtons(buttonComposite);
	}
	
	@Override
	protected ImageHyperlink addCommandLink(Composite client, String command) {
		// Returns the base page's hyperlink, so callers can still adjust it after creation.
		return super.addCommandLink(client, command);
	}
	
	@Override
	protected void addCommandButtonToggle(Composite client, String command) {
		super.addCommandButtonToggle(client, command);
	}
	
	@Override
	public void addCommandButton(Composite client, String command) {
		super.addCommandButton(client, command);
	}
	
	@Override
	protected Section createSection(Composite sectionComposite, String strKey) {
		return super.createSection(sectionComposite, strKey);
	}

	
	@Override
	protected Map<?, ?> getParameters(String command) {
		return super.getParameters(command);
	}
	
	@Override
	protected Image getIconImage(String command) {
		return super.getIconImage(command);
	}
	
	@Override
	public Font getFontGroupHeader() {
		return super.getFontGroupHeader();
	}

	@Override
	public void setFontGroupHeader(Font fontGroupHeader) {
		super.setFontGroupHeader(fontGroupHeader);
	}
	
	@Override
	protected boolean isLimsLicensed() {
		// Licensing is decided entirely by the base page.
		return super.isLimsLicensed();
	}
	/**
	 * Public, static and mutable, so one value is shared by all instances and any class may change
	 * it.
	 */
	public static int defaultFlags;
}
