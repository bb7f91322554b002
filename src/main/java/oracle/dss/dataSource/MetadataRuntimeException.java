package oracle.dss.dataSource;

import java.lang.reflect.Constructor;

import oracle.dss.dataSource.common.Query;
import oracle.dss.dataSource.common.QueryException;
import oracle.dss.dataSource.common.QueryRuntimeException;
import oracle.dss.selection.step.Step;

/**
 * Carries a metadata fault out of a template generator, which may throw no checked exception. It
 * names the checked exception class that describes the fault (an InvalidMetadataException kind)
 * and the object, step, dimension and hierarchy involved; the caller that may throw checked
 * exceptions turns it into that exception with createRealException.
 */
public class MetadataRuntimeException extends QueryRuntimeException
{
    protected transient Query m_query;
    protected Class m_exceptionClass;
    protected Object m_object;
    protected Step m_step;
    protected String m_dimension;
    protected String m_hierarchy;
    protected Throwable m_cause;

    public MetadataRuntimeException(Query query, String msg, Class exceptionClass, Object object,
                                    Step step, String dimension, String hierarchy, Throwable cause)
    {
        super(msg, cause);
        m_query = query;
        m_exceptionClass = exceptionClass;
        m_object = object;
        m_step = step;
        m_dimension = dimension;
        m_hierarchy = hierarchy;
        m_cause = cause;
    }

    public Class getExceptionClass()
    {
        return m_exceptionClass;
    }

    public Object getObject()
    {
        return m_object;
    }

    public Step getStep()
    {
        return m_step;
    }

    public String getDimension()
    {
        return m_dimension;
    }

    public String getHierarchy()
    {
        return m_hierarchy;
    }

    /**
     * The checked exception that this one stands for, made through the widest public constructor
     * of the named class. Its parameters are filled by type: the Strings in turn with the message,
     * the object, the dimension and the hierarchy; a String[] with the object; a Step with the
     * step; a Throwable with the cause. When the class can't be made so (or names no
     * QueryException), a QueryException with the message and the cause is returned.
     */
    public QueryException createRealException()
    {
        if (m_exceptionClass != null && QueryException.class.isAssignableFrom(m_exceptionClass))
        {
            Constructor[] ctors = m_exceptionClass.getConstructors();
            Constructor best = null;
            for (int i = 0; i < ctors.length; i++)
            {
                if (_fillable(ctors[i]) && (best == null || ctors[i].getParameterTypes().length > best.getParameterTypes().length))
                    best = ctors[i];
            }
            if (best != null)
            {
                try
                {
                    return (QueryException)best.newInstance(_arguments(best.getParameterTypes()));
                }
                catch (Exception e)
                {
                }
            }
        }
        return new QueryException(getMessage(), m_cause);
    }

    private boolean _fillable(Constructor ctor)
    {
        Class[] types = ctor.getParameterTypes();
        int strings = 0;
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == String.class)
                strings++;
            else if (types[i] != String[].class && !Step.class.isAssignableFrom(types[i]) &&
                     !types[i].isAssignableFrom(Step.class) && !Throwable.class.isAssignableFrom(types[i]))
                return false;
        }
        return strings >= 1 && strings <= 4;
    }

    private Object[] _arguments(Class[] types)
    {
        String object = m_object == null ? null : m_object.toString();
        String[] strings = {getMessage(), object, m_dimension, m_hierarchy};
        int stringIndex = 0;
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++)
        {
            if (types[i] == String.class)
                args[i] = strings[stringIndex++];
            else if (types[i] == String[].class)
                args[i] = new String[] {object};
            else if (Throwable.class.isAssignableFrom(types[i]))
                args[i] = m_cause;
            else
                args[i] = m_step;
        }
        return args;
    }
}
