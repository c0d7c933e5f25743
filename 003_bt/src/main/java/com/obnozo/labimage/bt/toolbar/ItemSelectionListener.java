package com.obnozo.labimage.bt.toolbar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Listener for toolbar buttons with subitems.
 */
public abstract class ItemSelectionListener extends SelectionAdapter {
	public static boolean enabled;

	private ToolItem toolItem;
	private Menu menu;
	
	/**
	 * Creates new listener.
	 * 
	 * @param item
	 *            ToolItem, which this listener listens to.
	 */
	public ItemSelectionListener(ToolItem item) {
		toolItem = item;
		menu = new Menu(item.getParent().getShell());
	}

	/**
	 * Select a subitem.
	 * 
	 * @param index
	 *            Index of subitem.
	 */
	public abstract void selectIndex(int index);
	
	/**
	 * Handle selection.
	 * 
	 * @param event
	 *            The original event.
	 */
	public abstract void handleSelection(SelectionEvent event);

	/**
	 * Sets the subitems based on the passed array of item labels.
	 * 
	 * @param labelArr
	 *            Labels to be used.
	 */
	public void setItems(String[] labelArr) {
		for (final String label : labelArr) {
			MenuItem item = new MenuItem(menu, SWT.NULL);
			item.setText(label);
			item.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					MenuItem item = (MenuItem) event.widget;
					toolItem.setText(item.getText());
					int index = menu.indexOf(item);
					selectIndex(index);
					handleSelection(event);
				}
			});
		}
	}

	public void widgetSelected(SelectionEvent event) {
		if (event.detail == SWT.ARROW) {
			ToolItem item = (ToolItem) event.widget;
			Rectangle rect = item.getBounds();
			Point pt = item.getParent().toDisplay(new Point(rect.x, rect.y));
			menu.setLocation(pt.x, pt.y + rect.height);
			menu.setVisible(true);
		} else {
			handleSelection(event);
		}
	}
	
}
