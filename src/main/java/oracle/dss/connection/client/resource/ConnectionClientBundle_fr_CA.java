/*
 * Supplies Canadian French text for the same five client-tier connection error keys, with the same
 * numeric codes as the Arabic bundle.
 */
package oracle.dss.connection.client.resource;

import java.util.ListResourceBundle;

/**
 * Resources for the Connection Infrastructure:  Client Tier.
 */
public class ConnectionClientBundle_fr_CA extends ListResourceBundle
{
    public static final String EXC_APPMODULE = "16000";
	public static final String EXC_NO_BISESSION = "16001";
	public static final String EXC_CONNECT_NOT_INITIALIZED = "16002";
	public static final String EXC_SET_CONN_OBJ_FAILED = "16003";
	public static final String EXC_NON_SERIALIZABLE_OBJ = "16004";

	/**
	 * Each row pairs a key constant with its French message, for example "16001" maps to
	 * "BISession non défini.".
	 */
	static final Object[][] sMessages =
	{
	    {EXC_APPMODULE, "Impossible d'initialiser le module d'application ou la couche intermédiaire, ou proxy introuvable."},
	    {EXC_NO_BISESSION, "BISession non défini."},
        {EXC_CONNECT_NOT_INITIALIZED, "Opération non effectuée en raison de l'absence de connexion à la base de données."},
        {EXC_SET_CONN_OBJ_FAILED, "Impossible de définir l'objet de connexion car une connexion existe déjà."},
        {EXC_NON_SERIALIZABLE_OBJ, "Opération incomplète car l'objet extrait est un objet non sérialisable."},
	};

	/**
	 * Hands the shared message table to ListResourceBundle, which builds its key lookup from these
	 * rows.
	 */
	protected Object[][] getContents() { return sMessages; }

}
