/*
 * Adds no members of its own; implementers get only what ClassifyCallback declares.
 */
package com.obnozo.labimage.cc.classify;

public interface MacroCommandHandlerBase extends ClassifyCallback{
	
}
