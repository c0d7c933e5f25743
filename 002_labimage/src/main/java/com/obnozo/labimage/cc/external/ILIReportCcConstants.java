package com.obnozo.labimage.cc.external;

/**
 * Constants of the colony counting reports, shared by the classes that offer
 * the report templates.
 */
public interface ILIReportCcConstants {
}
