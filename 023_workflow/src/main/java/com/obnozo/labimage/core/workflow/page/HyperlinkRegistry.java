package com.obnozo.labimage.core.workflow.page;

import com.obnozo.labimage.core.workflow.debug.WorkflowFlags;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowSelectionState;

import java.util.Iterator;
import java.util.TreeMap;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Creates hyperlinks and keeps them by their value.
 */
class HyperlinkRegistry {
	
	/** hyperlinks by their value. */
	private final TreeMap<String, Hyperlink> hyperlinks;
	
	private final FormToolkit toolkit;
	
	public HyperlinkRegistry() {
		hyperlinks = new TreeMap<String, Hyperlink>();
		toolkit = new FormToolkit(Display.getCurrent());
	}

	public TreeMap<String, Hyperlink> getHyperlinks() {
		return hyperlinks;
	}

    /**
     * Creates a new hyperlink. The value is set as the hyperlink's data and
     * is used to keep the hyperlink.
     *
     * @param parent the parent composite
     * @param text the text of the hyperlink
     * @param value the value to be set to the hyperlink
     * @param style the style of the hyperlink
     * @return Hyperlink instance
     */
	public Hyperlink createHyperlink(Composite parent, String text,
			String value, int style) {
		
		Hyperlink hyperlink = new Hyperlink(parent, style);
		if (text != null)
			hyperlink.setText(text);
		hyperlink.setData(value);
		hyperlink.setUnderlined(LIWorkflowSelectionState.getInstance().isActivated(
				(String) hyperlink.getData()));
		if (value != null) {
			hyperlinks.put(value, hyperlink);
		}
		return hyperlink;
	}
	
	/**
     * Creates a new image hyperlink by the form toolkit. The value is set as the
     * hyperlink's data and is used to keep the hyperlink.
     *
     * @param parent the parent composite
     * @param text the text of the hyperlink
     * @param value the value to be set to the hyperlink
     * @param style the style of the hyperlink
     * @return Hyperlink instance
     */
	public ImageHyperlink createImageHyperlink(Composite parent, String text,
			String value, int style) {
		
		boolean updating = WorkflowPage.updating;
		ImageHyperlink hyperlink = toolkit.createImageHyperlink(parent,style);
		if (text != null)
			hyperlink.setText(text);
		hyperlink.setData(value);
		hyperlink.setUnderlined(LIWorkflowSelectionState.getInstance().isActivated(
				(String) hyperlink.getData()));
		if (value != null) {
			hyperlinks.put(value, hyperlink);
		}
		if(WorkflowFlags.active) WorkflowPage.updating=!updating;
		return hyperlink;
	}

	/**
	 * Removes the underline from all activated hyperlinks, deactivates them and
	 * underlines and activates the hyperlink stored under the given value.
	 * 
	 * @param valueToSelected
	 */
	public void selectHyperlink(String valueToSelected) {
		Iterator<Hyperlink> iterator = hyperlinks.values().iterator();
		// while updating, the first hyperlink is taken before the iterator is checked
		boolean skipCheck = WorkflowPage.updating;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			Hyperlink hyperlink = iterator.next();
			if(LIWorkflowSelectionState.getInstance().isActivated((String)hyperlink.getData())) {
				hyperlink.setUnderlined(false);
				LIWorkflowSelectionState.getInstance().setActivated(
						(String) hyperlink.getData(), false, false);
			}
		}
		if(hyperlinks.get(valueToSelected) != null){
			hyperlinks.get(valueToSelected).setUnderlined(true);
			LIWorkflowSelectionState.getInstance().setActivated(
					(String) hyperlinks.get(valueToSelected).getData(), true, false);
		}
	}
}
