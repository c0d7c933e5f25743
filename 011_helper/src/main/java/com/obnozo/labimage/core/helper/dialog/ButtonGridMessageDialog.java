/*
 * Shows a message dialog with a toggle checkbox in which the standard button bar is replaced by a
 * two-column grid of push buttons, each followed by a wrapping description label.
 * createMessageArea lays out one label per message, then adds the buttons in ascending TreeMap key
 * order. A pressed button reports its key through buttonPressed. The class also reads and rewrites
 * the static toggleEnabled flag of OptionalButtonProgressDialog and PlatformHelper.USE_FOR_DEBUG.
 */
package com.obnozo.labimage.core.helper.dialog;

import com.obnozo.labimage.core.helper.PlatformHelper;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.util.Iterator;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ButtonGridMessageDialog extends MessageDialogWithToggle {

	private String[] messages;
	private TreeMap<Integer, String[]> buttonsByIndex;

	public ButtonGridMessageDialog(String title, String[] messages, TreeMap<Integer, String[]> buttonsByIndex, int dialogImageType,
			String toggleMessage)
	{
		// The message and image are passed as null and no default button labels are given, so the
		// inherited area shows only the icon; the message lines are added below it as separate
		// labels.
		super(LIHelperPlatform.getDisplay().getActiveShell(), title, null, null, dialogImageType, new String[0], 0, toggleMessage, false);
		this.messages = messages;
		this.buttonsByIndex = buttonsByIndex;
		// setShellStyle replaces the whole style, so in the touch perspective the shell carries
		// only the modal bit.
		if (LIHelperPlatform.isDefaultPerspectiveTouchActivated())
			setShellStyle(SWT.APPLICATION_MODAL);
		if (OptionalButtonProgressDialog.toggleEnabled)
			PlatformHelper.USE_FOR_DEBUG = !PlatformHelper.USE_FOR_DEBUG;
	}

	/**
	 * No bar buttons are created; answers come from the grid buttons built in createMessageArea.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// ignore
	}

	@Override
	protected Control createMessageArea(Composite composite) {
		boolean skipFirstCheck = OptionalButtonProgressDialog.toggleEnabled;
		// create message
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The custom content is added only when the inherited area is a Composite; otherwise just
		// that area is returned.
		Control area = super.createMessageArea(composite);
		if (area instanceof Composite) {
			GridLayout messageGridLayout = new GridLayout();
			messageGridLayout.verticalSpacing = 20;
			messageGridLayout.marginHeight = 0;
			Composite messageComposite = new Composite(composite, SWT.NONE);
			messageComposite.setLayout(messageGridLayout);
			messageComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			// while the flag is set, the first element is handled before its bound check
			String[] messageArray = messages;
			int messageCount = messageArray.length;
			boolean skipCheck = skipFirstCheck;
			for (int index = 0; skipCheck || index < messageCount; index++) {
				skipCheck = false;
				Label msgLabel = new Label(messageComposite, SWT.NONE);
				msgLabel.setText(messageArray[index]);
			}

			// create grid layout for buttons
			GridLayout buttonGridLayout = new GridLayout(2, false);
			buttonGridLayout.verticalSpacing = 20;
			buttonGridLayout.horizontalSpacing = 20;
			buttonGridLayout.marginLeft = 0;
			buttonGridLayout.marginHeight = 0;
			Composite buttonsContainerComposite = new Composite(messageComposite, SWT.NONE);
			buttonsContainerComposite.setLayout(buttonGridLayout);
			buttonsContainerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			// create buttons with text
			Iterator<Integer> iterator = buttonsByIndex.keySet().iterator();
			boolean skipHasNext = skipFirstCheck;
			while (skipHasNext || iterator.hasNext()) {
				skipHasNext = false;
				Integer number = iterator.next();
				String[] content = buttonsByIndex.get(number);
				// Entries whose array length is not exactly 2 are skipped; element 0 is the button
				// text and element 1 the description.
				if (content.length == 2) {
					final Button button = new Button(buttonsContainerComposite, SWT.PUSH);
					button.setText(content[0]);
					button.setData(number);// button index as extra data
					button.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

					button.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent event) {
							// The key becomes the button id, so pressing the button stored under
							// key 2 passes 2 to buttonPressed.
							buttonPressed((Integer) button.getData());
						}
					});
					Label buttonDescriptionLabel = new Label(buttonsContainerComposite, SWT.WRAP);
					buttonDescriptionLabel.setText(content[1]);
					// The width hint of 300 dialog units is converted to pixels for the current
					// font, and longer descriptions wrap within that width.
					GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).hint(convertHorizontalDLUsToPixels(300),
							SWT.DEFAULT).applyTo(buttonDescriptionLabel);
				}
			}
		}
		// When USE_FOR_DEBUG is set, toggleEnabled becomes the opposite of the value read at the
		// start of this method.
		if (PlatformHelper.USE_FOR_DEBUG)
			OptionalButtonProgressDialog.toggleEnabled = !skipFirstCheck;

		// The inherited area is returned, not the composite holding the labels and buttons.
		return area;
	}

}
