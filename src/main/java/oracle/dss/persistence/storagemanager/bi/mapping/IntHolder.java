package oracle.dss.persistence.storagemanager.bi.mapping;

/**
 * An int passed by reference: a bit pattern or counter that a callee fills in.
 */
class IntHolder
{
  int i;

  IntHolder(int value)
  {
    i = value;
  }
}
