package oracle.jbo;

/**
  * compatiblity
*/
public class JboSyncLock {

}
