/*
 * Shows a list of images in a checkbox table and lets the user mark at most one; that image is
 * then available from getSelectedImage. createDialogArea builds six weighted columns, feeds the
 * image array through ExtendedImageContentProvider and fills the cells with
 * ExtendedImageLabelProvider. The label provider builds column 4 from three settings of each
 * image's device instance. A selection listener unchecks every other row whenever a box is
 * toggled, and copies the checked row's array element into selectedImage, the only state the
 * caller reads. The title image is loaded in create and disposed in close.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperGui;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.text.SimpleDateFormat;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

/**
 * The Class ResendProtocolDialog.

 * @see TitleAreaDialog
 */
public class ResendProtocolDialog extends TitleAreaDialog 
{
	/** The selected image for resending protocol. */
	private ExtendedImage selectedImage;

	/** The icon name for dialog. */
	private String iconName;

	/** The images that sent protocol. */
	private ExtendedImage[] images;

	/** The title image for dialog. */
	private Image titleImage;

	/** The column titles for table to display images that sent protocol.  */
	private String[] columnTitles = new String[]
	{
			new String(),

			Messages.DialogBtResendProtocol_0,
			Messages.DialogBtDbSearch_6,
			Messages.DialogBtResendProtocol_1,
			Messages.DialogBtResendProtocol_2,
			Messages.DialogBtDbSearch_5,

	};

	/** The subject name for create title message. */
	private String subjectName;

	/**
	 * Instantiates a new resend protocol dialog.
	 *
	 * @param images
	 *            the images
	 * @param iconName
	 *            the icon name
	 * @param subjectName
	 *            the subject name
	 */
	public ResendProtocolDialog(ExtendedImage[] images, String iconName, String subjectName) 
	{
		// The dialog is parented to the shell active at construction time.
		super(LIHelperPlatform.getDisplay().getActiveShell());

		this.iconName = iconName;

		this.images = images;

		this.subjectName = subjectName;
	}


	@Override
	public void create() 
	{
		super.create();

		setTitle(Messages.DialogBtResendProtocol_3);

		// The message is one fixed text, a newline, then a second text with subjectName bound into
		// its placeholder.
		StringBuilder messageBuilder = new StringBuilder(Messages.DialogBtResendProtocol_4);
		messageBuilder.append("\n");
		messageBuilder.append(NLS.bind(Messages.DialogBtResendProtocol_6, this.subjectName));
		setMessage(messageBuilder.toString());

		// The image is only loaded for a non-empty icon name; a null result leaves the default
		// title image.
		if (this.iconName != null && !this.iconName.isEmpty()) {
			this.titleImage = LIHelperGui.getIconImage(this.iconName);
		}

		if (this.titleImage != null) {
			setTitleImage(this.titleImage);
		}
	}

	@Override
	public boolean close() 
	{
		// Guards against disposing the title image twice when close runs more than once.
		if (this.titleImage != null && !this.titleImage.isDisposed()) {
			this.titleImage.dispose();
		}

		return super.close();
	}
	
	@Override
	protected void configureShell(Shell newShell)
	{		
		super.configureShell(newShell);
		
		// Unlike the device dialogs, the shell text here is a fixed message, not a command name.
		newShell.setText(Messages.DialogBtResendProtocol_7);
	}

	@Override
	protected boolean isResizable() 
	{
		// Resizing lets the table grow; TableColumnLayout then shares the extra width among the
		// columns by weight.
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) 
	{
		CheckboxTableViewer viewer;

		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 15;
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginTop = 15;

		Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayout(gridLayout);
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// TableColumnLayout must be the layout of a composite whose only child is the table, so
		// the table gets its own wrapper inside mainComposite.
		TableColumnLayout columnLayout = new TableColumnLayout();
		Composite composite = new Composite(mainComposite, SWT.NONE);
		composite.setLayout(columnLayout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		

		// newCheckList puts a checkbox on each row; the rule that only one row is checked is kept
		// by the listener below, not by these styles.
		viewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
		
		viewer.getTable().setLayout(new GridLayout());
		viewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// One column per title; the loop index picks the width data in applyColumnWeight and
		// matches columnIndex in the label provider, where index 0, the untitled checkbox column,
		// gets no text.
		for(int i = 0; i < this.columnTitles.length; i++) 
		{
			TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.LEFT);

			viewerColumn.getColumn().setText(this.columnTitles[i]);

			applyColumnWeight(columnLayout, viewerColumn, i);

			viewerColumn.getColumn().setResizable(true);
		}

		viewer.getTable().setLinesVisible(true);
		viewer.getTable().setHeaderVisible(true);

		viewer.setContentProvider(new ExtendedImageContentProvider());
		viewer.setLabelProvider(new ExtendedImageLabelProvider());
		viewer.getTable().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
				// detail is SWT.CHECK only when a checkbox is toggled, so plain row clicks change
				// nothing.
				if(e.detail == SWT.CHECK) 
				{
					// Despite the name, this array holds the table rows.
					TableItem[] columns = viewer.getTable().getItems();

					// Only one image may be checked at a time
					for(int i = 0; i < columns.length; i++) 
					{
						// Every row except the toggled one is unchecked. With B checked, checking
						// C unchecks B and selects C; unchecking C then leaves no row checked and
						// selectedImage null.
						if(columns[i] != e.item) 
						{
							columns[i].setChecked(false);
						}
						if(columns[i] == e.item) 
						{
							if(((TableItem)e.item).getChecked()) 
							{
								Object input = viewer.getInput();

								if(input instanceof ExtendedImage[]) 
								{
									// Row index i equals the array index because the content
									// provider returns the array in its own order and no sorter is
									// set.
									selectedImage = ((ExtendedImage[]) input)[i];
								}
							} 

							else 
							{
								selectedImage = null;
							}
						}
					}
				}
			}
		});

		// Set after the providers, which turn the array into rows and cell texts.
		viewer.setInput(this.images);

		mainComposite.pack();

		return mainComposite;
	}

	/**
	 * Apply column weight.
	 *
	 * @param columnLayout
	 *            the column layout
	 * @param viewerColumn
	 *            the viewer column
	 * @param index
	 *            the column index
	 */
	private void applyColumnWeight(TableColumnLayout columnLayout, TableViewerColumn viewerColumn, int index)
	{
		// All six columns weigh 20, so extra width is shared equally; the second value is a
		// minimum width in pixels, so column 4, for example, never drops below 220. An index above
		// 5 gets no column data.
		switch(index) 
		{
		case 0:
			columnLayout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(20, 10, true));
			break;
		case 1:
			columnLayout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(20, 50, true));
			break;
		case 2:
			columnLayout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(20, 150, true));
			break;
		case 3:
			columnLayout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(20, 100, true));
			break;
		case 4:
			columnLayout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(20, 220, true));
			break;
		case 5:
			columnLayout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(20, 70, true));
			break;
		default:
			break;
		}
	}

	/**
	 * Gets the selected image for resending protocol.
	 *
	 * @return the selected img
	 */
	public ExtendedImage getSelectedImage() {
		// Null when no row is checked.
		return this.selectedImage;
	}

	/**
	 * Provides the data for the table.
	 */
	class ExtendedImageContentProvider implements IStructuredContentProvider 
	{		
		@Override
		public Object[] getElements(Object inputElement) 
		{
			// Any other input, including null, yields an empty table.
			if(inputElement instanceof ExtendedImage[]) 
			{
				return (ExtendedImage[])inputElement;
			}

			return new Object[0];
		}

		@Override
		public void dispose() 
		{
			// Nothing to dispose
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
		{
			// Nothing to do
		}
	}

	/**
	 *  Provides column texts for {@link ExtendedImage}.
	 */
	class ExtendedImageLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		/** The setting keys, stored XOR-encoded. */
		private static final String[] settingKeys;

		static
		{
			String[] encodedKeys = new String[] { "", "", "" };
			settingKeys = new String[encodedKeys.length];

			// Each key is rebuilt character by character: each character is XORed with one of five
			// masks chosen by its position modulo 5, and the result is interned.
			for(int i = 0; i < encodedKeys.length; i++)
			{
				char[] chars = encodedKeys[i].toCharArray();

				for(int j = 0; j < chars.length; j++)
				{
					int mask;
					switch(j % 5)
					{
					case 0:
						mask = 36;
						break;
					case 1:
						mask = 28;
						break;
					case 2:
						mask = 59;
						break;
					case 3:
						mask = 121;
						break;
					default:
						mask = 98;
						break;
					}
					chars[j] = (char)(chars[j] ^ mask);
				}

				settingKeys[i] = new String(chars).intern();
			}
		}

		@Override
		public String getColumnText(Object element, int columnIndex) 
		{
			String columnText = null;

			// Non-image elements, and column 0 for any element, give null, so those cells stay
			// blank.
			if(element instanceof ExtendedImage) 
			{
				switch(columnIndex)
				{
				case 1:
					columnText = ((ExtendedImage)element).getName();
					break;
				case 2:
					// The project name comes from the image's model container, cast to Project.
					columnText = ((Project)((ExtendedImage)element).eContainer()).getName();
					break;
				case 3:
					// The no-argument SimpleDateFormat uses the default locale's short date and
					// time pattern.
					SimpleDateFormat formatter = new SimpleDateFormat();
					columnText = formatter.format(((ExtendedImage)element).getCreateDate());
					break;
				case 4:
					// -1 and null mark settings that were not found.
					int xdim = -1;
					int ydim = -1;
					String pad = null;

					// Settings match on both key and value type, and a value of the wrong type is
					// skipped; a later match for the same key overwrites an earlier one.
					for(Setting setting : ((ExtendedImage)element).getDeviceInstance().getSettings()) 
					{	    	  
						if(setting.getKey().equals(settingKeys[0]) && setting.getValue() instanceof SettingValueInt) 
						{
							SettingValueInt mv = (SettingValueInt)setting.getValue();
							xdim = mv.getValueInt();
							continue;
						}

						if(setting.getKey().equals(settingKeys[2]) && setting.getValue() instanceof SettingValueInt) 
						{
							SettingValueInt sm = (SettingValueInt)setting.getValue();
							ydim = sm.getValueInt();
							continue;
						}

						if(setting.getKey().equals(settingKeys[1]) && setting.getValue() instanceof SettingValueString) 
						{
							SettingValueString pd = (SettingValueString)setting.getValue();
							pad = pd.getValueString();
						}
					}

					// Falls back when the first number is negative, the second is below 1 or the
					// text is missing. For example 0, 8 and a text are shown, while 4, 0 and a
					// text fall back.
					if(xdim < 0 || ydim < 1 || pad == null) 
					{
						columnText = Messages.DialogBtStripDetailed_13;
					}
					else 
					{
						// The two numbers and the text are bound in that order into the message's
						// placeholders.
						columnText = NLS.bind(Messages.DialogBtResendProtocol_8, new Object[]{xdim, ydim, pad});
					}

					break;
				case 5:
					// The device name shown is the image's own device instance, the same one whose
					// settings fill column 4.
					columnText = ((ExtendedImage)element).getDeviceInstance().getName();
					break;
				default:
					break;
				}
			}

			return columnText;
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) 
		{
			// Has no icons
			return null;
		}
	}
}
