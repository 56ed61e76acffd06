// Stand-in for mscanlib's PTMTools: PTM names to text and back.
package mscanlib.ms.mass;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
* PTM name helpers
*/
public class PTMTools
{
    /**
    * Joins the names of PTMs with ","
    */
    public static String createPTMNamesString(List<PTM> ptms)
    {
        return ptms.stream().map(ptm -> ptm.mName).collect(Collectors.joining(","));
    }

    /**
    * Splits a text into trimmed PTM names (none for an empty text)
    */
    public static String[] splitPTMNamesString(String names, String separator)
    {
        return Arrays.stream(names.split(Pattern.quote(separator))).map(String::trim).filter(name -> !name.isEmpty()).toArray(String[]::new);
    }

    /**
    * Returns the known PTMs of the names
    */
    static PTM[] getPTMs(String[] names)
    {
        return Arrays.stream(names).map(MassTools.PTM_MAP::get).filter(Objects::nonNull).toArray(PTM[]::new);
    }
}
