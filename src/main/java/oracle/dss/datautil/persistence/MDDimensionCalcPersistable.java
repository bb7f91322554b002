package oracle.dss.datautil.persistence;

/**
 * A calculation that can be stored as a calculated dimension member.
 */
public interface MDDimensionCalcPersistable extends MDCalcPersistable
{
}
