package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.devices.control.external.Messages;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class is the configuration composite of the capture dialog.
 */
public class CaptureConfigurationComposite extends Composite {
	
	/** The Default Height. */
	private static final int DEFAULT_HEIGHT = 200;

	/** The maximum length of the comment. */
	int commentLimit = 255;

	/** The settings group. */
	private Group settingsGroup;

	/** The first group. */
	private Group firstGroup;

	/** The device name of the settings. */
	String deviceName;
	
	/** The comment of the set of configurations. */
	String comment;

	/**
	 * Instantiates a new capture configuration composite.
	 *
	 * @param parent the {@link Composite}
	 * @param style the style
	 */
	public CaptureConfigurationComposite(Composite parent, int style) {
		super(parent, style);
		initLayout();
		createSections();
	}

	/**
	 * Inits the composite layout.
	 */
	private void initLayout() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		setLayoutData(gridData);
	}
	
	/**
	 * Creates the sections.
	 */
	private void createSections() {
		createHeader();
		createSettingsGroup();
	}
	
	/**
	 * Creates the header.
	 */
	private void createHeader() {
		Label header = new Label(this, 1);
		
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.CENTER;
		gridData.verticalAlignment = SWT.TOP;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = false;		

		header.setLayoutData(gridData);
		header.setText(Messages.CompositeConfiguration_0);
		header.setFont(JFaceResources.getHeaderFont());
	}

	/**
	 * Creates the settings group.
	 */
	private void createSettingsGroup() {
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 25;

		settingsGroup = new Group(this, 1);
		settingsGroup.setText(Messages.CompositeDeviceControl_5);
		settingsGroup.setLayout(gridLayout);

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = false;
		settingsGroup.setLayoutData(gridData);
		
		Label label;
		
		label = new Label(settingsGroup, SWT.NONE);
		label.setText(Messages.CompositeDeviceControl_6); 

		final Text text = new Text(settingsGroup, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		text.setData(dataKeys[2], dataKeys[1]);
		text.setToolTipText(Messages.CompositeConfiguration_3); 
		text.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				deviceName = text.getText();
			}
		});
		
		label = new Label(settingsGroup, SWT.NONE);
		label.setText(Messages.CompositeDeviceControl_7);

		final Label label1 = new Label(settingsGroup, SWT.RIGHT);
		label1.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.minimumHeight = DEFAULT_HEIGHT;
		
		final Text text1 = new Text(settingsGroup, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL);
		text1.setLayoutData(gridData);
		text1.setTextLimit(commentLimit);
		text1.setData(dataKeys[2], dataKeys[0]);
		text1.setToolTipText(Messages.CompositeConfiguration_4);
		text1.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				label1.setText(String.valueOf(commentLimit - text1.getText().length()) + " " + Messages.CompositeDeviceControl_8);
				comment = text1.getText();
			}
		});
	}

	/**
	 * Gets the first group.
	 *
	 * @return the first group
	 */
	public Group getFirstGroup() {
		return firstGroup;
	}

	/**
	 * Gets the settings group.
	 *
	 * @return the settings group
	 */
	public Group getSettingsGroup() {
		return settingsGroup;
	}
	
	/**
	 * Gets the device name.
	 *
	 * @return the device name
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * Gets the comment.
	 *
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	private static final String[] dataKeys;

	static {
		dataKeys = new String[] { decode(""), decode(""), decode("") };
	}

	/**
	 * Reverses the XOR masking of the embedded string constants.
	 *
	 * @param masked the masked string
	 * @return the plain string
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 26;
				break;
			case 1:
				mask = 61;
				break;
			case 2:
				mask = 101;
				break;
			case 3:
				mask = 65;
				break;
			default:
				mask = 35;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
