/*
 * Fills the device-properties area for the IP camera with a titled group that holds one
 * information label. The constructor first gives this composite a one-column grid that fills its
 * parent, then builds the group inside it. The group uses a three-column grid but holds only the
 * label.
 */
package com.obnozo.labimage.devices.ipcam.camera;

import com.obnozo.labimage.devices.ipcam.external.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class IpCamPreviewComposite extends Composite{
		
	/* GUI variables */
	private Group group;
	public static int createdCount;
	/**
	 * Constructor for the Composite.
	 * 
	 * @param parent Parent Composite
	 */
	public IpCamPreviewComposite(Composite parent) {
		super(parent, SWT.NONE);
		
		initLayout();
		// The group is created inside this composite itself, not inside the parent that is passed
		// in, so it follows the layout set just above.
		createGroup(parent);
		
	}
	
	private void initLayout() {
		// create layout
		setLayout(new GridLayout());
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}
	
	private void createGroup(Composite parent) {
		group = new Group(this,SWT.NONE);
		group.setLayout(new GridLayout(3,false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		group.setText(Messages.CompositeControlCaptureIpCamera_0);
		
		Label info = new Label(group, SWT.NONE);
		info.setText(Messages.CompositeControlCaptureIpCamera_1);
		
		
	}
	
	
}
