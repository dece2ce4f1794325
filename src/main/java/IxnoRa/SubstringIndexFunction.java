/*
 * Implements SUBSTRING_INDEX with exactly three arguments and a VARCHAR result. For a positive
 * count it returns the text before the count-th delimiter from the left; for a negative count it
 * returns the text after the count-th delimiter from the right.
 */
package IxnoRa;

import java.sql.Types;

class SubstringIndexFunction extends FunctionBase {
	public SubstringIndexFunction(FunctionRegistry registry) {
		super(registry, "SUBSTRING_INDEX", Types.VARCHAR, 3, 3);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] arguments) throws Exception {
		String target = (String)arguments[0];
		String delimiter = (String)arguments[1];
		int targetCount = (int)arguments[2];

		// A count of 0 or an empty delimiter gives an empty string, and a delimiter longer than
		// one character is rejected.
		if(targetCount == 0 || delimiter.length() == 0)
			return "";
		else if(delimiter.length() != 1)
			throw new ExpressionException("SUBSTRING_INDEX function doesn't support the length of delimiter greater than 1.");

		char delimiterChar = delimiter.charAt(0);
		int left = 0;
		int right = target.length() - 1;
		int quantity = 0;

		int start = targetCount > 0 ? left : right;
		boolean forward = targetCount > 0;

		if(!forward)
			targetCount = -targetCount;

		int i;
		for(i = start; i >= left && i <= right; ) {
			if(target.charAt(i) == delimiterChar)
				quantity += 1;

			if(quantity == targetCount)
				break;

			if(forward)
				i += 1;
			else
				i -= 1;
		}

		// With fewer delimiters than the count, the whole input is returned. For example,
		// ("a.b.c", ".", 2) stops at index 3 and gives "a.b", and with -1 it also stops at index 3
		// and gives "c".
		if(quantity != targetCount)
			return arguments[0];
		else if(forward)
			return target.substring(left, i);
		else
			return target.substring(i + 1);
	}
}
