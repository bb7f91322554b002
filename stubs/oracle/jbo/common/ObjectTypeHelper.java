// Stand-in for a type of the application-module framework (oracle.jbo), which cannot be had here.
// Written for this project from its callers; it holds only the members they use.
package oracle.jbo.common;

public class ObjectTypeHelper
{
  private static final String[] NAMES = {"ApplicationModule", "ViewObject", "ViewLink", "EntityObject", "Attribute"};

  /**
   * The name of a framework object type by its number; the number itself when unknown.
   */
  public static String getTypeNameFromId(int typeId)
  {
    return (typeId >= 0 && typeId < NAMES.length) ? NAMES[typeId] : String.valueOf(typeId);
  }
}
