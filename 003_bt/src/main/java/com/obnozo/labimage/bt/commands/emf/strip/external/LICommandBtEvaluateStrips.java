/*
 * Adds no behavior of its own: the constructor passes the strip list straight to
 * EvaluateStripsCommand.
 */
package com.obnozo.labimage.bt.commands.emf.strip.external;

import com.obnozo.labimage.bt.commands.emf.EvaluateStripsCommand;

import datamodelbt.AreaBtStrip;

import java.util.List;

public class LICommandBtEvaluateStrips extends EvaluateStripsCommand
{

	public LICommandBtEvaluateStrips(List<AreaBtStrip> strips)
	{
		super(strips);
	}
}
