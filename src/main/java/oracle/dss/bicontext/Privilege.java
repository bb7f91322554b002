package oracle.dss.bicontext;

import java.io.Serializable;

/**
 * An access right on a catalog object. The five rights are ordered, each one including the ones
 * below it: List, Read, Add Folder, Write, Full Control. The value is a mask in which each right
 * holds the bits of the rights it includes, so one right implies another when it holds all of the
 * other's bits.
 */
public class Privilege implements Serializable
{
  public static final Privilege LIST = new Privilege(1);
  public static final Privilege READ = new Privilege(3);
  public static final Privilege ADD_FOLDER = new Privilege(7);
  public static final Privilege WRITE = new Privilege(15);
  public static final Privilege FULL_CONTROL = new Privilege(31);

  private static final Privilege[] s_privileges = {LIST, READ, ADD_FOLDER, WRITE, FULL_CONTROL};
  private static final String[] s_names = {"List", "Read", "Add Folder", "Write", "Full Control"};

  private int m_value;

  public Privilege(int value)
  {
    m_value = value;
  }

  /**
   * @param value A privilege value
   * @return the privilege of that value, or null when no privilege has it
   */
  public static Privilege getPrivilege(int value)
  {
    for (int i = 0; i < s_privileges.length; i++)
    {
      if (s_privileges[i].m_value == value)
        return s_privileges[i];
    }
    return null;
  }

  /**
   * @param name A privilege name as toString gives it, such as "Full Control"
   * @return the privilege of that name, or null when no privilege has it
   */
  public static Privilege getPrivilege(String name)
  {
    for (int i = 0; name != null && i < s_names.length; i++)
    {
      if (s_names[i].equals(name))
        return s_privileges[i];
    }
    return null;
  }

  public int getValue()
  {
    return m_value;
  }

  /**
   * @param privilege Another privilege
   * @return true when this privilege includes the other one
   */
  public boolean implies(Privilege privilege)
  {
    return privilege != null && (m_value & privilege.m_value) == privilege.m_value;
  }

  public boolean equals(Object obj)
  {
    return obj instanceof Privilege && ((Privilege)obj).m_value == m_value;
  }

  public int hashCode()
  {
    return m_value;
  }

  /**
   * @return the name of the privilege, or its value when it is none of the five
   */
  public String toString()
  {
    for (int i = 0; i < s_privileges.length; i++)
    {
      if (s_privileges[i].m_value == m_value)
        return s_names[i];
    }
    return String.valueOf(m_value);
  }
}
