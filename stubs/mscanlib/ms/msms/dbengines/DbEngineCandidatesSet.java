// Stand-in for mscanlib's DbEngineCandidatesSet.
package mscanlib.ms.msms.dbengines;

import java.util.HashSet;

/**
* Set of candidates
*/
public class DbEngineCandidatesSet extends HashSet<DbEngineCandidate>
{
}
