package IxnoRa;

import java.util.ArrayList;

/**
 * The parameters of a statement, found by name.
 */
public class ParameterList extends ArrayList<Parameter>
{
	/** The parameter of that name, ignoring case, or null. */
	public Parameter find(String name)
	{
		for (Parameter parameter : this)
		{
			if (parameter.name.equalsIgnoreCase(name))
			{
				return parameter;
			}
		}
		return null;
	}
}
