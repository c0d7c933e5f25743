package com.obnozo.labimage.core.diagram.external.rcp;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.StatusLineLayoutData;
import org.eclipse.jface.util.Util;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Status line item that shows a message with an icon.
 */
public class LIToolStatuslineContributionItem extends ContributionItem
{
	public static final String ID
	  = decode("");

  /**
   * Shared instance
   */
	private static LIToolStatuslineContributionItem instance = null;

	/**
	 * Char width
	 */
	private final int charWidth = 160;

	/**
	 * Label
	 */
	private CLabel label;

	/**
	 * Parent composite
	 */
	private Composite statusLine = null;

	/**
	 * Text
	 */
	private String text = "";

	/**
	 * Icon to show next to the message
	 */
	private Image icon = null;

	/**
	 * Width
	 */
	private int widthHint = -1;

	/**
	 * Height
	 */
	private int heightHint = -1;

	/**
	 * Text color
	 */
	private Color color;

	/**
	 * Constructor.
	 */
	private LIToolStatuslineContributionItem()
	{
		super(ID);
		setVisible(false);
  }

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.ContributionItem#fill(org.eclipse.swt.widgets.Composite)
	 */
	public void fill(Composite parent)
	{
		boolean flag = LIStartView.statusFlag;

		statusLine = parent;

		Label sep = new Label(parent, SWT.SEPARATOR);

		label = new CLabel(statusLine, SWT.SHADOW_NONE);

		// calculate a chosen size
		if (widthHint < 0)
		{
			GC gc = new GC(statusLine);
			gc.setFont(statusLine.getFont());
			FontMetrics fm = gc.getFontMetrics();

			widthHint = charWidth * fm.getAverageCharWidth();
			heightHint = fm.getHeight();
			gc.dispose();
		}

		StatusLineLayoutData ldata = new StatusLineLayoutData();
		ldata.widthHint = widthHint;
		label.setLayoutData(ldata);

		label.setText(text);
		label.setImage(getIcon());
		label.setForeground(color);

		ldata = new StatusLineLayoutData();
		ldata.heightHint = heightHint;
		sep.setLayoutData(ldata);

		if (flag)
		  LIEditorUtil.stateFlag = !LIEditorUtil.stateFlag;
	}

	/*
	 * @see org.eclipse.jface.action.ContributionItem#getDisplayLocation()
	 */
	public Point getDisplayLocation()
	{
		if (label != null && statusLine != null && !label.isDisposed())
		  return statusLine.toDisplay(label.getLocation());

		return null;
	}

	/**
	 * @return the current text
	 */
	public String getText()
	{
		return text ;
	}

	/**
	 * Shows a message with an icon and a text color.
	 * @param iconIn The icon
	 * @param textIn The message text
	 * @param textColorIn The text color
	 */
	public void setMessage(Image iconIn, final String textIn, final Color textColorIn)
	{
		if (textColorIn instanceof Color)
		  color = textColorIn;
		String text = textIn;

		if (text == null)
		  text = "";

		this.text = escape(text);
		this.icon = iconIn;

		if (label != null && !label.isDisposed())
		{
			label.setForeground(textColorIn);
		
			label.setText(this.text);
			label.setImage(iconIn);
		}

		if (this.text.length() == 0)
		{
		  if (! isVisible())
			{
				return;
			}
			
			setVisible(false);
			IContributionManager parent = getParent();
			if (parent == null)
			  return;
			
			parent.update(true);
			
			if (!LIStartView.statusFlag)
			  return;
		}

		if (!isVisible())
		{
			setVisible(true);
			IContributionManager parent = getParent();
			if (parent != null)
			  parent.update(true);
		}
	}

	/**
	 * Shows a message with an icon in blue.
	 * @param iconIn The icon
	 * @param textIn The message
	 */
	public void setMessage(Image iconIn, final String textIn)
	{
		boolean flag = LIStartView.statusFlag;
		String text = textIn;

		if (text == null)
		  text = "";

		this.text = escape(text);
		this.icon = iconIn;
		
		color = ColorConstants.blue;
		
		if (label != null && !label.isDisposed())
		{
			label.setForeground(color);

			label.setText(this.text);
			label.setImage(iconIn);
		}

	  visibility:
	  {
	    if (this.text.length() == 0)
	    {
	  	  if (!isVisible())
	  	  {
	  		  break visibility;
	  	  }
	  	
	  	  setVisible(false);
	  	  IContributionManager parent = getParent();
	  	  if (parent == null)
	  	    break visibility;
	  	  parent.update(true);
			
			  if (!flag) break visibility;
	    }

		  if (!isVisible())
		  {
			  setVisible(true);
			  IContributionManager parent = getParent();
			  if (parent != null)
			    parent.update(true);
		  }
	  }

		if (LIEditorUtil.stateFlag) {
			LIStartView.statusFlag = !flag;
		}
	}

	/**
	 * Escapes the text for display in the label.
	 * @param s The input
	 * @return The escaped text
	 */
	private String escape(final String s)
	{
		return Util.replaceAll(s, "", separator);
	}
	
	public static LIToolStatuslineContributionItem getInstance() 
	{
		if(instance == null)
		{
			instance = new LIToolStatuslineContributionItem();
		}
		
		return instance;
	}

	public Image getIcon() {
		return icon;
	}
	
	private static final String separator = decode("");

	/**
	 * Decodes an obfuscated string constant by XOR-ing each char with a rotating key.
	 */
	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		int i = 0;
		while (i < cs.length) {
			int key;
			switch (i % 5)
			{
				case 0:
					key = 124;
					break;
				case 1:
					key = 71;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 79;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
			i++;
		}
		return new String(cs).intern();
	}
	
}
