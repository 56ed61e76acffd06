// Stand-in for mscanlib's DbEngineListener.
package mscanlib.ms.msms.dbengines;

/**
* Receives the events of a search engine
*/
public interface DbEngineListener
{
    /** Engine initialized */
    void notifyInitalized(DbEngine engine);

    /** Progress message */
    void notifyUpdated(DbEngine engine, Object evt);

    /** Search finished */
    void notifyFinished(DbEngine engine);

    /** Error message */
    void notifyError(DbEngine engine, Object evt);
}
