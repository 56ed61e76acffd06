// Stand-in for mscanlib's search counters: a thread-safe count printed as its value.
package mscanlib.ms.msms.dbengines;

import java.util.concurrent.atomic.LongAdder;

/**
* Thread-safe counter
*/
public class DbEngineCounter extends LongAdder
{
    /**
    * Sets the value
    */
    public void set(long value)
    {
        reset();
        add(value);
    }
}
