package com.obnozo.labimage.core.diagram.external.rcp;

import com.obnozo.labimage.core.diagram.perspective.ContextSourceProvider;

/**
 * Source provider that gives access to the state of the active project.
 */
public class LISourceProviderLIP extends ContextSourceProvider
{
  public static final String ACTIVE_PROJECT_TYPE;

	static
	{
	  ACTIVE_PROJECT_TYPE = decode("");
	}

  @Override
  public void update(String key, Object value)
  {
    super.update(key, value);
  }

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
          key = 86;
          break;
        case 1:
          key = 111;
          break;
        case 2:
          key = 15;
          break;
        case 3:
          key = 24;
          break;
        default:
          key = 72;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
      i++;
    }
    return new String(cs).intern();
  }
}
