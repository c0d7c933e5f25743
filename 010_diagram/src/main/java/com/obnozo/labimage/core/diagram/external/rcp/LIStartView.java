package com.obnozo.labimage.core.diagram.external.rcp;

import com.obnozo.labimage.core.diagram.perspective.PerspectiveSwitcherView;

import org.eclipse.swt.graphics.Cursor;

/**
 * Start view.
 */
public class LIStartView extends PerspectiveSwitcherView
{

  /** View ID. */
  public static final String ID
   = decode("");

  /** Project type selected by default. */
  public static final String DEFAULT_SELECTION_PROJECT_TYPE = decode("");

  /**
   * Hand cursor.
   */
  public static final Cursor CURSOR_HAND = PerspectiveSwitcherView.handCursor;

  private static LIStartView instance;
  
  public static boolean statusFlag = false;
  
  /**
   * Creates the view and registers it as the instance.
   */
  public LIStartView()
  {
  	instance = this;
  }
  
  public static LIStartView getInstance() {
  	if(instance == null)
  	{
  		instance = new LIStartView();
  	}
  	return instance;
  }

  /**
   * Decodes an obfuscated string constant by XOR-ing each char with a rotating key.
   */
  private static String decode(String s)
  {
    char[] cs = s.toCharArray();
    int i = 0;
    while (i < cs.length)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 126;
          break;
        case 1:
          key = 4;
          break;
        case 2:
          key = 121;
          break;
        case 3:
          key = 2;
          break;
        default:
          key = 123;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
      i++;
    }
    return new String(cs).intern();
  }
}
