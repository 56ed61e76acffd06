// Stand-in for mscanlib's MScanParameters: the named values of a config file.
package mscanlib.io;

import java.util.Properties;

/**
* Named values of a config file
*/
public class MScanParameters extends Properties
{
}
