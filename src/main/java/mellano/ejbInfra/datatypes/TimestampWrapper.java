/*
 * Keeps a java.sql.Timestamp in ObjectWrapper and copies it, including its nanoseconds, on set and
 * on each get. This way the stored instance is never handed to callers. When the value is unknown,
 * get throws, get(defaultValue) returns the caller's default and getDef returns the epoch. A known
 * null comes back as null.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.UnknownValueException;

import java.sql.Timestamp;

public class TimestampWrapper extends ObjectWrapper
{
	public TimestampWrapper(){super();}

	public TimestampWrapper(Timestamp value)
	{
		super();
        if( value!=null ) setObject(new Timestamp(value.getTime()));
	}

	public final Timestamp get() throws UnknownValueException
	{
        Timestamp value = (Timestamp) getObject();
        if(value==null) return null;
        Timestamp ts = new java.sql.Timestamp(value.getTime());
        // new Timestamp(long) keeps only millisecond precision, so setNanos restores the full
        // fraction; for example, nanos of 123456789 would otherwise come back as 123000000.
        ts.setNanos(value.getNanos());
        return ts;
	}

	public final Timestamp get(Timestamp defaultValue)
	{
        Timestamp value = null;
		try
		{
			value = (Timestamp) getObject();
		}
		catch(UnknownValueException uve)
		{
			return defaultValue;
		}
        if(value==null) return null;
        Timestamp ts = new java.sql.Timestamp(value.getTime());
        ts.setNanos(value.getNanos());
        return ts;
	}

	public final Timestamp getDef()
	{
        Timestamp value = null;
		try
		{
			value = (Timestamp) getObject();
		}
		catch(UnknownValueException uve)
		{
			// Unknown maps to new Timestamp(0), the epoch.
			return new java.sql.Timestamp(0);
		}
        if(value==null) return null;
        Timestamp ts = new java.sql.Timestamp(value.getTime());
        ts.setNanos(value.getNanos());
        return ts;
	}

	public final void set(Timestamp value)
	{
        if( value==null ) setObject(null);
        else
        {
            // Same copy-then-setNanos step as the getters, so the stored copy keeps full
            // nanosecond precision.
            Timestamp ts = new java.sql.Timestamp(value.getTime());
            ts.setNanos(value.getNanos());
            setObject(ts);
        }
	}
}
