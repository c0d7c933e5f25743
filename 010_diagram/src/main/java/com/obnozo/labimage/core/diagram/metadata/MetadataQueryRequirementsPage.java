/*
 * Wizard page that collects a relationship and a criterion that a metadata field's value must
 * meet, and turns them into a query string and a criterion string. setPreviousPage loads any
 * stored query and criterion from the field's settings into the shared relationship and criterion
 * fields. It then calls refreshControls, which rebuilds the inputs for the field's type inside a
 * stack layout. Each input writes back into those two fields and calls updateErrorMessage, which
 * decides whether the page is complete. getQuery and getCriterion hand the result back.
 * createControl must run before setPreviousPage, because refreshControls builds into the container
 * that createControl creates.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperMetadata;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.hibernate.Session;

/**
 * Wizard page for defining the criteria that has to be fulfilled by the metadata fields.
 *
 */
public class MetadataQueryRequirementsPage extends WizardPage {

	/** stackLayout */
	private StackLayout layout;
	/** composite */
	private Composite container;
	/** relationship */
	String relationship = new String();
	/** criterion */
	String criterion = new String();

	/** constructor */
	protected MetadataQueryRequirementsPage(ImageDescriptor icon) {
		// The page name is the class name, and no title is passed; the title is set later in
		// setPreviousPage once the field name is known.
		super(MetadataQueryRequirementsPage.class.getName(), null, icon);
		setDescription(Messages.WizardPageMetadataQueryRequirements_0);
	}

	public void createControl(Composite parent) {
		// Only the empty stack container is built here; the type-specific inputs are added later
		// by refreshControls.
		container = new Composite(parent, SWT.NONE);
		layout = new StackLayout();
		container.setLayout(layout);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Both fields start empty, so the first error message names both and the page starts
		// incomplete.
		this.updateErrorMessage();

		setControl(container);
	}
	
	/**
	 * This Method builds the controls for the selected datatype-
	 */
	private void refreshControls() {
		// The previous input composite is disposed so that repeated refreshes do not pile up
		// hidden children in the container.
		if(layout.topControl != null && !layout.topControl.isDisposed()){
			layout.topControl.dispose();
		}
		Composite comp = new Composite(container, SWT.NONE);
		
		comp.setLayout(new GridLayout(2,false));
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// A type outside 0 to 5 matches no case, so an empty composite is shown.
		switch(((MetadataFieldWizard2) getWizard()).getField().getType()){
		case 0:
			createTextControls(comp);
			break;
		case 1:
			createDateControls(comp);
			break;
		case 2:
		case 3:
			createRelationTextControls(comp);
			break;
		case 4:
			createValueCombo(comp);
			break;
		case 5:
			createBooleanControls(comp);
			break;
		}
		// A StackLayout shows only topControl, and container.layout() is needed before the new
		// composite appears.
		layout.topControl = comp;
		container.layout();
	}
	
	/**
	 * This Method creates the Controls for the selection field type
	 * @param comp - The parent Composite
	 */
	private void createValueCombo(Composite comp){
		Label relationLabel = new Label(comp, SWT.NONE);
		relationLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Relationship+""); //$NON-NLS-1$
		
		// One GridData with a width hint of 120 is shared by both inputs in the row.
		GridData d = new GridData();
		d.widthHint = 120;
		
		final Combo relation = new Combo(comp, SWT.BORDER | SWT.READ_ONLY);
		relation.setLayoutData(d);
		relation.setItems(new String[]{Messages.WizardPageMetadataQueryRequirements_6, Messages.WizardPageMetadataQueryRequirements_7});
		relation.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				relationship = ((Combo)e.widget).getText(); 
				updateErrorMessage();
			}

		});
		// This preselects the restored relationship; when it is not among the items, indexOf gives
		// -1, the combo ignores it and nothing is selected.
		relation.select(Arrays.asList(relation.getItems()).indexOf(relationship));
		
		Label criteriaLabel = new Label(comp, SWT.NONE);
		criteriaLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Criterion+""); //$NON-NLS-1$

		final Combo criteria = new Combo(comp, SWT.BORDER | SWT.READ_ONLY);
		criteria.setLayoutData(d);
		MetadataField field = ((MetadataFieldWizard2) getWizard()).getField();
		MetadataTemplate template = ((MetadataFieldWizard2) getWizard()).getTemplate();
		
		// The session serves only this lookup and is closed in the finally block below.
		Session session = LIPersistenceUtilityRegistry.getInstance()
		.getPersistenceUtility(strings[2]).createSession();
		try {
			// This fetches rows whose two properties, named by table entries, equal this field's
			// name and type; rows may come from any template, so the loop filters by template id.
			Iterator<?> rows = LIAbstractPersistenceUtility.getRows(session,strings[4], 
					strings[1],
					new String[]{strings[5], strings[3]},
					new Object[]{field.getName(), field.getType()}).iterator();

			// take the selectable values of the first matching field of the same template
			while (rows.hasNext()) {
				Object obj = rows.next();
				if (obj instanceof MetadataField
						&& ((MetadataField)obj).eContainer() instanceof MetadataTemplate)
				{
					if(((MetadataTemplate)((MetadataField)obj).eContainer()).getId().equals(template.getId()))
					{
						// The selectable values are read from the matching field's settings under
						// the key in entry 0; if no value is found, the criteria combo stays
						// empty.
						String value = LIHelperBasics.getStringValueFromSettingValueString(((MetadataField)obj).getSettings(), strings[0]);
						if(value != null){
							String[] values = value.split(""); //$NON-NLS-1$
							criteria.setItems(values);
						}
						
						// The loop stops at the first field in the same template, even when that
						// field had no value.
						break;
					}
				}
			}
		} finally {
			if (session != null)
				session.close();
		}
		
		criteria.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				criterion = ((Combo)e.widget).getText(); 
				updateErrorMessage();
			}

		});
		// This restores the stored criterion if it is one of the loaded items.
		criteria.select(Arrays.asList(criteria.getItems()).indexOf(criterion));
	}
	
	/**
	 * This Method creates the Controls for the date field type
	 * @param comp - The parent Composite
	 */
	private void createDateControls(Composite comp) {
		Label relationLabel = new Label(comp, SWT.NONE);
		relationLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Relationship+""); //$NON-NLS-1$
		
		GridData d = new GridData();
		d.widthHint = 120;
		
		final Combo relation = new Combo(comp, SWT.BORDER | SWT.READ_ONLY);
		relation.setLayoutData(d);
		// Dates offer the same six relationships as numeric fields.
		relation.setItems(new String[]{Messages.WizardPageMetadataQueryRequirements_2,
				Messages.WizardPageMetadataQueryRequirements_3,
				Messages.WizardPageMetadataQueryRequirements_4,
				Messages.WizardPageMetadataQueryRequirements_5,
				Messages.WizardPageMetadataQueryRequirements_6,
				Messages.WizardPageMetadataQueryRequirements_7});
		
		relation.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				relationship = ((Combo)e.widget).getText(); 
				updateErrorMessage();
			}

		});
		
		relation.select(Arrays.asList(relation.getItems()).indexOf(relationship));
		
		Label criteriaLabel = new Label(comp, SWT.NONE);
		criteriaLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Criterion+""); //$NON-NLS-1$
		
		final CDateTime dateText = new CDateTime(comp, 2097154);
		dateText.setLayoutData(d);
		dateText.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The chosen date is moved to midnight local time and stored as epoch
				// milliseconds. For example, a pick at 14:30 becomes 00:00:00.000 of that same
				// day, and criterion holds that instant as a decimal string.
				Calendar cal = Calendar.getInstance();
				cal.setTime(((CDateTime) e.widget).getSelection());
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				criterion = String.valueOf(cal.getTimeInMillis());
				updateErrorMessage();
			}

		});

		// A stored criterion must be decimal milliseconds here; Long.parseLong throws for any
		// other text.
		if(!(criterion.isEmpty())) {
			dateText.setSelection(new Date(Long.parseLong(criterion)));
		}
		
	}
	
	/**
	 * This Method creates the Controls for the text field type
	 * @param comp - The parent Composite
	 */
	private void createTextControls(Composite comp) {
		Label relationLabel = new Label(comp, SWT.NONE);
		relationLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Relationship+""); //$NON-NLS-1$
		
		GridData d = new GridData();
		d.widthHint = 120;
		
		final Combo relation = new Combo(comp, SWT.BORDER | SWT.READ_ONLY);
		relation.setLayoutData(d);
		// Text fields offer two relationships shared with the other types plus three of their own.
		relation.setItems(new String[]{Messages.WizardPageMetadataQueryRequirements_6,
				Messages.WizardPageMetadataQueryRequirements_7,
				Messages.WizardPageMetadataQueryRequirements_12,
				Messages.WizardPageMetadataQueryRequirements_13,
				Messages.WizardPageMetadataQueryRequirements_14});
		
		relation.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				relationship = ((Combo)e.widget).getText(); 
				updateErrorMessage();
			}

		});
		
		relation.select(Arrays.asList(relation.getItems()).indexOf(relationship));
		
		Label criteriaLabel = new Label(comp, SWT.NONE);
		criteriaLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Criterion+""); //$NON-NLS-1$
		
		final Text criteria = new Text(comp, SWT.BORDER);
		criteria.setLayoutData(d);
		criteria.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				// The criterion is updated on every key release, so the error message tracks
				// typing.
				criterion = ((Text) e.widget).getText();
				updateErrorMessage();
			}
			
		});
		// This restores the stored criterion into the box; the setText call does not raise a key
		// event, so the criterion is left unchanged.
		criteria.setText(criterion);
	}
	
	/**
	 * This Method creates the Controls for the boolean field type
	 * @param comp - The parent Composite
	 */
	private void createBooleanControls(Composite comp) {
		// Booleans get no relationship combo; setPreviousPage presets the relationship for type 5
		// instead.
		GridData d = new GridData();
		d.widthHint = 120;
		
		Label criteriaLabel = new Label(comp, SWT.NONE);
		criteriaLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Criterion+""); //$NON-NLS-1$

		final Combo criteria = new Combo(comp, SWT.BORDER | SWT.READ_ONLY);
		criteria.setLayoutData(d);
		// The two choices come from table entries 6 and 7.
		criteria.setItems(new String[]{strings[6],strings[7]});
		criteria.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				criterion = ((Combo)e.widget).getText(); 
				updateErrorMessage();
			}

		});
		criteria.select(Arrays.asList(criteria.getItems()).indexOf(criterion));
	}
	
	/**
	 * This Method creates the Controls for the numeric field types
	 * @param comp - The parent Composite
	 */
	private void createRelationTextControls(Composite comp) {
		Label relationLabel = new Label(comp, SWT.NONE);
		relationLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Relationship+""); //$NON-NLS-1$

		GridData d = new GridData();
		d.widthHint = 120;
		
		final Combo relation = new Combo(comp, SWT.BORDER | SWT.READ_ONLY);
		relation.setLayoutData(d);
		
		// Numeric types 2 and 3 share these six relationships with dates.
		relation.setItems(new String[]{Messages.WizardPageMetadataQueryRequirements_2,
				Messages.WizardPageMetadataQueryRequirements_3,
				Messages.WizardPageMetadataQueryRequirements_4,
				Messages.WizardPageMetadataQueryRequirements_5,
				Messages.WizardPageMetadataQueryRequirements_6,
				Messages.WizardPageMetadataQueryRequirements_7});
		relation.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				relationship = ((Combo)e.widget).getText(); 
				updateErrorMessage();
			}

		});
		
		relation.select(Arrays.asList(relation.getItems()).indexOf(relationship));
		
		Label criteriaLabel = new Label(comp, SWT.NONE);
		criteriaLabel.setText(com.obnozo.labimage.core.helper.external.Messages.Criterion+""); //$NON-NLS-1$

		final Text criteria = new Text(comp, SWT.BORDER);
		criteria.setLayoutData(d);
		criteria.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				criterion = ((Text) e.widget).getText();
				updateErrorMessage();
			}
			
		});
		criteria.setText(criterion);
	}
	
	@Override
	public void setPreviousPage(IWizardPage page) { 
		// This runs each time the wizard links this page after another. It reloads the title, the
		// stored values and the controls for the current field.
		super.setPreviousPage(page);
		setTitle(NLS.bind(Messages.WizardPageMetadataQueryRequirements_1,
				((MetadataFieldWizard2) getWizard()).getField().getName()));
		
		// The query setting is read under the key in entry 9 and the criterion setting under the
		// key in entry 8.
		SettingValue setting = LIHelperBasics.getSettingsValue(((MetadataFieldWizard2) getWizard()).getField().getSettings(), strings[9]);
		SettingValue criterionSetting =  LIHelperBasics.getSettingsValue(((MetadataFieldWizard2) getWizard()).getField().getSettings(), strings[8]);
		
		if(setting != null){
			String query = LIHelperBasics.getSettingsValueAsString(setting);
			int type = ((MetadataFieldWizard2) getWizard()).getField().getType();
			// date and numeric fields are not compared as strings
			boolean isString = type != 1 && type != 2 && type != 3;
			relationship = LIHelperMetadata.convertQueryToRelationShip(query, isString);
		} else if(((MetadataFieldWizard2) getWizard()).getField().getType() == 5){
			// A boolean field without a stored query gets a fixed relationship, because its page
			// has no relationship combo and would otherwise never be complete.
			relationship = Messages.WizardPageMetadataQueryRequirements_28;
		} else {
			relationship = new String();
		}
		if(criterionSetting != null){
			criterion = LIHelperBasics.getSettingsValueAsString(criterionSetting);
		} else {
			criterion = new String();
		}
		
		// The controls are rebuilt only after both fields are set, so they can preselect the
		// restored values.
		refreshControls();
		updateErrorMessage();
	}
	
	@Override
	public boolean isPageComplete() {
		// The page also counts as incomplete while an error message is shown, whatever flag the
		// superclass holds.
		if (super.isPageComplete() && getErrorMessage() == null)
			return true;
		else
			return false;
	}
	
	/** updates error message */
	final void updateErrorMessage() {
		// Both missing-value messages can be joined, separated by a space; when the buffer ends up
		// empty, the message is cleared.
		StringBuffer buf = new StringBuffer();
		if (relationship.isEmpty()) {
			buf.append(NLS.bind(com.obnozo.labimage.core.helper.external.Messages.Error_Must_Set,
					com.obnozo.labimage.core.helper.external.Messages.Relationship)).append(" "); //$NON-NLS-1$
		}
		if (criterion.isEmpty()) {
			buf.append(NLS.bind(com.obnozo.labimage.core.helper.external.Messages.Error_Must_Set,
					com.obnozo.labimage.core.helper.external.Messages.Criterion));
		}
		
		setErrorMessage(buf.length() == 0 ? null : buf.toString());
		// Completeness is tied directly to whether an error is shown.
		setPageComplete(getErrorMessage() == null);
	}
	
	/**
	 * This Method defines the query for the field type.
	 * @return the defined query.
	 */
	public String getQuery(){
		// Types 1, 2 and 3 are converted as non-string comparisons, and all other types as string
		// comparisons.
		int type = ((MetadataFieldWizard2) getWizard()).getField().getType();
		boolean isString = type != 1 && type != 2 && type != 3;
		return LIHelperMetadata.convertRelationShipToQuery(relationship, isString);
	}

	
	/**
	 * This Method returns the criterion.
	 * @return a string
	 */
	public String getCriterion(){
		return this.criterion;
	}
	
    /**
     * Shared lookup table read by position: entry 0 for selectable values, 1 to 5 for the row
     * query, 6 and 7 for boolean choices, 8 and 9 for setting keys.
     */
    private static final String[] strings;
    static {
        String[] encrypted = {
                "", //$NON-NLS-1$
                "", //$NON-NLS-1$
                "", //$NON-NLS-1$
                "", //$NON-NLS-1$
                "", //$NON-NLS-1$
                "", //$NON-NLS-1$
                "", //$NON-NLS-1$
                "", //$NON-NLS-1$
                "", //$NON-NLS-1$
                "", //$NON-NLS-1$
                };
        // The table is filled once, when the class loads, before any page method can read it.
        strings = new String[encrypted.length];

        // each character is XORed with a key cycling over five values
        for (int i = 0; i < encrypted.length; i++) {
            char[] chars = encrypted[i].toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                // The key depends only on the position within each string. For example, index 7
                // gives 7 % 5 = 2 and uses key 2, and index 10 starts the cycle again with 26.
                switch(index % 5){
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 124;
                    break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            // Each result is interned, so equal entries share one instance.
            strings[i] = new String(chars).intern();
        }
    }
}
