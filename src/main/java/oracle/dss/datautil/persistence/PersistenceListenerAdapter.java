/*
 * Listens to persistence events only to log them. Each of the four callbacks prints a fixed header
 * naming itself to standard output, then prints the event's toString when the event is not null.
 * Nothing is kept between calls.
 */
package oracle.dss.datautil.persistence;

import java.io.Serializable;

public class PersistenceListenerAdapter implements PersistenceListener, Serializable
{
    public int saving(PersistenceListenerEvent event)
    {
        System.out.println("[PersistenceListenerAdapter] saving (PersistenceListenerEvent persistenceListenerEvent)");
        if (event != null)
        {
            System.out.println("[PersistenceListenerEvent] " + event.toString());
        }
        // The result is 0 whatever the event, including null, and the same holds for the other
        // three callbacks.
        return 0;
    }

    public int saved(PersistenceListenerEvent event)
    {
        System.out.println("[PersistenceListenerAdapter] saved (PersistenceListenerEvent persistenceListenerEvent)");
        if (event != null)
        {
            System.out.println("[PersistenceListenerEvent] " + event.toString());
        }
        return 0;
    }

    public int loading(PersistenceListenerEvent event)
    {
        System.out.println("[PersistenceListenerAdapter] loading (PersistenceListenerEvent persistenceListenerEvent)");
        if (event != null)
        {
            System.out.println("[PersistenceListenerEvent] " + event.toString());

        }
        return 0;
    }

    public int loaded(PersistenceListenerEvent event)
    {
        System.out.println("[PersistenceListenerAdapter] loaded (PersistenceListenerEvent persistenceListenerEvent)");
        if (event != null)
        {
            System.out.println("[PersistenceListenerEvent] " + event.toString());
        }
        return 0;
    }

}
