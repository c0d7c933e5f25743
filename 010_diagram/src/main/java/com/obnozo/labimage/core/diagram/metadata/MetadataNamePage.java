package com.obnozo.labimage.core.diagram.metadata;

import java.util.List;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.helper.external.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class is a wizard page for choosing the name and the description of a metadata query.
 * 
 */
public class MetadataNamePage extends WizardPage
{

	/** Name field. */
	private Text nameText;

	/** Description field. */
	private Text descriptionText;

	/** Data key to store the corresponding label. */
	private String labelDataKey = INamePage_STR[5];
	
	/** User entered name. */
	private String enteredName = new String();
	
	/** User entered description. */
	private String enteredDescription = new String();

	private static final String[] INamePage_STR = new String[] {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode("") };

	/**
	 * Decodes a string by XOR-ing each character with a repeating five-value key.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 113;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 62;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates the page with the given title image, title and description.
	 */
	protected MetadataNamePage(ImageDescriptor titleImage, String title, String description)
	{
		super(MetadataNamePage.class.getName(), title, titleImage);
		setDescription(description);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(gd);

		Label nameLabel = new Label(container, SWT.NONE);
		nameLabel.setText(Messages.Name);
		nameText = new Text(container, SWT.BORDER);
		if (((MetadataQueryWizard) getWizard()).getQuery().getName() != null)
		{
			nameText.setText(((MetadataQueryWizard) getWizard()).getQuery().getName());
		}
		gd = new GridData(GridData.FILL_HORIZONTAL);
		nameText.setLayoutData(gd);
		nameText.setData(labelDataKey, nameLabel);
		nameText.setTextLimit(254);
		nameText.addKeyListener(new KeyReleaseValidator());

		nameText.setFocus();

		Label descriptionLabel = new Label(container, SWT.NONE);
		descriptionLabel.setText(Messages.Description);

		descriptionText = new Text(container, SWT.BORDER | SWT.MULTI);
		if (((MetadataQueryWizard) getWizard()).getQuery().getDescription() != null)
		{
			descriptionText.setText(((MetadataQueryWizard) getWizard()).getQuery().getDescription());
		}
		descriptionText.setLayoutData(new GridData(GridData.FILL_BOTH));
		descriptionText.setTextLimit(254);
		descriptionText.setData(labelDataKey, descriptionLabel);
		descriptionText.addKeyListener(new KeyReleaseValidator());
		
		validate();
		setControl(container);
	}

	@Override
	public boolean isPageComplete()
	{
		enteredName = nameText.getText();
		enteredDescription = descriptionText.getText();

		return super.isPageComplete() && getErrorMessage() == null;
	}

	/**
	 * Validates the content of both text fields, checks if the name is unique
	 * and not already contained in the database.
	 */
	private void validate()
	{
		StringBuffer errorMessage = new StringBuffer();

		// check for double names
		List<?> nameList = LIPersistenceUtilityRegistry.getInstance()
				.getPersistenceUtility(INamePage_STR[2]).getRows(
						INamePage_STR[3],
						INamePage_STR[0],
						new String[] { INamePage_STR[1], INamePage_STR[4] },
						new Object[] { nameText.getText(), ((MetadataQueryWizard) getWizard()).getQuery().getId() });

		if (!nameList.isEmpty())
		{
			errorMessage.append(NLS.bind(Messages.Already_Exists_Object, nameText.getText())).append(" ");
		}

		if (nameText.getText().isEmpty())
		{
			errorMessage.append(NLS.bind(Messages.Error_Not_Empty, nameText.getData(labelDataKey) instanceof Label ? ((Label) nameText.getData(labelDataKey))
					.getText().replace("", new String()) : new String())).append(" ");
		}
		
		if (descriptionText.getText().isEmpty())
		{
			errorMessage.append(NLS.bind(Messages.Error_Not_Empty, descriptionText.getData(labelDataKey) instanceof Label ? ((Label) descriptionText.getData(labelDataKey))
					.getText().replace("", new String()) : new String())).append(" ");
		}

		setErrorMessage((errorMessage.length() == 0 ? null : errorMessage.toString()));
		setPageComplete(getErrorMessage() == null);
	}

	/**
	 * Handler for performing validation as soon the user releases a key.
	 */
	class KeyReleaseValidator extends KeyAdapter
	{
		/**
		 * Invoked if a key was released.
		 */
		@Override
		public void keyReleased(KeyEvent e)
		{
			validate();
		}
	}

	/**
	 * @return the name
	 */
	public String getEnteredName()
	{
		return enteredName;
	}

	/**
	 * @return the description
	 */
	public String getEnteredDescription()
	{
		return enteredDescription;
	}

}
