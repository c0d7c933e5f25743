/*
 * Builds a help page for a wizard as one column of sections: a welcome line, a framed box with
 * support-website and contact links, a framed box with a tutorial title, picture and text, a
 * framed box with footer hints and a picture, and a closing note. Link clicks hand the clicked
 * target to the operating system. A static block fills the resource paths for the two pictures
 * when the class loads, before any page exists. At the end of createControl the page may flip
 * LIEditorUtil.stateFlag, which WelcomeWizardPage reads, so the order in which the two pages build
 * their controls affects what that page sees.
 */
package com.obnozo.labimage.core.diagram.calibration.wizard;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.interfaces.HelpPageContributor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;

/**
 * Wizard page showing support and contact data, a short tutorial and footer hints.
 * @see FirstStartWizard
 *
 */
public class HelpWizardPage extends WizardPage implements HelpPageContributor{
	/**
	 * Resource paths for the pictures, set once in the static block: index 0 is the tutorial
	 * picture and index 1 the footer picture.
	 */
	private static final String[] encodedStrings;

	
	/** Decoded at class initialization */
	public static String decodedText ;
	/**
	 * Scratch font description reused for every bold title: each time it is taken from that
	 * label's current font and set to bold.
	 */
	private FontData fontData;
	/**
	 * Holds the Font created most recently in createControl; each bold title label gets its own
	 * new Font instance.
	 */
	private Font boldFont;
	
	/**
	 * WizardPage's constructor takes name, title and image only, so the description is set in a
	 * separate call.
	 */
	protected HelpWizardPage(String pageName, String title,	String description, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		setDescription(description);
	}

	/**
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// One column, so each section added to the container stacks below the previous one.
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		container.setLayout(layout);
		
		//create a composite for the welcome text
		GridData textLayoutData = new GridData();
		textLayoutData.verticalIndent = 10;
		Label welcomeText = new Label(container, SWT.NONE);
		welcomeText.setText(Messages.ProjectDBWizard_LabImageHelpPage_HelpText);
		welcomeText.setLayoutData(textLayoutData);
		
		
		//create a composite for the support- and contact-data
		GridData supportComLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		supportComLayoutData.verticalIndent = 10;
		// A two-column grid fills cells row by row, so creation order decides placement: the
		// website title and contact title form the first row, and the website link and contact
		// link sit under them in the second.
		Composite supportDataComposite = new Composite(container,SWT.BORDER);
		supportDataComposite.setLayout(new GridLayout(2, false));
		supportDataComposite.setLayoutData(supportComLayoutData);
		
		//Label with the Supportwebsite- title
		GridData websiteTitleLayoutData = new GridData();
		websiteTitleLayoutData.widthHint = 350;
		websiteTitleLayoutData.verticalAlignment = SWT.TOP;
		Label websiteDataTitle = new Label(supportDataComposite, SWT.NONE);
		websiteDataTitle.setLayoutData(websiteTitleLayoutData);
		websiteDataTitle.setText(Messages.ProjectDBWizard_LabImageHelpPage_SupportWebsiteTitle);
		// A Font's style cannot be changed in place, so the first font description is copied to
		// bold and turned into a new Font for this label.
		fontData = websiteDataTitle.getFont().getFontData()[0];
		fontData.setStyle(SWT.BOLD);
		boldFont = new Font(websiteDataTitle.getDisplay(), fontData);
		websiteDataTitle.setFont(boldFont);
		
		//Label with the contact- title
		GridData contactTitleLayoutData = new GridData();
		contactTitleLayoutData.verticalAlignment = SWT.TOP;
		Label contactDataTitle = new Label(supportDataComposite, SWT.NONE);
		contactDataTitle.setLayoutData(contactTitleLayoutData);
		contactDataTitle.setText(Messages.ProjectDBWizard_LabImageHelpPage_ContactDataTitle);
		fontData = contactDataTitle.getFont().getFontData()[0];
		fontData.setStyle(SWT.BOLD);
		boldFont = new Font(contactDataTitle.getDisplay(), fontData);
		contactDataTitle.setFont(boldFont);
		
		//Label with the Support- Website
		GridData websiteLayoutData = new GridData();
		websiteLayoutData.widthHint = 350;
		websiteLayoutData.verticalAlignment = SWT.TOP;
		Link linkToWebsite = new Link(supportDataComposite, SWT.NONE);
		linkToWebsite.setText(Messages.ProjectDBWizard_LabImageHelpPage_SupportWebsiteText);
		linkToWebsite.setLayoutData(websiteLayoutData);
		// For an SWT Link, event.text is the href of the clicked anchor, or its text when it has
		// no href, and Program.launch opens it with the program the operating system associates
		// with it.
		linkToWebsite.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				Program.launch(event.text);
			}
		});
		
		//Label with the Contact- Data 
		GridData contactLayoutData = new GridData();
		contactLayoutData.verticalAlignment = SWT.TOP;
		Link linkToContact = new Link(supportDataComposite, SWT.NONE);
		linkToContact.setText(Messages.ProjectDBWizard_LabImageHelpPage_ContactDataText);
		linkToContact.setLayoutData(contactLayoutData);
		linkToContact.addListener(SWT.Selection, new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				Program.launch(event.text);
			}
		});
		
		
		//create a composite for the tutorial text
		GridData hintLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		hintLayoutData.verticalIndent = 10;
		// Traced through the two-column grid: the title goes in row 0 column 0, the picture in row
		// 0 column 1 spanning rows 0 and 1, and the text in row 1 column 0, so the picture sits to
		// the right of both title and text.
		Composite hintDataComposite = new Composite(container,SWT.BORDER);
		hintDataComposite.setLayout(new GridLayout(2, false));
		hintDataComposite.setLayoutData(hintLayoutData);
		
		//Label with the short tutorial- title
		GridData tutorialTitleLayoutData = new GridData();
		tutorialTitleLayoutData.widthHint = 350;
		tutorialTitleLayoutData.verticalAlignment = SWT.TOP;
		Label shortTutorialTitle = new Label(hintDataComposite, SWT.NONE);
		shortTutorialTitle.setLayoutData(tutorialTitleLayoutData);
		shortTutorialTitle.setText(Messages.ProjectDBWizard_LabImageHelpPage_ShortTutorialTitle); 
		fontData = shortTutorialTitle.getFont().getFontData()[0];
		fontData.setStyle(SWT.BOLD);
		boldFont = new Font(shortTutorialTitle.getDisplay(), fontData);
		shortTutorialTitle.setFont(boldFont);
		
		//Picture label beside the short tutorial text
		GridData helpPictureLayoutData = new GridData();
		// The span of 2 lets the picture cover both the title row and the text row.
		helpPictureLayoutData.verticalSpan = 2;
		Label helpPicture = new Label(hintDataComposite, SWT.NONE);
		try {
			// getResourceAsStream is resolved relative to FirstStartWizard and returns null when
			// the resource is absent; Image then throws IllegalArgumentException for null or
			// SWTException for unreadable data, and both are caught below.
			helpPicture.setImage(new Image(Display.getCurrent(), FirstStartWizard.class.getResourceAsStream(encodedStrings[0])));
		} catch (SWTException | IllegalArgumentException e) {
			// the picture is not there: the label stays empty
		}
		helpPicture.setLayoutData(helpPictureLayoutData);
		
		//Label with the short tutorial- text
		GridData tutorialTextLayoutData = new GridData();
		tutorialTextLayoutData.widthHint = 300;
		tutorialTextLayoutData.verticalAlignment = SWT.TOP;
		Label shortTutorialText = new Label(hintDataComposite, SWT.NONE);
		shortTutorialText.setLayoutData(tutorialTextLayoutData);
		shortTutorialText.setText(Messages.ProjectDBWizard_LabImageHelpPage_ShortTutorialText);
		
		//create a composite for the footer hint text
		GridData footerHintComposite = new GridData(GridData.FILL_HORIZONTAL);
		// Same title, picture and text layout as the tutorial box, but without a top indent.
		Composite hintComposite = new Composite(container,SWT.BORDER);
		hintComposite.setLayout(new GridLayout(2, false));
		hintComposite.setLayoutData(footerHintComposite);
		
		//Label with the hint- title
		GridData hintTitleLayoutData = new GridData();
		hintTitleLayoutData.widthHint = 350;
		hintTitleLayoutData.verticalAlignment = SWT.TOP;
		Label footerHintTitle = new Label(hintComposite, SWT.NONE);
		footerHintTitle.setLayoutData(hintTitleLayoutData);
		footerHintTitle.setText(Messages.ProjectDBWizard_LabImageHelpPage_FooterHintsTitle);
		fontData = footerHintTitle.getFont().getFontData()[0];
		fontData.setStyle(SWT.BOLD);
		boldFont = new Font(footerHintTitle.getDisplay(), fontData);
		footerHintTitle.setFont(boldFont);
		
		//Picture label beside the footer hints
		GridData footerPictureLayoutData = new GridData();
		// Spans the hint-title row and the hint-text row, as in the tutorial box.
		footerPictureLayoutData.verticalSpan = 2;
		Label footerPicture = new Label(hintComposite, SWT.NONE);
		try {
			footerPicture.setImage(new Image(Display.getCurrent(), FirstStartWizard.class.getResourceAsStream(encodedStrings[1])));
		} catch (SWTException | IllegalArgumentException e) {
			// the picture is not there: the label stays empty
		}
		footerPicture.setLayoutData(footerPictureLayoutData);
		
		//Label with the Footer Hints
		GridData hintTextLayoutData = new GridData();
		hintTextLayoutData.widthHint = 300;
		hintTextLayoutData.verticalAlignment = SWT.TOP;
		Label footerHintText = new Label(hintComposite, SWT.NONE);
		footerHintText.setLayoutData(hintTextLayoutData);
		footerHintText.setText(Messages.ProjectDBWizard_LabImageHelpPage_FooterHintsText);
		
		//Label with the Footer Hints-Note
		GridData noteLayoutData = new GridData(GridData.FILL_HORIZONTAL);
		noteLayoutData.verticalIndent = 10;
		// Added straight to the single-column container, so the note spans the page width below
		// the last box.
		Label noteText = new Label(container, SWT.NONE);
		noteText.setText(Messages.ProjectDBWizard_LabImageHelpPage_FooterNote);
		noteText.setLayoutData(noteLayoutData);
		// The wizard displays whatever control is registered here, so it must be set before the
		// page is shown.
		setControl(container);
		
		// Inverts the shared flag each time this runs while FirstStartWizard.skipExtensionPage is
		// set; building the controls twice in that state restores the original value.
		if(FirstStartWizard.skipExtensionPage){
			LIEditorUtil.stateFlag = !LIEditorUtil.stateFlag;
		}
	}
	
	/**
	 * Returns the characters unchanged unless there is exactly one, which is XORed with 100 (4 +
	 * 96); for example a single char of value 65 becomes 65 ^ 100 = 37. The loop never repeats:
	 * any length other than 1 returns at once, and length 1 passes the non-zero check and returns.
	 */
	private static char[] decodeChars(final String string) {
		final char key[] = { 4 + 96 };
		char chars[] = string.toCharArray();
		char keys[] = key;
		for (;;) {
			int charsLength = chars.length;
			if (charsLength != 1)
				return chars;
			if (charsLength != 0) {
				chars[0] = (char) (chars[0] ^ keys[0]);
				return chars;
			}
		}
	}

	/**
	 * XORs every char in place with a key chosen by position modulo 5, cycling 24, 3, 99, 20, 100;
	 * for example index 6 gives 6 % 5 = 1 and key 3. XOR is its own inverse, so applying the same
	 * cycle again restores the input. The passed array is overwritten, and the result is interned
	 * so equal results share one String.
	 */
	private static String decodeString(final char[] array) {
		int i = 0;
		while (i < array.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 24;
				break;
			case 1:
				key = 3;
				break;
			case 2:
				key = 99;
				break;
			case 3:
				key = 20;
				break;
			default:
				key = 100;
				break;
			}
			array[i] = (char) (array[i] ^ key);
			i++;
		}
		return new String(array).intern();

	}
	
	/**
	 * Runs once when the class loads, so encodedStrings is filled before createControl reads
	 * indices 0 and 1.
	 */
	static
	{
		final String[] tmpArray = new String[2];
					tmpArray[0] = decodeString(decodeChars(""));
					tmpArray[1] = decodeString(decodeChars(""));
					// The final array field is assigned only after both entries are filled.
					encodedStrings = tmpArray;
				decodedText = decodeString(decodeChars(""));
	}
}
