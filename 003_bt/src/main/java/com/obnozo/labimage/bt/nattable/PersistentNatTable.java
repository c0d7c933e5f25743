/*
 * Extends NatTable so that its layer state is written to a properties file after column or row
 * structural changes, sorts and NoOpLayerEvents, and is read back by restoreSettings. The state
 * file path comes from the subclass through getStateFilePath, and getStateFile creates the file
 * when it is missing. If that file yields no properties, restoreSettings falls back to a file
 * under getWorkspacePath named after the menu id of a HeaderMenuConfigurationBase configuration.
 * handleLayerEvent also records the fully selected row positions for getSelectedRows, and dispose
 * releases the SWT resources registered through addResource.
 */
package com.obnozo.labimage.bt.nattable;

import com.obnozo.labimage.bt.nattable.detailed.HeaderMenuConfigurationBase;

import datamodelbt.AreaBtStrip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.IConfiguration;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.event.ColumnStructuralChangeEvent;
import org.eclipse.nebula.widgets.nattable.layer.event.ILayerEvent;
import org.eclipse.nebula.widgets.nattable.layer.event.RowStructuralChangeEvent;
import org.eclipse.nebula.widgets.nattable.resize.command.MultiRowResizeCommand;
import org.eclipse.nebula.widgets.nattable.resize.command.RowResizeCommand;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.selection.event.RowSelectionEvent;
import org.eclipse.nebula.widgets.nattable.sort.event.SortColumnEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Composite;

/**
 * NatTable that persists its layer state (column sizes, structure, sorting)
 * to a properties file and restores it from there.
 */
public abstract class PersistentNatTable extends NatTable
{
	/**
	 * Key prefix passed to both saveState and loadState, so saved and restored properties use the
	 * same keys.
	 */
	public static final String stateKey = decode("");
	
	/**
	 * Appended to a configuration's menu id in findDetailedConfigFile to form the fallback file
	 * name.
	 */
	public static final String fileSuffix = decode("");
	
	/**
	 * Replaced on every layer event; it starts as an empty array, so getSelectedRows has a value
	 * before any event arrives.
	 */
	private int[] selectedRows = new int[0];
	
	/**
	 * Resources owned by this table; dispose releases them.
	 */
	private List<Resource> resources = new ArrayList<Resource>();
	
	/**
	 * Decodes an XOR-encoded string constant.
	 * 
	 * @param encoded encoded text.
	 * @return decoded, interned text.
	 */
	private static String decode(final String encoded)
	{
		// toCharArray works on a copy, so the argument string is left unchanged.
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			final int key;
			// The key cycles through 9, 59, 10, 96 and 96 by position; for example, index 7 gives
			// 7 % 5 = 2 and key 10. XOR is its own inverse, so decoding a result again returns the
			// input.
			switch (i % 5)
			{
				case 0:
					key = 9;
					break;
				case 1:
					key = 59;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param parent Composite.
	 */
	public PersistentNatTable(final Composite parent)
	{
		// The false argument turns off NatTable's autoconfiguration, so its default configurations
		// are not added here.
		super(parent, false);
	}
	
	/**
	 * @param resource Resource.
	 */
	public void addResource(final Resource resource)
	{
		resources.add(resource);
	}
	
	/**
	 * Installs a hover tooltip on this table.
	 */
	protected void configureDefaultStyle()
	{
		// Shows the tooltip after a 300 ms hover, drawn 10 pixels right of and below the pointer.
		final HoverToolTip hoverToolTip = new PatientLabelHandler(this);
		hoverToolTip.setBackgroundColor(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		hoverToolTip.setShowDelay(300);
		hoverToolTip.installListeners();
		hoverToolTip.setOffset(new Point(10, 10));
	}
	
	/**
	 * Installs the alternative hover tooltip on this table.
	 */
	protected void configureAlternateStyle()
	{
		final HoverToolTip hoverToolTip = new DetailedLabelHandler(this);
		hoverToolTip.setBackgroundColor(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		hoverToolTip.setShowDelay(300);
		hoverToolTip.installListeners();
		hoverToolTip.setOffset(new Point(10, 10));
	}
	
	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.nebula.widgets.nattable.NatTable#dispose()
	 */
	@Override
	public void dispose()
	{
		// The table is disposed first. Null and already disposed resources are skipped, and
		// clearing the list keeps a second dispose call from touching them again.
		super.dispose();
		
		for (final Resource resource : resources)
		{
			if (resource != null && !resource.isDisposed())
			{
				resource.dispose();
			}
		}
		resources.clear();
	} 
	
	/**
	 * @param list List.
	 * @param iconPath Iconpath.
	 * @return boolean.
	 */
	protected boolean containsInAnyList(
			final Collection<List<String>> list, final String iconPath)
	{
		// Returns at the first inner list that contains the path; an empty collection gives false.
		for (final List<String> current : list)
		{
			if (current.contains(iconPath))
			{
				return true;
			}
		}

		return false;
	}
		
	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.nebula.widgets.nattable.NatTable#handleLayerEvent(org.eclipse
	 * .nebula.widgets.nattable.layer.event.ILayerEvent)
	 */
	@Override
	public void handleLayerEvent(final ILayerEvent event)
	{
		// The superclass handles the event before the selection is captured or the state is saved.
		super.handleLayerEvent(event);
		
		if (event instanceof RowSelectionEvent)
		{
			final RowSelectionEvent rowSelectionEvent = (RowSelectionEvent) event;
			final SelectionLayer natLayer = rowSelectionEvent.getSelectionLayer();
			// Only row selection events fill this array. Every other event empties it, so it
			// always reflects the most recent event alone.
			selectedRows = natLayer.getFullySelectedRowPositions();
			
			// disabled is static, so setting it suppresses the reported selection in every
			// instance.
			if (disabled)
			{
				selectedRows = new int[0];
			}
		}
		else
		{
			selectedRows = new int[0];
		}
		
		// NoOpLayerEvent is included because restoreSettings fires it after a fallback load, which
		// copies that state into the table's own state file.
		if (event instanceof ColumnStructuralChangeEvent
				|| event instanceof RowStructuralChangeEvent
				|| event instanceof SortColumnEvent
				|| event instanceof NoOpLayerEvent)
		{
			saveSettings();
		}
	} 
	
	/**
	 * @return int[].
	 */
	public int[] getSelectedRows()
	{
		return selectedRows;
	}
	
	/**
	 * saveSettings.
	 */
	private void saveSettings()
	{
		// The whole file is rewritten on each save. Failures are printed and swallowed, so event
		// handling carries on.
		final Properties properties = new Properties();
		this.saveState(PersistentNatTable.stateKey, properties);
		
		try
		{
			final FileOutputStream fos = new FileOutputStream(getStateFile());
			properties.store(fos, PersistentNatTable.textConstants[2]);
			fos.flush();
			fos.close();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	} 
	
	/**
	 * findDetailedConfigFile.
	 * 
	 * @return File.
	 */
	private File findDetailedConfigFile()
	{
		// The first HeaderMenuConfigurationBase found decides the file; without one, the result is
		// null and no fallback is attempted.
		for (final IConfiguration configuration : configurations)
		{
			if (configuration instanceof HeaderMenuConfigurationBase)
			{
				final File file = new File(PersistentNatTable.getWorkspacePath()
						+ ((HeaderMenuConfigurationBase) configuration).getMenuId()
						+ fileSuffix);
				
				return file;
			}
		}
		return null;
	} 
	
	/**
	 * restoreSettings.
	 */
	protected void restoreSettings()
	{
		// A failed read leaves the properties empty, which sends restore down the fallback path.
		Properties properties = new Properties();
		try
		{
			final FileInputStream fis = new FileInputStream(getStateFile());
			properties.load(fis);
			fis.close();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
		
		if (properties != null && properties.isEmpty())
		{
			final File file = findDetailedConfigFile();
			if (file != null && file.exists())
			{
				try
				{
					final FileInputStream fis = new FileInputStream(file);
					properties.load(fis);
					fis.close();
				}
				catch (final Exception e)
				{
					e.printStackTrace();
				}
				
				// The fired event makes handleLayerEvent save the state it just loaded, so the
				// next restore reads it from the table's own state file.
				this.loadState(PersistentNatTable.stateKey, properties);
				fireLayerEvent(new NoOpLayerEvent());
			}
		}
		
		if (properties != null)
		{
			this.loadState(PersistentNatTable.stateKey, properties);
		}
	} 
	
	public static final String getWorkspacePath()
	{
		// Resolves the Eclipse workspace instance location, then appends two fixed subdirectories.
		// The result ends in a separator, so callers append a file name directly.
		final URL instLoc = Platform
				.getInstanceLocation().getURL();
		final File instDir = new File(instLoc.getPath());
		return instDir.getAbsolutePath() + File.separator
				+ PersistentNatTable.textConstants[0] + File.separator
				+ PersistentNatTable.textConstants[1] + File.separator;
	} 
	
	protected abstract String getStateFilePath();
		
	/**
	 * getStateFile.
	 * 
	 * @return File.
	 */
	private File getStateFile()
	{
		final String fullFilePath = getStateFilePath();
		
		final File file = new File(fullFilePath);
		// Creating an empty file and its parent directories lets restoreSettings open it on a
		// first run. An empty file loads as empty properties and so triggers the fallback.
		if (!file.exists())
		{
			try
			{
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			catch (final IOException e)
			{
				e.printStackTrace();
			}
		}
		return file;
	} 
	
	public abstract String getLabel2();
	
	public abstract List getStrips();
	
	public abstract void setStrips(List<AreaBtStrip> strips);
	
	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.swt.widgets.Control#getToolTipText()
	 */
	@Override
	public abstract String getToolTipText();
			
	/**
	 * registerCommandHandlers.
	 * 
	 * @param dataLayer DataLayer.
	 */
	protected void registerCommandHandlers(final DataLayer dataLayer)
	{
		// The default row resize handlers are removed first so that the replacements registered
		// below handle these commands.
		dataLayer.unregisterCommandHandler(RowResizeCommand.class);
		dataLayer.unregisterCommandHandler(MultiRowResizeCommand.class);
		dataLayer.registerCommandHandler(new RowResizeCommandHandler(dataLayer));
		dataLayer.registerCommandHandler(new MultiRowResizeCommandHandler(dataLayer));
	} 
	
	public static boolean disabled = false;
	
	/**
	 * Entries 0 and 1 are the workspace subdirectory names, and entry 2 is the comment header
	 * written by saveSettings.
	 */
	private static final String[] textConstants = new String[] {decode(""), decode(""), decode("")};
}
