package oracle.dss.datautil;

/**
 * Supplies dimension members in place of a query access lookup. A step builder or member list
 * that has a callback asks it for the members instead of evaluating a selection.
 */
public interface DimensionMemberCallback
{
   /**
    * Returns up to <code>maxCount</code> members at a level, each a {@link DimensionMember}.
    *
    * @param dimension  unique ID of the dimension
    * @param hierarchy  unique ID of the hierarchy, or null
    * @param level      unique ID of the level, or null
    * @param labelType  the metadata type used as the members' display label
    * @param maxCount   the most members to return (0 or less for all)
    * @return the members, or null when none can be had
    */
   public DimensionMember[] getDimensionMembers(String dimension, String hierarchy, String level,
                                       String labelType, int maxCount);
}
