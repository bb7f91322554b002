package oracle.dss.datautil.persistence;

/**
 * A calculation that can be stored as a calculated measure.
 */
public interface MDMeasureCalcPersistable extends MDCalcPersistable
{
}
