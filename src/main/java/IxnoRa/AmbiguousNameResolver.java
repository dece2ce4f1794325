package IxnoRa;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the select lists a walk meets; finish gives their unique functions an alias
 * (ParseNormalizer.resolveAmbiguousNames).
 */
class AmbiguousNameResolver {
	private final List<ExpressionList<Expression>> selectLists = new ArrayList<ExpressionList<Expression>>();

	/** The options only decide, in ParseNormalizer, whether a resolver is made at all. */
	AmbiguousNameResolver(Options options) {
	}

	void add(ExpressionList<Expression> selectItems) {
		selectLists.add(selectItems);
	}

	void finish() {
		try {
			for(ExpressionList<Expression> items : selectLists)
				ParseNormalizer.resolveAmbiguousNames(items);
		} catch(Exception e) {
			throw new ParseError(StringUtil.describe(e), e);
		}
	}
}
