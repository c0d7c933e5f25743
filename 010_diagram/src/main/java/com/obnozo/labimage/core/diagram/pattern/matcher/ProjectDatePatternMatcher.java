/*
 * Pattern matcher that writes a project's last-change date into text. The project is the one
 * passed as the value; for any other value, it is the project of the last editor from
 * LIEditorUtil. A missing change date becomes the current time. If the text holds a format
 * pattern, the date is rendered with SimpleDateFormat; otherwise, or when formatting fails,
 * Date.toString is used.
 */
package com.obnozo.labimage.core.diagram.pattern.matcher;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.pattern.matcher.external.ILIPatternMatcher;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProjectDatePatternMatcher implements ILIPatternMatcher
{

	private static final String strings[];

	static
	{
		strings = new String[4];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
	}

	/**
	 * Decodes a literal stored XOR-encrypted with a repeating five-value key.
	 */
	private static String decode(String encoded)
	{
		char bild[] = encoded.toCharArray();
		for (int texas = 0; texas < bild.length; texas++)
		{
			switch (texas % 5)
			{
				case 0:
					bild[texas] = (char) (bild[texas] ^ 24);
					break;
				case 1:
					bild[texas] = (char) (bild[texas] ^ 2);
					break;
				case 2:
					bild[texas] = (char) (bild[texas] ^ 83);
					break;
				case 3:
					bild[texas] = (char) (bild[texas] ^ 40);
					break;
				default:
					bild[texas] = (char) (bild[texas] ^ 77);
					break;
			}
		}
		return new String(bild).intern();
	}

	@Override
	public String getRegex()
	{
		return strings[3];
	}

	@Override
	public String match(String text, Object manualValue)
	{
		Date date = null;
		if (manualValue instanceof Project)
		{
			date = ((Project) manualValue).getDateChanged();
		}
		else
		{
			date = LIEditorUtil.getLastEditor().getProject().getDateChanged();
		}
		// A null change date falls back to the current time, so the replacements below always have
		// a date to insert.
		if (date != null)
		{
			;
		}
		else
		{
			date = new Date();
		}
		try
		{
			final Matcher m = Pattern.compile(strings[2]).matcher(text);
			if (m.find())
			{
				// Group 1 of the format match supplies the SimpleDateFormat pattern. An invalid
				// pattern throws and is handled by the catch, which inserts toString instead.
				return text.replaceAll(strings[0], new SimpleDateFormat(m
						.group(1)).format(date));
			}
			return text.replaceAll(strings[1], date.toString());
		}
		catch (Exception ex)
		{
			return text.replaceAll(strings[1], date.toString());
		}
	}

}
