// Stand-in for mscanlib's MScanException.
package mscanlib.common;

/**
* Error raised where input cannot be read
*/
public class MScanException extends Exception
{
    /**
    * Constructor
    * @param message Error message
    */
    public MScanException(String message)
    {
        super(message);
    }
}
