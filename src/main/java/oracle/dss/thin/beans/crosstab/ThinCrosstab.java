package oracle.dss.thin.beans.crosstab;

import oracle.dss.thin.beans.dataView.ThinDataviewCommon;

/**
 * A crosstab view as its dialogs use it. The view itself is not part of this code base.
 */
public interface ThinCrosstab extends ThinDataviewCommon
{
}
