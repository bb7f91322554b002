package oracle.dss.persistence;

/**
 * Names shared by the catalog classes: the keys they keep in the environment.
 */
public interface PSRConstants
{
  String GLOBAL_ENV = "persistence_global_env";
  String LOCALE_HELPER = "locale_helper";
  String ERROR_HANDLER = "persistence_errorhandler";
  String PRESERVE_OBJECT_ID = "preserve_object_id";
}
