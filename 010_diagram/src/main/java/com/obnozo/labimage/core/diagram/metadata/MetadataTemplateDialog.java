/*
 * Resizable dialog that hosts a MetadataTable editor for one metadata template and reflects the
 * table's state in its title area. The table reports errors through a custom SWT event, which
 * handleEvent handles. It reports cell activations through layer events, whose descriptions become
 * the dialog message. A readOnly flag disables the OK button, skips the cancel confirmation and
 * suppresses activation messages. close disposes the table and the title image created in the
 * constructor before closing the dialog.
 */
package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.dialogs.LIAbstractTitleAreaDialogSaveBounds;
import com.obnozo.labimage.core.diagram.metadata.external.LITarget;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.nebula.widgets.nattable.layer.ILayerListener;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class MetadataTemplateDialog extends LIAbstractTitleAreaDialogSaveBounds implements Listener, ILayerListener {
	/**
	 * Custom SWT event type shared with the table: createDialogArea registers for it and
	 * handleEvent filters on it.
	 */
	public static final int errorEventId = "".hashCode();
	
	private final MetadataTemplate template;
	private final List<Area> areas;
	private MetadataTable editorComposite;
	private final LITarget target;
	private Map<Project, MetadataTemplate> projectTemplates = new HashMap<Project, MetadataTemplate>();
	private Image image;
	private boolean readOnly;
	
	public MetadataTemplateDialog(Shell parentShell, MetadataTemplate template, final LITarget target, final List<Area> areas, final Map<Project, MetadataTemplate> projectTemplates, final boolean readOnly) {
		super(parentShell);
		
		this.template = template;
		this.target = target;
		this.areas = areas;
		this.projectTemplates = projectTemplates;
		this.readOnly = readOnly;
		
		ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(MetadataTemplateDialog.class.getResource(Messages.FirstStartWizard_0));
		this.image = imageDescriptor.createImage();
		
		this.setShellStyle(this.getShellStyle() | SWT.RESIZE);
	}
	
	@Override
	protected void cancelPressed() {
		// An editable dialog asks before discarding input. Answering no leaves the dialog open
		// with its contents intact.
		if (this.readOnly) {
			super.cancelPressed();
		} else {
			if (MessageDialog.openQuestion(this.getParentShell(), "" + IDialogConstants.CANCEL_LABEL, Messages.DialogMetadataInput_1 + MetadataTemplateDialog.separator + NLS.bind(Messages.DialogMetadataInput_2, IDialogConstants.CANCEL_LABEL))) {
				super.cancelPressed();
			}
		}
	}
	
	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		Button button = super.createButton(parent, id, label, defaultButton);
		
		// Only the OK button is affected. In read-only mode it is created disabled, so the dialog
		// can only be left through cancel.
		if (id == IDialogConstants.OK_ID) {
			button.setEnabled(!this.readOnly);
		}
		
		return button;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
		newShell.setText(Messages.DialogMetadataInput_3);
	}
	
	@Override
	public void create() {
		super.create();
		
		setTitle(Messages.DialogMetadataInput_4);
		
		if (this.readOnly) {
			this.setMessage(Messages.DialogMetadataInput_0);
		} else {
			this.setMessage(NLS.bind(Messages.DialogMetadataInput_5, this.target.getName()));
		}
		
		setTitleImage(this.image);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The table gets all dialog inputs including readOnly. The dialog then listens to it
		// twice: as an SWT listener for error events and as a layer listener for cell activations.
		this.editorComposite = new MetadataTable(parent, this.template, this.target, this.areas, this.projectTemplates, this.readOnly);
		this.editorComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		this.editorComposite.addListener(errorEventId, this);
		this.editorComposite.addLayerListener(this);
		
		return this.editorComposite;
	}
	
	@Override
	protected AbstractUIPlugin getActivator() {
		return LabImageDiagramEditorPlugin.getInstance();
	}
	
	@Override
	public boolean close() {
		// Guards against close running before createDialogArea built the table or after the
		// widgets were already disposed.
		if (this.editorComposite != null && !this.editorComposite.isDisposed()) {
			this.editorComposite.dispose();
		}
		
		if (this.image != null && !this.image.isDisposed()) {
			this.image.dispose();
		}
		
		return super.close();
	}
	
	@Override
	public void handleEvent(Event event) {
		if (event.type == errorEventId) {
			// A null text clears the error line, so the table can lift an error by sending the
			// event without text.
			if (event.text != null) {
				this.setErrorMessage(event.text);
			} else {
				this.setErrorMessage(null);
			}
		}
	}
	
	@Override
	public void handleLayerEvent(ILayerEvent event) {
		if (!this.readOnly) {
			// In read-only mode the message set in create stays in place and activation
			// descriptions are ignored.
			if (event instanceof MetadataCellActivatedEvent) {
				this.setMessage(((MetadataCellActivatedEvent) event).getDescription());
			}
		}
	}
	
	private static final String	separator	 = "";
	
}
