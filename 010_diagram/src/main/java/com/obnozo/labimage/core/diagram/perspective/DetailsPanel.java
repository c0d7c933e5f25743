/*
 * Builds a titled "Details" group that shows a wrapping, scrollable description link and a
 * separate link that opens a properties dialog for the current selection. The constructor creates
 * every widget at once. Afterwards callers change only the description text and the visibility of
 * the properties link. Three small listener classes in the same package are wired in here:
 * ResizeAdapter calls back into updateMinSize, FocusListener reads scrolledComposite, and
 * LinkActionListener uses getAction to find the action stored on a link.
 */
package com.obnozo.labimage.core.diagram.perspective;

import com.obnozo.labimage.core.diagram.external.Messages;

import org.eclipse.equinox.internal.p2.ui.ProvUIMessages;
import org.eclipse.equinox.internal.p2.ui.actions.PropertyDialogAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Widget;

class DetailsPanel {
	/**
	 * Key under which createLink stores each link's action in the widget data; getAction must read
	 * with this same key.
	 */
	private final static String actionKey = decode("");
	private ISelectionProvider selectionProvider;
	ScrolledComposite scrolledComposite;
	private Composite contentComposite;
	private Link descriptionLink;
	private Object currentDescription;
	private Link gotoPropertiesLink;
	/**
	 * Pixels of vertical space placed above the group.
	 */
	private final int marginIndent = 20;

	// Strings are stored XOR-obfuscated and decoded once at class load.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 95;
				break;
			case 1:
				key = 108;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 87;
				break;
			default:
				key = 106;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * The field must be assigned before createControls, because createControls reads
	 * this.selectionProvider for the properties action and for the link's first visibility.
	 */
	public DetailsPanel(Composite parent, ISelectionProvider selectionProvider) {
		this.selectionProvider = selectionProvider;
		createControls(parent);
	}

	private void createControls(Composite parent) {
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.verticalIndent = marginIndent;
		Group group = new Group(parent, SWT.NONE);

		group.setLayout(new GridLayout());
		group.setLayoutData(gd);
		group.setText(Messages.Details);
		group.setFont(JFaceResources.getBannerFont());

		// Only a vertical bar is created, so wide content wraps instead of scrolling sideways;
		// each arrow step moves 20 pixels.
		scrolledComposite = new ScrolledComposite(group, SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);

		scrolledComposite.setLayoutData(data);
		scrolledComposite.getVerticalBar().setIncrement(20);
		scrolledComposite.addListener(SWT.Activate, new FocusListener(this));

		GridLayout contentLayout = new GridLayout();
		contentLayout.marginTop = 5;
		contentLayout.marginWidth = 0;
		contentLayout.marginHeight = 0;

		contentComposite = new Composite(scrolledComposite, SWT.NONE);
		contentComposite.setLayout(contentLayout);
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Clicks on a link inside the description reach LinkLaunchListener, which opens the
		// clicked link's text.
		descriptionLink = new Link(contentComposite, SWT.WRAP);
		descriptionLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		descriptionLink.addListener(SWT.Selection, new LinkLaunchListener());

		// The GC exists only to measure the dialog font and is disposed at once because it holds a
		// native resource; the metrics turn 7 horizontal dialog units into the link's pixel
		// indent.
		GC gc = new GC(parent);
		gc.setFont(JFaceResources.getDialogFont());
		FontMetrics fm = gc.getFontMetrics();
		gc.dispose();
		// Link that opens the properties dialog
		gd = new GridData(SWT.END, SWT.BOTTOM, true, false);
		gd.horizontalIndent = Dialog.convertHorizontalDLUsToPixels(fm, 7);
		// The properties link sits in the group below the scrolled area, so it never scrolls; it
		// is visible at first only if the selection is non-empty, and setGotoPropertiesVisible
		// changes that later.
		gotoPropertiesLink = createLink(group, new PropertyDialogAction(new SameShellProvider(parent.getShell()), selectionProvider), ProvUIMessages.AvailableIUsPage_GotoProperties);
		gotoPropertiesLink.setLayoutData(gd);
		gotoPropertiesLink.setVisible(!selectionProvider.getSelection().isEmpty());
		contentComposite.setSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// With both expand flags set, the content fills the viewport, and scroll bars appear only
		// when the viewport is smaller than the minimum size.
		scrolledComposite.setContent(contentComposite);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setExpandHorizontal(true);

		// This first minimum size comes from the whole group; the first resize replaces it with
		// the content-based value from updateMinSize.
		scrolledComposite.setMinSize(group.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		scrolledComposite.addControlListener(new ResizeAdapter(this));
	}

	/**
	 * Recomputes the minimum size of the scrolled content for the current client width.
	 */
	final void updateMinSize() {
		// Measures the content at the client width less 10 so the wrapping link breaks lines to
		// fit; e.g. width 300 gives a layout 290 wide, and the wrapped height then decides whether
		// the vertical bar appears.
		scrolledComposite.setMinSize(contentComposite.computeSize(scrolledComposite.getClientArea().width - 10, SWT.DEFAULT));
	}

	/**
	 * Shows the specified description, updating the layout only when it changes.
	 */
	public void setDescription(String description) {
		// Setting the text and re-measuring are skipped when the text is unchanged; the stored
		// value is updated either way.
		if (this.currentDescription == null || !this.currentDescription.equals(description)) {
			descriptionLink.setText(description);
			updateMinSize();
		}
		this.currentDescription = description;
	}

	public void setGotoPropertiesVisible(boolean visible) {
		gotoPropertiesLink.setVisible(visible);
	}

	private Link createLink(Composite parent, IAction action, String text) {
		Link link = new Link(parent, SWT.PUSH);
		link.setText(text);
		// Every link shares one listener class; the action travels in the widget data, so the
		// listener needs only the event's widget.
		link.addListener(SWT.Selection, new LinkActionListener(this));
		link.setToolTipText(action.getToolTipText());
		link.setData(DetailsPanel.actionKey, action);
		return link;
	}

	IAction getAction(Widget widget) {
		// Returns null when nothing is stored or the data is not an IAction; LinkActionListener
		// then does nothing.
		Object data = widget.getData(DetailsPanel.actionKey);
		if (data != null && data instanceof IAction)
			return ((IAction) data);
		return null;
	}
}
