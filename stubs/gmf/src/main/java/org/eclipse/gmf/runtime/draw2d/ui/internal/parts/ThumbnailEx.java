// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.draw2d.ui.internal.parts.ThumbnailEx): the served draw2d thumbnail.
package org.eclipse.gmf.runtime.draw2d.ui.internal.parts;

import org.eclipse.draw2d.parts.Thumbnail;

public class ThumbnailEx extends Thumbnail {
}
