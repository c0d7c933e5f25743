/*
 * Supplies column widths for a NatTable data layer when its state is loaded. If the properties
 * already hold the persisted entry that loadState checks, or the editor is not a
 * BtMultipageEditor, the standard DataLayer restore runs. Otherwise the project's manufacturer id
 * selects matching extension-registry contributions. Each contribution creates an
 * IDefaultColumnSizes implementation that maps columns to widths. The registry ids, element names
 * and attribute names all come from the static string table, which is built once when the class
 * loads.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.IDefaultColumnSizes;
import com.obnozo.labimage.bt.nattable.AccessorListDataProvider;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;

import datamodelbt.ProjectBt;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyResolver;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;

/**
 * Custom DataLayer used to set default column sizes for BtMultipageEditors.
 *
 */
public class DefaultColumnSizeLayer extends DataLayer {

	/**
	 * Together with the persisted key, the editor's type decides whether persisted or contributed
	 * widths are used; its project supplies the manufacturer id.
	 */
	private final ILIEditor editor;
	private static final String[] strings;

    public DefaultColumnSizeLayer(IDataProvider dataProvider, ILIEditor editor){
    	super(dataProvider);
    	this.editor = editor;
    }
    @Override
    public void loadState(String prefix, Properties properties) {
    	// Only whether this property is non-null matters here; its value is not read.
    	String persistedKey = prefix + strings[0] + strings[5];
		if (properties.getProperty(persistedKey) != null || !(editor instanceof BtMultipageEditor)){
			// Load default behavior if this is not a BtFile Editor OR settings should be loaded from properties.
			super.loadState( prefix, properties);
		} else {
			
			// Casts the project to ProjectBt, so a BtMultipageEditor is expected to hold a
			// ProjectBt.
			String manufacturerId = ((ProjectBt)editor.getProject()).getManufacturerId();
			
			final IExtensionRegistry registry = Platform.getExtensionRegistry();
			final IConfigurationElement[] elements = registry.getConfigurationElementsFor(strings[2], strings[3]);
			IConfigurationElement[] configurationElementsFor;
			int length = (configurationElementsFor = elements).length;
			for (int i = 0; i < length; i++) {
				final IConfigurationElement element = configurationElementsFor[i];
				IConfigurationElement[] elements2;
				int length2 = (elements2 = element.getChildren()).length;
				for (int i2 = 0; i2 < length2; i2++) {
					IConfigurationElement element2 = elements2[i2];
					// A child applies only if its element name matches and its parent
					// contribution's attribute equals the manufacturer id. Every matching child is
					// applied, so a later match overwrites widths set by an earlier one.
					if(element2.getName().equals(strings[1]) && element.getAttribute(strings[6]).equals(manufacturerId)){
						String implementation = element2.getAttribute(strings[4]);
						if(implementation != null && !implementation.isEmpty()){
							try {
								IDefaultColumnSizes defaultCS = (IDefaultColumnSizes) element2.createExecutableExtension(strings[4]);
								// Assumes the data provider is an AccessorListDataProvider whose
								// column accessor is an IColumnPropertyResolver, which lets the
								// contribution look up columns by property.
								IColumnPropertyResolver propertyAccessor = (IColumnPropertyResolver) ((AccessorListDataProvider)dataProvider).getColumnAccessor();
								Map<Integer,Integer> columnSizes = defaultCS.getDefaultColumnSizes(propertyAccessor);
								Iterator<Integer> iter = columnSizes.keySet().iterator();
								while (iter.hasNext()) {

									Integer columnIndex = iter.next();
									Integer columnSize = columnSizes.get(columnIndex);

									// Map keys are used as column positions, e.g. an entry 2→120
									// sets position 2 to width 120.
									this.setColumnWidthByPosition(columnIndex, columnSize);
								}
							} catch (CoreException e) {
								// A contribution that fails to instantiate is printed and skipped;
								// the remaining children and contributions are still processed.
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
    }
	static {
		final String[] encoded = { "", "", "", "", "", "", "" };
		final String[] strings2 = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			final char[] charArray = encoded[n].toCharArray();
			int index = 0;
			// Each character is XOR-masked with a key that repeats every five characters
			while (index < charArray.length) {
				int key;
				// The key depends only on the character's position, e.g. index 7 uses the case 2
				// key because 7 % 5 = 2.
				switch (index % 5) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 18;
					break;
				}
				charArray[index] = (char) (charArray[index] ^ key);
				index++;
			}
			// The interned results form the shared, index-addressed table that loadState reads for
			// registry and attribute names.
			strings2[n] = new String(charArray).intern();
		}
		strings = strings2;
	}
}
