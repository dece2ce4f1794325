package IxnoRa;

import java.util.HashMap;

/**
 * Comparator that is sorting after priorities of keys.
 */
public class PriorityComparator extends KeyComparator {

	/**
	 * Every key being compared must be present with an Integer value; a missing key makes the
	 * unboxing throw.
	 */
	HashMap priorities = null;
	
	/**
	 * Creates a new comparator with given priorities.
	 * @param priorities HashMap that maps keys to priorities.
	 */
	public PriorityComparator(HashMap priorities)
	{
		// Starts with no keys and takes the key set from the priorities map.
		super(new String[0]); // no set keys
		
		// fill with new keys
		for (Object key : priorities.keySet()) {
			keys.add((String)key);
		}
		
		this.priorities = priorities;
	}
    
    public int compareKeys(String key1, String key2) {

    	int prio1 = (Integer)priorities.get(key1);
    	int prio2 = (Integer)priorities.get(key2);
    	
    	// Lower priority values sort first.
    	if (prio1 > prio2) {
    		return 1;
    	}
    	else if (prio1 < prio2) {
    		return -1;
    	}
    	else {
    		return 0;
    	}
    }

	/**
	 * Always returns null, so toKey maps every object to null.
	 */
	protected String mapKey(String key) {
		return null;
	}

	@Override
	protected String toKey(Object o) {
		return mapKey((String)o);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareKeys((String)o1, (String)o2);
	}
    
    
}
