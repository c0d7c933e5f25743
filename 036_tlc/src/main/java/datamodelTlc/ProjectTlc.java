/*
 * A Project subtype with no members of its own; it marks a project as TLC.
 */
package datamodelTlc;

import com.obnozo.labimage.core.model.datamodelProject.Project;

public interface ProjectTlc extends Project
{
}
