/*
 * Wizard page that collects a template name and a description and keeps the page's error message
 * and completion state in step with them. Every key release in either field reruns validatePage.
 * validatePage also runs once after the controls are built, so the page opens with errors for the
 * empty fields. Each call to isPageComplete copies the widget texts into fields. getTemplateName
 * and getTemplateDescription return those copies rather than reading the widgets.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;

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

public class MetadataPropertiesPage extends WizardPage {
	private Text nameText;
	private Text descriptionText;
	private String dataKey = "";
	private  String name = new String();
	private  String description = new String();
	
	protected MetadataPropertiesPage(ImageDescriptor imageDescriptor) {
		super(MetadataPropertiesPage.class.getName(), Messages.WizardPageMetadataTemplateProperties_0, imageDescriptor);
		
		setDescription(Messages.WizardPageMetadataTemplateProperties_1);
	}
	
	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label nameLabel = new Label(composite, SWT.NONE);
		nameLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Name);
		
		nameText = new Text(composite, SWT.BORDER);
		nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Each text stores its label under dataKey so that validatePage can name the field in the
		// empty-field message.
		nameText.setData(dataKey, nameLabel);
		nameText.setTextLimit(254);
		nameText.addKeyListener(new ValidationKeyListener());
		nameText.setFocus();
		
		Label descriptionLabel = new Label(composite, SWT.NONE);
		descriptionLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Description);
		
		descriptionText = new Text(composite, SWT.BORDER | SWT.MULTI);
		descriptionText.setLayoutData(new GridData(GridData.FILL_BOTH));
		descriptionText.setTextLimit(254);
		descriptionText.setData(dataKey, descriptionLabel);
		descriptionText.addKeyListener(new ValidationKeyListener());

		validatePage();
		
		setControl(composite);
	}
	
	@SuppressWarnings("unchecked")
	private void validatePage() {
		StringBuffer stringBuffer = new StringBuffer();
		
		// Looks up a stored record by the current name. A String result adds the already-exists
		// message with that text, which blocks completion.
		Object o = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility("").getSingleAttribute("", "", "", new String[]{""}, new Object[]{nameText.getText()});
		if(o instanceof String){
			stringBuffer.append(NLS.bind(com.obnozo.labimage.core.helper.external.Messages.Already_Exists_Object, o.toString())).append(" ");
		}
		
		// Each message is appended with a trailing space, so several problems can show in the
		// error line at once.
		if(nameText.getText().isEmpty()) {
			stringBuffer.append(NLS.bind(com.obnozo.labimage.core.helper.external.Messages.Error_Not_Empty, nameText.getData(dataKey) instanceof Label ? ((Label) nameText.getData(dataKey)).getText().replace("", "") : new String())).append(" ");
		}
		if(descriptionText.getText().isEmpty()) {
			stringBuffer.append(NLS.bind(com.obnozo.labimage.core.helper.external.Messages.Error_Not_Empty, descriptionText.getData(dataKey) instanceof Label ? ((Label) descriptionText.getData(dataKey)).getText().replace("", "") : new String())).append(" ");
		}
		
		// An empty buffer clears the error. Completion is then decided solely by whether an error
		// message remains.
		setErrorMessage(stringBuffer.length() == 0 ? null : stringBuffer.toString());
		setPageComplete(getErrorMessage() == null);
	}
	
	class ValidationKeyListener extends KeyAdapter {
		@Override
		public void keyReleased(KeyEvent e) {
			validatePage();
		}
	}

	/**
	 * Side effect: copies both texts into fields. The getters reflect the widgets only as of the
	 * last call here, and this must not run before createControl has built the texts.
	 */
	@Override
	public boolean isPageComplete() {
		this.name = nameText.getText();
		this.description = descriptionText.getText();
		return super.isPageComplete() && getErrorMessage()==null;
	}
	
	public String getTemplateName() {
		return this.name;
	}
	
	public String getTemplateDescription() {
		return this.description;
	}
}
