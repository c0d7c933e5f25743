/*
 * Device type that pairs IdsUeyeController with a settings view that gains one extra tab.
 * getSettingsComposite lets the base class build its composite and finds the first CTabFolder
 * among its direct children. It then appends a tab with two disabled check boxes, a label and a
 * read-only text field, each tagged through setData. When the static toggle is set, each call also
 * flips SettingsFlags.toggled.
 */
package com.obnozo.labimage.devices.ids.ueye.b;

import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.devices.ids.ueye.a.IdsUeyeController;
import com.obnozo.labimage.devices.ids.ueye.core.external.LIAbstractControllerImageIdsUeyeCore;
import com.obnozo.labimage.devices.ids.ueye.core.external.LIAbstractDeviceIdsUeye;
import com.obnozo.labimage.devices.ids.ueye.core.external.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DeviceSettings extends LIAbstractDeviceIdsUeye {
	public static boolean toggle = false;

	@Override
	protected int getFeatureId() {
		return 3;
	}

	@Override
	protected LIAbstractControllerImageIdsUeyeCore createController(DeviceInstance deviceInstance) {
		return new IdsUeyeController(deviceInstance);
	}

	@Override
	public Composite getSettingsComposite(Composite parent, DeviceInstance deviceInstance) {
		// The toggle is captured before the base call, so a change made during
		// super.getSettingsComposite does not decide whether the flag is flipped below.
		final boolean f = toggle;
		Composite ret = super.getSettingsComposite(parent, deviceInstance);

		final Control[] children = ret.getChildren();

		CTabFolder folder = null;

		if (f) {
			SettingsFlags.toggled = !SettingsFlags.toggled;
		}
		// use the first tab folder among the children
		for (Control control : children) {
			if (control instanceof CTabFolder) {
				folder = (CTabFolder) control;
				break;
			}
		}

		// The base composite must have a CTabFolder child. Otherwise folder stays null and SWT
		// rejects the null parent with an IllegalArgumentException.
		final Composite composite = new Composite(folder, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

		final CTabItem tabItem = new CTabItem(folder, SWT.NONE);
		// LABEL[3] is the tab caption, and the tab is added after any tabs the base class created.
		tabItem.setText(LABEL[3]);
		tabItem.setControl(composite);

		// With three columns, the first check box spans the whole first row, and the second check
		// box, the label and the text field share the next row.
		final GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginTop = 5;
		gridLayout.verticalSpacing = 10;

		final Composite composite2 = new Composite(composite, SWT.NONE);
		composite2.setLayout(gridLayout);
		composite2.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		final Button btnNewButton = new Button(composite2, SWT.CHECK);
		btnNewButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
		btnNewButton.setText(Messages.CompositeControlCaptureIdsUeye_12);
		// setData stores LABEL[4] under the key LABEL[1], so this button can be found by that key
		// and value; the other check box and the text field use the same key with LABEL[2] and
		// LABEL[0].
		btnNewButton.setData(LABEL[1], LABEL[4]);
		btnNewButton.setEnabled(false);

		final Button checkNewButton = new Button(composite2, SWT.CHECK);
		checkNewButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		checkNewButton.setData(LABEL[1], LABEL[2]);
		checkNewButton.setText(Messages.CompositeControlCaptureIdsUeye_15);
		checkNewButton.setEnabled(false);

		final Label lblFlagsForFlipping = new Label(composite2, SWT.NONE);
		lblFlagsForFlipping.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		lblFlagsForFlipping.setText(Messages.CompositeControlCaptureIdsUeye_16);

		final Text text = new Text(composite2, SWT.BORDER | SWT.READ_ONLY | SWT.RIGHT);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		text.setData(LABEL[1], LABEL[0]);

		return ret;
	}

	// Decodes an XOR-obfuscated string literal.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		// The key repeats every five characters, so index 6 uses key 99 because 6 mod 5 is 1.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 97;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 27;
				break;
			case 3:
				key = 11;
				break;
			default:
				key = 127;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * These five entries are built when the class is initialised, and getSettingsComposite reads
	 * every index from 0 to 4.
	 */
	private final static String[] LABEL = new String[]{decode(""), decode(""), decode(""), decode(""), decode("")};
}
