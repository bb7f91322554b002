package oracle.dss.persistence.storagemanager.bi.mapping;

/**
 * An int array passed by reference, filled in by the callee.
 */
class IntArrayHolder
{
  int[] array;

  IntArrayHolder()
  {
  }
}
